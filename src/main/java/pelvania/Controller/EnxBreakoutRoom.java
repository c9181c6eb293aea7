/*
 * EnxRoom drives this object through BreakoutRoomEventHandler: joinBreakOutRoom builds and
 * connects the child, the connected callback marks it connected and publishes the local stream,
 * and the disconnected callback clears the mark. The leave methods act only while that mark is
 * set.
 */
package pelvania.Controller;

import android.app.Activity;

import org.json.JSONObject;

/**
 * A breakout room that this client joins: a child EnxRoom, connected with the token the server
 * gave, that builds its own local stream from the parent's publish options and publishes it once
 * connected.
 */
public class EnxBreakoutRoom implements BreakoutRoomEventHandler {
    /**
     * Written only by the two handler callbacks; every leave method checks it, so calling one
     * before connection or after disconnection does nothing.
     */
    boolean isConnected;
    private final JSONObject publishStreamInfo;
    private EnxRoom child;
    private EnxStream localStream;

    public EnxBreakoutRoom(JSONObject publishStreamInfo) {
        this.publishStreamInfo = publishStreamInfo;
    }

    /**
     * The child is initialised and given this object as its handler before connect, so the
     * connection callbacks reach it; with no publish options no local stream is made and nothing
     * is published.
     */
    public void joinBreakOutRoom(Activity activity, String token, JSONObject roomInfo, EnxRoomObserver roomObserver, EnxStreamObserver streamObserver) {
        child = new EnxRoom(roomObserver, streamObserver);
        child.isBreakoutRoom = true;
        child.init(activity);
        child.setBreakoutRoom(this);
        child.setBreakoutRoomEventHandler(this);
        child.connect(token, roomInfo, null);
        localStream = publishStreamInfo == null ? null : child.initLocalStream(publishStreamInfo);
    }

    /** The child room reports its own connection and disconnection to the observer. */
    public void setBreakoutRoomObserver(EnxBreakoutRoomObserver observer) {
        // Before joinBreakOutRoom there is no child, and the observer is dropped rather than kept
        // for later.
        if (child != null) child.setBreakoutRoomObserver(observer);
    }

    @Override
    public void onBreakoutRoomConnected(EnxRoom room, JSONObject roomMeta) {
        isConnected = true;
        if (localStream != null) room.publish(localStream);
    }

    @Override
    public void onBreakoutRoomDisconnected(EnxRoom room) {
        isConnected = false;
    }

    /** The parent room is leaving, so this client leaves the breakout room too. */
    public void parentsRoomDisconnected() {
        if (child != null && isConnected) child.disconnect();
    }

    /** Ends the breakout session for everyone in it. */
    public void clearAllBOR() {
        if (child != null && isConnected) child.destroy();
    }

    /** Leaves the breakout room, here only. */
    public void cleanAllBreakoutRoom() {
        if (child != null && isConnected) child.disconnect();
    }
}
