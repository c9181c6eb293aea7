/*
 * Static helpers that share no state and need no call order: a connectivity check from an
 * activity, builders of event-log meta objects, and a recursive directory delete.
 * getSuccessEventMeta builds on getEventMeta and adds a status field.
 */
package pelvania.Controller;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** Static helpers of the room. */
public class EnxUtils {
    /** True when any network is connected; false without an activity. */
    public static boolean isNetworkAvailable(Activity activity) {
        if (activity == null) return false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and no active network both count as offline, so the method
        // returns false rather than throwing.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** The meta of an event-log entry: its code, message and any details. */
    public static JSONObject getEventMeta(String code, String message, Object... details) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("code", code).put("msg", message);
            // Each detail is stored as its String.valueOf text, so a null detail becomes "null".
            // With no details the "details" key is left out. Example: ("E1", "m", 5) gives
            // {code:"E1", msg:"m", details:["5"]}.
            if (details != null && details.length > 0) {
                JSONArray list = new JSONArray();
                for (Object detail : details) list.put(String.valueOf(detail));
                meta.put("details", list);
            }
        } catch (JSONException e) {
            // The JSONException is printed and not rethrown, so the caller still gets the object
            // with whatever keys were put before the failure.
            e.printStackTrace();
        }
        return meta;
    }

    public static JSONObject getSuccessEventMeta(String code, String message, Object... details) {
        JSONObject meta = getEventMeta(code, message, details);
        try {
            // Adds status "success" to the object getEventMeta built, so the result carries code,
            // msg, any details and status.
            meta.put("status", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return meta;
    }

    /** Deletes a directory and everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        File[] children = dir.listFiles();
        // Children are deleted depth first, so each directory is empty by the time its own delete
        // runs. listFiles gives null for a plain file, which is then deleted directly. The result
        // reflects only the top-level delete.
        if (children != null) for (File child : children) deleteDir(child);
        return dir.delete();
    }
}
