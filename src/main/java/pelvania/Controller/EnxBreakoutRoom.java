package pelvania.Controller;

import android.app.Activity;

import org.json.JSONObject;

/** A breakout room that this client joins: a child EnxRoom with its own local stream. */
public class EnxBreakoutRoom {
    boolean isConnected;
    private final JSONObject publishStreamInfo;
    private EnxRoom child;

    public EnxBreakoutRoom(JSONObject publishStreamInfo) {
        this.publishStreamInfo = publishStreamInfo;
    }

    public void joinBreakOutRoom(Activity activity, String token, JSONObject roomInfo, EnxRoomObserver roomObserver, EnxStreamObserver streamObserver) {
    }

    public void setBreakoutRoomObserver(EnxBreakoutRoomObserver observer) {
    }

    public void parentsRoomDisconnected() {
    }

    public void clearAllBOR() {
    }

    public void cleanAllBreakoutRoom() {
    }
}
