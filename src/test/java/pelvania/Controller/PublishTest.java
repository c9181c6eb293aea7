/*
 * Covers the local stream and publishing. It checks what initLocalStream builds and refuses, and
 * publish and unpublish under the room's subscription, including the talker slots other users
 * receive. It also covers audio-only mode set twice and stopping and restarting video when the app
 * goes to the background. The room's video capturer is an IdleCapturer, so the tests read its
 * isCapturing flag to see whether capture runs. Error codes are checked through the peer's Calls
 * after each refused call.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.IdleCapturer;

@RunWith(RobolectricTestRunner.class)
public class PublishTest extends RoomTestBase {
    @Test
    public void job4_theLocalStreamAndItsView() throws Exception {
        Peer peer = withCamera("moderator", "Mo");
        assertNotNull(peer.local);
        assertTrue(peer.local.isLocal());
        assertNotNull(peer.local.mEnxPlayerView);
        // A camera join yields exactly one video track and one audio track.
        assertEquals(1, peer.local.getMedia().videoTracks.size());
        assertEquals(1, peer.local.getMedia().audioTracks.size());

        // Options with video and data but no audio key return null and report 5016.
        assertNull(peer.room.initLocalStream(new JSONObject().put("video", true).put("data", true)));
        peer.calls.error(5016);

        // A new local stream releases the camera of the one before.
        IdleCapturer first = (IdleCapturer) peer.room.mVideoCapturer;
        assertNotNull(peer.room.initLocalStream(Peer.camera()));
        assertFalse(first.isCapturing());

        // Without the camera, a video-only stream is refused for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Audio false with video true, while the camera is denied, returns null. The message has
        // two spaces between Camera and Access, as asserted.
        assertNull(peer.room.initLocalStream(new JSONObject().put("audio", false).put("video", true).put("data", true)));
        assertEquals("Camera  Access denied", peer.calls.error(5018).getString("msg"));
    }

    @Test
    public void job5_publishAndUnpublish() throws Exception {
        // A room whose account has not paid for video (the stand-in's default) may not publish.
        Peer unpaid = new Peer().join(server, server.createRoom(null), "moderator", "Una", Peer.camera(), new JSONObject(), null).connected();
        // This peer joined a room made by createRoom(null), so publishing is refused with 1170.
        unpaid.room.publish(unpaid.local);
        unpaid.calls.error(1170);

        Peer moderator = withCamera("moderator", "Mo");
        moderator.room.setActiveTalkerListObserver(moderator.calls.as(EnxActiveTalkerListObserver.class));
        Peer participant = withCamera("participant", "Pat");
        // Unpublishing before publishing is refused with 5030.
        participant.room.unpublish();
        participant.calls.error(5030);

        participant.room.publish(participant.local);
        // onPublishedStream hands back the very local stream object that was published.
        assertSame(participant.local, participant.calls.await("onPublishedStream")[0]);
        // The sizes asked for lie in the room's resolution range, so none is reset (info 1184).
        assertFalse(participant.calls.has("onEventInfo"));
        // The others receive it through a talker slot; the room tells the two apart by the length of their ids.
        EnxStream slot = subscribeAll(moderator, 1).get(0);
        assertSame(slot, talkers(moderator, participant.room.getClientId()).get(0));
        assertTrue(participant.local.getId().length() > 4);
        assertTrue(slot.getId().length() <= 4);

        // Unpublishing tells the server, so the stream leaves the room.
        participant.room.unpublish();
        participant.calls.await("onUnPublishedStream");
        // Called with no ids once the stream has left the room.
        talkers(moderator);
    }

    @Test
    public void job6_audioOnlyModeTwice() throws Exception {
        Peer peer = withCamera("moderator", "Mo");
        peer.room.publish(peer.local);
        peer.calls.await("onPublishedStream");
        // The first call switches to audio-only, and settle allows it 2000 ms to finish. The
        // repeated call is then refused with 5052.
        peer.room.setAudioOnlyMode(true);
        peer.calls.settle(2000);
        peer.room.setAudioOnlyMode(true);
        peer.calls.error(5052);
    }

    @Test
    public void job7_mediaInTheBackground() throws Exception {
        Peer moderator = withCamera("moderator", "Mo");
        Peer participant = withCamera("participant", "Pat");
        participant.room.publish(participant.local);
        participant.calls.await("onPublishedStream");
        IdleCapturer camera = (IdleCapturer) participant.room.mVideoCapturer;

        // Going to the background stops capture, and the other users get onRemoteStreamVideoMute
        // with this client id.
        participant.room.stopVideoTracksOnApplicationBackground(true, true);
        assertFalse(camera.isCapturing());
        assertEquals(participant.room.getClientId(), moderator.calls.json("onRemoteStreamVideoMute").getString("clientId"));

        // Coming back to the foreground restarts the same capturer and sends
        // onRemoteStreamVideoUnMute.
        participant.room.startVideoTracksOnApplicationForeground(true, true);
        assertTrue(camera.isCapturing());
        assertEquals(participant.room.getClientId(), moderator.calls.json("onRemoteStreamVideoUnMute").getString("clientId"));
    }
}
