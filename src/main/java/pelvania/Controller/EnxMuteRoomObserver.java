/*
 * Four callbacks, each handed the JSON the room receives, for hard muting and unmuting of the
 * room.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxMuteRoomObserver {
    void onHardMuted(JSONObject jsonObject);
    void onHardUnMuted(JSONObject jsonObject);
    void onReceivedHardMute(JSONObject jsonObject);
    void onReceivedHardUnMute(JSONObject jsonObject);
}
