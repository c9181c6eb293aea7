/*
 * Checks subscribing to the room's talker slots, the active-talker list and its view, and the
 * talker count. A moderator with the four talker observers set joins with a camera, others
 * publish, and the moderator subscribes to the slots it is offered. The tests then wait on
 * active-talker lists to see which slot carries which user. Layout checks put the handed-over view
 * on the Robolectric screen and step the main looper a frame at a time until its tiles appear.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelvania.server.RoomServer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest extends RoomTestBase {
    /**
     * roomInfo goes to the join, so a test can choose how active talkers are shown, as job10 does
     * with activeviews.
     */
    private Peer moderator(JSONObject roomInfo) throws Exception {
        Peer moderator = withCamera("moderator", "Mo", roomInfo);
        moderator.room.setTalkerObserver(moderator.calls.as(EnxTalkerObserver.class));
        moderator.room.setActiveTalkerListObserver(moderator.calls.as(EnxActiveTalkerListObserver.class));
        moderator.room.setActiveTalkerViewObserver(moderator.calls.as(EnxActiveTalkerViewObserver.class));
        moderator.room.setActiveTalkerLeaderObserver(moderator.calls.as(EnxActiveTalkerLeaderObserver.class));
        return moderator;
    }

    @Test
    public void job8_subscribeToALaterPublisherAndLeave() throws Exception {
        Peer moderator = moderator(new JSONObject());
        moderator.room.publish(moderator.local);
        moderator.calls.await("onPublishedStream");
        Peer participant = publishing("participant", "Pat");
        // The join brought the room's talker slots; the first one subscribed carries the later publisher.
        List<EnxStream> slots = subscribeAll(moderator, RoomServer.TALKER_SLOTS);
        assertSame(slots.get(0), talkers(moderator, participant.room.getClientId()).get(0));
        // The slot carrying the publisher holds exactly one video track.
        assertEquals(1, slots.get(0).getMedia().videoTracks.size());

        moderator.room.subscribe(moderator.local);
        // Subscribing to one's own local stream is refused with 5028.
        moderator.calls.error(5028);

        moderator.room.disconnect();
        moderator.calls.await("onRoomDisConnected");
        assertEquals(moderator.room.getClientId(), participant.calls.json("onUserDisConnected").getString("clientId"));
    }

    @Test
    public void job9_talkerCountAndTheActiveTalkerList() throws Exception {
        Peer moderator = moderator(new JSONObject());
        Peer participant = publishing("participant", "Pat");
        // Subscribed second slot first, the talker moves to the first slot once that is subscribed too,
        // and the slot it left gives up its view.
        EnxStream second = (EnxStream) moderator.calls.await("onStreamAdded", 1)[0];
        moderator.room.subscribe(second);
        assertSame(second, talkers(moderator, participant.room.getClientId()).get(0));
        EnxStream slot = (EnxStream) moderator.calls.await("onStreamAdded", 0)[0];
        moderator.room.subscribe(slot);
        for (int i = 0; ; i++) {
            List<?> list = (List<?>) moderator.calls.await("onActiveTalkerList", i)[0];
            // Compared by identity: the loop waits for a list whose first entry is the slot object
            // itself, skipping empty lists and those still led by the second slot.
            if (!list.isEmpty() && list.get(0) == slot) break;
        }
        // Once the talker has moved on, the second slot's player view is gone.
        assertNull(second.mEnxPlayerView);

        moderator.room.setTalkerCount(2);
        moderator.room.setTalkerCount(2);
        // The count is set to the same value twice and the repeat is expected to give 5055, while
        // the first set's answer carries numTalkers as the string "2".
        moderator.calls.error(5055);
        assertEquals("2", moderator.calls.json("onSetTalkerCount").getString("numTalkers"));
        moderator.room.getTalkerCount();
        assertEquals("2", moderator.calls.json("onGetTalkerCount").getString("numTalkers"));
    }

    /** Lets the screen draw a frame, so views placed on it are laid out. */
    private static void frame(Peer peer) {
        peer.calls.settle(10);
        // idleFor advances the main looper's clock by 20 ms and runs the tasks due by then, so
        // posted layout and view updates happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void job10_theTalkerViewAndTheLeaderLayout() throws Exception {
        Peer moderator = moderator(new JSONObject().put("activeviews", "view"));
        Peer pat = publishing("participant", "Pat");
        Peer sam = publishing("participant", "Sam");
        Peer leaving = publishing("participant", "Lou");
        subscribeAll(moderator, 3);
        // The view is handed over once, and the app puts it on screen; later talker lists update its tiles.
        // (An empty talker list, before the slots carried anyone, hands over no view.)
        int shown = 0;
        while (moderator.calls.await("onActiveTalkerView", shown)[0] == null) shown++;
        // shown counted the empty views. The list callback at the same index is taken as the one
        // that came with the first real view, and in this mode it carries the layout to put the
        // grid in.
        RecyclerView grid = (RecyclerView) moderator.calls.await("onActiveTalkerView", shown)[0];
        RelativeLayout screen = (RelativeLayout) moderator.calls.await("onActiveTalkerList", shown)[0];
        screen.addView(grid);
        moderator.activity.setContentView(screen);
        // Up to 500 frames, about 10 s of looper time at 20 ms each, for the grid to lay out one
        // tile per subscribed talker.
        for (int i = 0; i < 500 && grid.getChildCount() < 3; i++) frame(moderator);
        assertEquals(3, grid.getChildCount());

        moderator.room.switchATView("leader");
        RelativeLayout leader = moderator.room.layoutMostActiveTalker;
        assertEquals(1, leader.getChildCount());
        // In leader mode the view of the first talker in getActiveTalkers is the only child of
        // layoutMostActiveTalker.
        assertSame(moderator.room.getActiveTalkers().get(0).mEnxPlayerView, leader.getChildAt(0));
        moderator.room.switchATView("grid");
        frame(moderator);
        // Back in grid mode the leader layout is emptied and all three tiles are in the grid
        // again.
        assertEquals(0, leader.getChildCount());
        assertEquals(3, grid.getChildCount());

        leaving.room.disconnect();
        for (int i = 0; i < 500 && grid.getChildCount() > 2; i++) frame(moderator);
        assertEquals(2, grid.getChildCount());

        // The server moves both talkers to two other slots (the stand-in keeps them in the first ones):
        // each of those slots gets a tile of its own.
        EnxStream third = (EnxStream) moderator.calls.await("onStreamAdded", 2)[0];
        EnxStream fourth = (EnxStream) moderator.calls.await("onStreamAdded", 3)[0];
        JSONArray moved = new JSONArray();
        moved.put(talker(third, pat)).put(talker(fourth, sam));
        // The list is handed to the room directly, not sent by the server, so the test can place
        // the talkers on slots 2 and 3.
        moderator.room.onTalkerList(new JSONObject().put("activeList", moved));
        for (int i = 0; i < 300 && (third.mEnxPlayerView.getParent() == null || fourth.mEnxPlayerView.getParent() == null); i++) frame(moderator);
        assertNotNull(third.mEnxPlayerView.getParent());
        assertNotNull(fourth.mEnxPlayerView.getParent());
    }

    /** A talker-list entry: the slot carries the user's camera. */
    private static JSONObject talker(EnxStream slot, Peer user) throws Exception {
        // streamId names the slot and clientId the user it carries; the other fields describe a
        // user with audio and video, not pinned and with video not muted.
        return new JSONObject().put("streamId", slot.getId()).put("clientId", user.room.getClientId()).put("name", user.room.getClientName())
                .put("mediatype", "audiovideo").put("pinned", false).put("videomuted", false);
    }
}
