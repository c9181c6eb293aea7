/*
 * Callbacks, each with JSON, for recording started or stopped on request and for the room's
 * recording turning on or off.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxRecordingObserver {
    void onStartRecordingEvent(JSONObject jsonObject);
    void onStopRecordingEvent(JSONObject jsonObject);
    void onRoomRecordingOn(JSONObject jsonObject);
    void onRoomRecordingOff(JSONObject jsonObject);
}
