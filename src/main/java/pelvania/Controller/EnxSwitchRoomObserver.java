/*
 * Lets an EnxRoom hand the app, as JSON, a room-switch acknowledgement and a room-mode change.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxSwitchRoomObserver {
    void onAckSwitchedRoom(JSONObject jsonObject);
    void onRoomModeSwitched(JSONObject jsonObject);
}
