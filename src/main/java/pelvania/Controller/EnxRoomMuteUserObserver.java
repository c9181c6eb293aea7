/*
 * Acknowledgements, each with JSON, of hard muting and unmuting a user's audio or video.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxRoomMuteUserObserver {
    void onAckHardMuteUserAudio(JSONObject jsonObject);
    void onAckHardunMuteUserAudio(JSONObject jsonObject);
    void onAckHardMuteUserVideo(JSONObject jsonObject);
    void onAckHardUnMuteUserVideo(JSONObject jsonObject);
}
