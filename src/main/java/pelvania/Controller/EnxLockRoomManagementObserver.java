/*
 * Acks for lock and unlock requests, and notices that the room was locked or unlocked, each as
 * JSON.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxLockRoomManagementObserver {
    void onAckLockRoom(JSONObject jsonObject);
    void onAckUnLockRoom(JSONObject jsonObject);
    void onLockedRoom(JSONObject jsonObject);
    void onUnLockedRoom(JSONObject jsonObject);
}
