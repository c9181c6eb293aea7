/*
 * Represents one user of a room: a Robolectric FragmentActivity, a Calls recorder that every
 * observer interface is routed to, and the local stream and room a join produces. The constructor
 * grants camera and microphone, and it adds a front camera if the shadow has none. join gets a
 * token from the RoomServer and starts EnxRtc.joinRoom, and connected then waits for
 * onRoomConnected to take the room. answer plays the user at an activity the room starts for a
 * result.
 */
package pelvania.Controller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import pelvania.server.RoomServer;

/** One user of a room on the stand-in server, joined through EnxRtc as an app joins. */
class Peer {
    /**
     * Shared by every observer this peer registers, so callbacks of all kinds can be awaited on
     * one object.
     */
    final Calls calls = new Calls();
    final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    EnxStream local;
    /**
     * Null until connected() takes it from onRoomConnected.
     */
    EnxRoom room;

    Peer() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Cameras are registered on the static ShadowCamera, so only the first peer adds one and
        // later peers find it already there.
        if (Camera.getNumberOfCameras() == 0) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, front);
        }
    }

    /** Publish options for the camera and microphone. */
    static JSONObject camera() throws Exception {
        return new JSONObject().put("audio", true).put("video", true).put("data", true).put("name", "cam");
    }

    /** Starts joining; call connected() to wait for the room. */
    Peer join(RoomServer server, RoomServer.Room r, String role, String name, JSONObject publishInfo, JSONObject roomInfo, JSONArray options) {
        EnxRtc rtc = new EnxRtc(activity, calls.as(EnxRoomObserver.class), calls.as(EnxStreamObserver.class));
        // The token is created for the role and name given, so the role the room reports comes
        // from it.
        local = rtc.joinRoom(server.createToken(r.id, role, name), publishInfo, roomInfo, options);
        return this;
    }

    Peer join(RoomServer server, RoomServer.Room r, String role, String name) {
        // Joins with no publish options, empty room info and no options.
        return join(server, r, role, name, null, new JSONObject(), null);
    }

    /** Plays the user at the system dialog the room opened (a picker or a consent): answers it, and returns what was opened. */
    android.content.Intent answer(int resultCode, android.content.Intent data) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
        // Tries up to 1000 times, letting callbacks settle for 10 ms each time, so the room has
        // about ten seconds to start an activity for a result.
        for (int i = 0; i < 1000; i++) {
            calls.settle(10);
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                // Delivering the result to the started intent lets the room continue, for example
                // to read the picked file.
                shadow.receiveResult(started.intent, resultCode, data);
                return started.intent;
            }
        }
        throw new AssertionError("no dialog was opened");
    }

    Peer connected() {
        room = (EnxRoom) calls.await("onRoomConnected")[0];
        return this;
    }
}
