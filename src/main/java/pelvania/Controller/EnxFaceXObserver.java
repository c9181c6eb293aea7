/*
 * Three JSON callbacks from the room: a ping-back, and the start and stop of client usage.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxFaceXObserver {
    void onPingBack(JSONObject jsonObject);
    void onStartedClientUsage(JSONObject jsonObject);
    void onStoppedClientUsage(JSONObject jsonObject);
}
