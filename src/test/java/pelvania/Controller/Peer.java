package pelvania.Controller;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import pelvania.server.RoomServer;

/** One user of a room on the stand-in server, joined through EnxRtc as an app joins. */
class Peer {
    final Calls calls = new Calls();
    final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    EnxStream local;
    EnxRoom room;

    /** Starts joining; call connected() to wait for the room. */
    Peer join(RoomServer server, RoomServer.Room r, String role, String name, JSONObject publishInfo, JSONObject roomInfo, JSONArray options) {
        EnxRtc rtc = new EnxRtc(activity, calls.as(EnxRoomObserver.class), calls.as(EnxStreamObserver.class));
        local = rtc.joinRoom(server.createToken(r.id, role, name), publishInfo, roomInfo, options);
        return this;
    }

    Peer join(RoomServer server, RoomServer.Room r, String role, String name) {
        return join(server, r, role, name, null, new JSONObject(), null);
    }

    Peer connected() {
        room = (EnxRoom) calls.await("onRoomConnected")[0];
        return this;
    }
}
