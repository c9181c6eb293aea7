/*
 * Checks screen sharing, stop-all, canvas and annotation with two or three users in one room. Each
 * test first provokes a refusal and checks its error code on the calling user. It then runs the
 * accepted path and checks that another user hears of it, matching users by client id. Canvas
 * tests switch the feature on in the room's subscription before the users who need it join.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharingTest extends RoomTestBase {
    /** A user who joins and publishes its camera, as sharers and annotators do first. */
    private Peer sharer(String role, String name) throws Exception {
        Peer peer = publishing(role, name);
        peer.room.setScreenShareObserver(peer.calls.as(EnxScreenShareObserver.class));
        peer.room.setCanvasObserver(peer.calls.as(EnxCanvasObserver.class));
        peer.room.setAnnotationObserver(peer.calls.as(EnxAnnotationObserver.class));
        return peer;
    }

    @Test
    public void job27_shareTheScreen() throws Exception {
        Peer moderator = sharer("moderator", "Mo");
        Peer participant = sharer("participant", "Pat");
        participant.room.startScreenShare();
        // Answering the pending request with a cancel and no data is expected to end in error 5093
        // for the sharer.
        participant.answer(Activity.RESULT_CANCELED, null);
        participant.calls.error(5093);

        // A second try after the cancelled one is accepted, so a refusal leaves the user free to
        // share again.
        participant.room.startScreenShare();
        participant.answer(Activity.RESULT_OK, new Intent());
        participant.calls.await("onStartScreenShareACK");
        EnxStream share = (EnxStream) moderator.calls.await("onScreenSharedStarted")[0];
        assertEquals(participant.room.getClientId(), share.getClientId());

        participant.room.stopScreenShare();
        participant.calls.await("onStoppedScreenShareACK");
        // The stopped event hands back the very object the started event gave.
        assertSame(share, moderator.calls.await("onScreenSharedStopped")[0]);
    }

    @Test
    public void job28_stopAllSharing() throws Exception {
        Peer moderator = sharer("moderator", "Mo");
        Peer participant = sharer("participant", "Pat");
        moderator.room.stopAllSharing();
        // With nothing shared yet, stopping all sharing gives 5142 to the moderator.
        moderator.calls.error(5142);

        participant.room.startScreenShare();
        participant.answer(Activity.RESULT_OK, new Intent());
        moderator.calls.await("onScreenSharedStarted");
        moderator.room.stopAllSharing();
        // One stop reaches both ends: the moderator gets its ack and the stopped event, and the
        // sharer gets its own stop ack.
        moderator.calls.await("onStopAllSharingACK");
        participant.calls.await("onStoppedScreenShareACK");
        moderator.calls.await("onScreenSharedStopped");
    }

    @Test
    public void job29_canvas() throws Exception {
        Peer unsubscribed = sharer("moderator", "Una");
        TextView board = new TextView(unsubscribed.activity);
        board.layout(0, 0, 320, 180);
        unsubscribed.room.startCanvas(board);
        // Una joins while the room's subscription lacks canvas, and her start is expected to give
        // 1170.
        unsubscribed.calls.error(1170);

        // Turned on here, so Mo and Pat join a room whose subscription includes canvas.
        room.subscription.put("canvas", true);
        Peer moderator = sharer("moderator", "Mo");
        Peer participant = sharer("participant", "Pat");
        board = new TextView(participant.activity);
        board.setText("Agenda");
        // The canvas draws the view as laid out.
        board.layout(0, 0, 320, 180);
        participant.room.startCanvas(board);
        participant.calls.await("onStartCanvasAck");
        assertEquals(participant.room.getClientId(), ((EnxStream) moderator.calls.await("onCanvasStarted")[0]).getClientId());
        participant.room.startCanvas(board);
        // A second start on the same board while the first still runs gives 5105.
        participant.calls.error(5105);
    }

    @Test
    public void job30_annotation() throws Exception {
        room.subscription.put("canvas", true);
        Peer moderator = sharer("moderator", "Mo");
        // Set before Pat joins, so the talker lists that bring Pat are recorded.
        moderator.room.setActiveTalkerListObserver(moderator.calls.as(EnxActiveTalkerListObserver.class));
        Peer participant = sharer("participant", "Pat");
        EnxStream remote = (EnxStream) moderator.calls.await("onStreamAdded")[0];
        moderator.room.subscribe(remote);
        // The annotation is drawn on the talker's view.
        talkers(moderator, participant.room.getClientId());
        moderator.room.startAnnotation(null);
        // With no stream to draw on, the start gives 5108.
        moderator.calls.error(5108);

        moderator.room.startAnnotation(remote);
        moderator.answer(Activity.RESULT_OK, new Intent());
        moderator.calls.await("onStartAnnotationAck");
        assertEquals(moderator.room.getClientId(), ((EnxStream) participant.calls.await("onAnnotationStarted")[0]).getClientId());

        // No canvas starts while the annotation runs; once it stops, one may.
        TextView board = new TextView(moderator.activity);
        board.layout(0, 0, 320, 180);
        moderator.room.startCanvas(board);
        moderator.calls.error(5104);
        // Waits before the check below, so a canvas that started late despite the refusal would
        // show up.
        moderator.calls.settle(1000);
        assertFalse(moderator.calls.has("onStartCanvasAck"));
        moderator.room.stopAnnotations();
        moderator.calls.await("onStoppedAnnotationAck");
        moderator.room.startCanvas(board);
        moderator.calls.await("onStartCanvasAck");
    }
}
