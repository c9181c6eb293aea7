/*
 * The EglBase is created along with the single instance, which getInstance makes lazily on its
 * first call; synchronizing it keeps two threads from creating two contexts.
 */
package pelvania.Controller;

import org.webrtc.EglBase;

/** The one EGL context that capturers, codecs and renderers share. */
public class EnxEglBased {
    private static EnxEglBased instance;
    private final EglBase eglBase = EglBase.create();

    public static synchronized EnxEglBased getInstance() {
        if (instance == null) instance = new EnxEglBased();
        return instance;
    }

    public EglBase.Context getEglBaseContext() {
        return eglBase.getEglBaseContext();
    }
}
