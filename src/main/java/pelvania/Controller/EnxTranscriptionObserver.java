/*
 * Lets an EnxRoom hand the app, as JSON, acknowledgements of live transcription starting and
 * stopping, transcription events, and transcription turning on or off for the room or for this
 * client.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxTranscriptionObserver {
    void onACKStartLiveTranscription(JSONObject jsonObject);
    void onACKStopLiveTranscription(JSONObject jsonObject);
    void onTranscriptionEvents(JSONObject jsonObject);
    void onRoomTranscriptionOn(JSONObject jsonObject);
    void onRoomTranscriptionOff(JSONObject jsonObject);
    void onSelfTranscriptionOn(JSONObject jsonObject);
    void onSelfTranscriptionOff(JSONObject jsonObject);
}
