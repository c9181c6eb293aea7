/*
 * Acks for start and stop requests, then room-wide recording state as JSON: turned on, turned off,
 * failed, or updated.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxLiveRecordingObserver {
    void onACKStartLiveRecording(JSONObject jsonObject);
    void onACKStopLiveRecording(JSONObject jsonObject);
    void onRoomLiveRecordingOn(JSONObject jsonObject);
    void onRoomLiveRecordingOff(JSONObject jsonObject);
    void onRoomLiveRecordingFailed(JSONObject jsonObject);
    void onRoomLiveRecordingUpdate(JSONObject jsonObject);
}
