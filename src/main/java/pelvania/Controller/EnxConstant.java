package pelvania.Controller;

/** Values shared across the library. */
public class EnxConstant {
    /** The tag of the library's log lines. */
    public static String LogId = "EnxRtc";
    /** The latest screenshot of the local player view, as PNG bytes, for the facial-expression fragment. */
    public static volatile byte[] g_data;
}
