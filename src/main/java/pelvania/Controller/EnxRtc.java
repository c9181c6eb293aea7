/*
 * Starts a session. joinRoom creates an EnxRoom with the app's observers, links it back to this
 * object, initialises it with the activity and connects it, then builds the local stream. The room
 * is held until destroy drops it.
 */
package pelvania.Controller;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The start of the library: joins a room and builds the local stream, in the order the room
 * needs (init, connect, initLocalStream).
 */
public class EnxRtc {
    private final Activity activity;
    private final EnxRoomObserver roomObserver;
    private final EnxStreamObserver streamObserver;
    /**
     * Replaced on each joinRoom call; null before the first call and after destroy.
     */
    private EnxRoom room;

    public EnxRtc(Activity activity, EnxRoomObserver roomObserver, EnxStreamObserver streamObserver) {
        this.activity = activity;
        this.roomObserver = roomObserver;
        this.streamObserver = streamObserver;
    }

    /** Connects to the room the token is for and returns the local stream built from publishStreamInfo. */
    public EnxStream joinRoom(String token, JSONObject publishStreamInfo, JSONObject roomInfo, JSONArray advanceOptions) {
        room = new EnxRoom(roomObserver, streamObserver);
        room.setRtcObject(this);
        room.init(activity);
        room.connect(token, roomInfo, advanceOptions);
        // initLocalStream runs only after connect has been called; with no publish info no local
        // stream is built and null is returned.
        return publishStreamInfo == null ? null : room.initLocalStream(publishStreamInfo);
    }

    /** Lets go of the room once its session has ended. */
    public void destroy() {
        room = null;
    }
}
