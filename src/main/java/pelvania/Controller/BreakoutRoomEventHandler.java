/*
 * Connect and disconnect callbacks from a child breakout room; EnxBreakoutRoom implements them to
 * publish once connected.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Told by a breakout room (the child EnxRoom) when it connects and disconnects, on a signaling thread.
 */
public interface BreakoutRoomEventHandler {
    void onBreakoutRoomConnected(EnxRoom room, JSONObject roomMeta);
    void onBreakoutRoomDisconnected(EnxRoom room);
}
