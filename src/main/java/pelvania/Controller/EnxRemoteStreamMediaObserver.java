/*
 * Callbacks, each with JSON, for acknowledgements of pausing, resuming, muting and unmuting a
 * room, and for users pausing or resuming.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxRemoteStreamMediaObserver {
    void onAckPause(JSONObject jsonObject);
    void onAckResume(JSONObject jsonObject);
    void onAckMuteRoom(JSONObject jsonObject);
    void onAckUnmuteRoom(JSONObject jsonObject);
    void onUserPaused(JSONObject jsonObject);
    void onUserResumed(JSONObject jsonObject);
}
