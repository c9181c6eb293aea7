/*
 * Reports joining, leaving or failing to join an aside room; only the join callback hands over the
 * EnxRoom.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxAsideRoomObserver {
    void onJoinedAsideRoom(EnxRoom room, JSONObject jsonObject);
    void onDisconnectedAsideRoom(JSONObject jsonObject);
    void onFailedAsideRoom(JSONObject jsonObject);
}
