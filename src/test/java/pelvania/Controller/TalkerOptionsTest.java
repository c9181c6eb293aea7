/*
 * Checks per-user talker options in a room with a moderator and a participant: talker
 * notifications, received video quality, paged videos, pinning, spotlight and the output layout.
 * Each test first makes a request the room refuses and checks its error code, then makes a valid
 * one and waits for its acknowledgement. Where others are affected, it checks that both users
 * receive the same update. Paged videos need paged_videos in the room's subscription, and the
 * refusal without it is checked in its own test.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TalkerOptionsTest extends RoomTestBase {
    @Test
    public void job11_talkerNotifications() throws Exception {
        Peer moderator = withCamera("moderator", "Mo");
        moderator.room.subscribeForTalkerNotification(false, moderator.calls.as(EnxTalkerNotificationObserver.class));
        // Asking with false, before any request with true, is expected to give 5131.
        moderator.calls.error(5131);

        Peer participant = publishing("participant", "Pat");
        moderator.room.subscribeForTalkerNotification(true, moderator.calls.as(EnxTalkerNotificationObserver.class));
        moderator.calls.await("onAckSubscribeTalkerNotification");
        JSONObject speakers = moderator.calls.json("onTalkerNtification");
        // The notification lists speakers under data[0].users, and its first user is the one
        // publishing.
        assertEquals(participant.room.getClientId(), speakers.getJSONArray("data").getJSONObject(0).getJSONArray("users").getJSONObject(0).getString("clientId"));
    }

    @Test
    public void job12_receivedVideoQuality() throws Exception {
        Peer moderator = withCamera("moderator", "Mo");
        Peer participant = publishing("participant", "Pat");
        subscribeAll(moderator, 1);

        // Asked of the slot, the quality applies to the camera that the slot carries.
        moderator.room.setReceiveVideoQuality(new JSONObject().put("streamType", "talker").put("videoQuality", "SD"));
        String carried = participant.local.getId();
        // The server's record is polled up to 300 times at 10 ms, since the setting may land there
        // after the call returns.
        for (int i = 0; i < 300 && server.videoQuality(moderator.room.getClientId(), carried) == null; i++) moderator.calls.settle(10);
        // The server records the quality against the participant's camera id, not the slot the
        // moderator subscribed to.
        assertEquals("SD", server.videoQuality(moderator.room.getClientId(), carried));
        // The room answers the same value when asked by stream type.
        assertEquals("SD", moderator.room.getReceiveVideoQuality("talker"));

        moderator.room.setReceiveVideoQuality(new JSONObject().put("streamType", "screen").put("videoQuality", "SD"));
        // The same request for screen streams gives 1200.
        moderator.calls.error(1200);
    }

    @Test
    public void job13_pagedVideos() throws Exception {
        // Set before the moderator joins, as the paged calls need it.
        room.subscription.put("paged_videos", true);
        Peer moderator = withCamera("moderator", "Mo");
        moderator.room.setmEnxPageTalkerOptionsObserver(moderator.calls.as(EnxPageTalkerOptionsObserver.class));
        moderator.room.getPagedVideos("1");
        // Getting a page before subscribing to paged videos gives 5150.
        moderator.calls.error(5150);

        moderator.room.subscribePagedVideos(new JSONObject());
        // Results here come inside the page observer's acks, with 0 when accepted.
        assertEquals(0, moderator.calls.json("onACKSubscribePageVideo").getInt("result"));
        moderator.room.getPagedVideos("1");
        assertEquals(0, moderator.calls.json("onACKGetPageVideo").getInt("result"));
    }

    @Test
    public void job13_aRefusedPagedSubscribeReachesThePageObserver() throws Exception {
        Peer moderator = withCamera("moderator", "Mo");
        moderator.room.setmEnxPageTalkerOptionsObserver(moderator.calls.as(EnxPageTalkerOptionsObserver.class));
        moderator.room.subscribePagedVideos(new JSONObject());
        // Without paged_videos in the subscription, the ack arrives with result 1170.
        assertEquals(1170, moderator.calls.json("onACKSubscribePageVideo").getInt("result"));
        // Refused, so the room is not left waiting: it may ask again.
        moderator.room.subscribePagedVideos(new JSONObject());
        // The repeat gets an ack of its own, with the same result.
        assertEquals(1170, ((JSONObject) moderator.calls.await("onACKSubscribePageVideo", 1)[0]).getInt("result"));
    }

    @Test
    public void job14_pinUsers() throws Exception {
        Peer moderator = withCamera("moderator", "Mo");
        Peer participant = withCamera("participant", "Pat");
        moderator.room.pinUsers(Collections.emptyList());
        // An empty list of users is refused with 5126.
        moderator.calls.error(5126);

        moderator.room.pinUsers(Arrays.asList(participant.room.getClientId()));
        moderator.calls.await("onAckPinUsers");
        String pinned = participant.room.getClientId();
        assertEquals(pinned, moderator.calls.json("onPinnedUsers").getJSONArray("clientIds").getString(0));
        // The pin is announced to the pinned user as well as to the moderator.
        assertEquals(pinned, participant.calls.json("onPinnedUsers").getJSONArray("clientIds").getString(0));
    }

    @Test
    public void job15_spotlightUsers() throws Exception {
        Peer moderator = withCamera("moderator", "Mo");
        Peer participant = withCamera("participant", "Pat");
        moderator.room.addSpotlightUsers(Collections.emptyList());
        // Same rule and code as an empty pin list.
        moderator.calls.error(5126);

        moderator.room.addSpotlightUsers(Arrays.asList(participant.room.getClientId()));
        moderator.calls.await("onAckAddSpotlightUsers");
        String lit = participant.room.getClientId();
        assertEquals(lit, moderator.calls.json("onUpdateSpotlightUsers").getJSONArray("clientIds").getString(0));
        assertEquals(lit, participant.calls.json("onUpdateSpotlightUsers").getJSONArray("clientIds").getString(0));
    }

    @Test
    public void job16_outputLayout() throws Exception {
        Peer moderator = withCamera("moderator", "Mo");
        moderator.room.setEnxUpdateLayoutObserver(moderator.calls.as(EnxUpdateLayoutObserver.class));
        moderator.room.updateLayout(new JSONObject().put("layout", "tile"));
        // A layout of tile with no service given is expected to give 5147.
        moderator.calls.error(5147);

        moderator.room.updateLayout(new JSONObject().put("layout", "grid").put("service", "all"));
        moderator.calls.await("onACKUpdateLayout");
        // The layout update names the layout chosen.
        assertEquals("grid", moderator.calls.json("onLayoutupdated").getString("layout"));
    }
}
