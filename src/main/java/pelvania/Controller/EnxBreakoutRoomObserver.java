/*
 * Covers a breakout room from the app's side, all as JSON: acks for create, invite and reject
 * requests, notices that rooms were created, invites sent or rejected, joining, invitations
 * received, destruction, disconnection and failure to join. Only connecting and users joining or
 * leaving also pass the breakout EnxRoom.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxBreakoutRoomObserver {
    void onAckCreateBreakOutRoom(JSONObject jsonObject);
    void onAckCreateAndInviteBreakOutRoom(JSONObject jsonObject);
    void onAckInviteBreakOutRoom(JSONObject jsonObject);
    void onAckRejectBreakOutRoom(JSONObject jsonObject);
    void onBreakoutRoomCreated(JSONObject jsonObject);
    void onBreakoutRoomInvited(JSONObject jsonObject);
    void onBreakoutRoomInviteRejected(JSONObject jsonObject);
    void onBreakoutroomjoining(JSONObject jsonObject);
    void onInvitationForBreakoutRoom(JSONObject jsonObject);
    void onDestroyedBreakoutRoom(JSONObject jsonObject);
    void onDisconnectedBreakoutRoom(JSONObject jsonObject);
    void onFailedJoinBreakOutRoom(JSONObject jsonObject);
    void onConnectedBreakoutRoom(EnxRoom room, JSONObject jsonObject);
    void onUserJoinedBreakoutRoom(EnxRoom room, JSONObject jsonObject);
    void onUserDisconnectedFromBreakoutRoom(EnxRoom room, JSONObject jsonObject);
}
