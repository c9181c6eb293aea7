/*
 * Robolectric tests of room features beyond joining: outbound dial-out, advanced options, media
 * stats, reconnection with bandwidth updates, and client log upload. Each test drives EnxRoom
 * objects through peers and checks outcomes only through the observer callbacks that Calls
 * records, waiting on them in order. Error cases go through calls.error, which waits for an
 * onEventError with the given code.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelvania.server.RoomServer;

@RunWith(RobolectricTestRunner.class)
public class AdvancedTest extends RoomTestBase {
    @Test
    public void job47_dialOut() throws Exception {
        // This moderator joins before sip_outbound is added to the room's subscription, so its
        // dial-out is expected to fail with code 1170.
        Peer unsubscribed = join("moderator", "Una");
        unsubscribed.room.makeOutboundCall("+15550100", "+15550199");
        unsubscribed.calls.error(1170);

        room.subscription.put("sip_outbound", true);
        Peer moderator = join("moderator", "Mo");
        moderator.room.setOutBoundCallObserver(moderator.calls.as(EnxOutBoundCallObserver.class));
        // An empty dial-out number is expected to be rejected with code 5095.
        moderator.room.makeOutboundCall("", "+15550199");
        moderator.calls.error(5095);

        moderator.room.makeOutboundCall("+15550100", "+15550199");
        moderator.calls.await("onOutBoundCallInitiated");
        // Walks successive onDialStateEvents calls until one carries the Connected state. If the
        // states stop before that, the next await fails the test after its 15 second wait.
        for (int i = 0; moderator.calls.await("onDialStateEvents", i)[0] != EnxRoom.EnxOutBoundCallState.Connected; i++) {
        }
    }

    @Test
    public void job48_advancedOptions() throws Exception {
        Peer peer = new Peer();
        // Built by hand rather than through join, so the advanced-options observer can go to the
        // constructor and the options array to connect.
        EnxRoom enxRoom = new EnxRoom(peer.calls.as(EnxRoomObserver.class), peer.calls.as(EnxStreamObserver.class), peer.calls.as(EnxAdvancedOptionsObserver.class));
        enxRoom.init(peer.activity);
        JSONArray options = new JSONArray().put(new JSONObject().put("id", "battery_updates").put("enable", true))
                .put(new JSONObject().put("id", "notify-video-resolution-change").put("enable", true));
        enxRoom.connect(server.createToken(room.id, "moderator", "Mo"), new JSONObject(), options);
        EnxStream local = enxRoom.initLocalStream(Peer.camera());
        peer.calls.await("onRoomConnected");
        enxRoom.publish(local);
        // The options sent at connect take effect. Once the stream is published, the first
        // onAdvancedOptionsUpdate reports battery updates as enabled, and a power-connected
        // broadcast yields a second update at index 1.
        assertEquals("Battery updates event enabled", peer.calls.json("onAdvancedOptionsUpdate").getString("msg"));
        peer.activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals("Power connected", ((JSONObject) peer.calls.await("onAdvancedOptionsUpdate", 1)[0]).getString("msg"));

        enxRoom.getAdvancedOptions();
        // The applied options come back in the reverse of the order sent:
        // notify-video-resolution-change first, battery_updates second.
        JSONArray applied = peer.calls.json("onGetAdvancedOptions").getJSONArray("options");
        assertEquals("notify-video-resolution-change", applied.getJSONObject(0).getString("id"));
        assertEquals("battery_updates", applied.getJSONObject(1).getString("id"));

        // Setting the same options again on the connected room is expected to fail with code 5081.
        enxRoom.setAdvancedOptions(options, peer.calls.as(EnxAdvancedOptionsObserver.class));
        peer.calls.error(5081);
    }

    @Test
    public void job49_mediaStats() throws Exception {
        Peer moderator = publishing("moderator", "Mo", new JSONObject());
        // Turning stats off before they were ever turned on is expected to give error 5078.
        moderator.room.enableStats(false, moderator.calls.as(EnxStatsObserver.class));
        moderator.calls.error(5078);

        moderator.room.enableStats(true, moderator.calls.as(EnxStatsObserver.class));
        moderator.calls.await("onAcknowledgeStats");
        // Stats arrive keyed by stream id, so the published local stream's id must be one of the
        // keys.
        assertTrue(moderator.calls.json("onReceivedStats").has(moderator.local.getId()));
    }

    @Test
    public void job50_reconnectionAndBandwidth() throws Exception {
        Peer moderator = publishing("moderator", "Mo", new JSONObject().put("allow_reconnect", true));
        moderator.room.setReconnectObserver(moderator.calls.as(EnxReconnectObserver.class));
        moderator.room.setBandwidthObserver(moderator.calls.as(EnxBandwidthObserver.class));
        moderator.room.setActiveTalkerListObserver(moderator.calls.as(EnxActiveTalkerListObserver.class));
        // Subscribing to all RoomServer.TALKER_SLOTS slots before the drop gives the reconnect
        // subscriptions to restore.
        subscribeAll(moderator, RoomServer.TALKER_SLOTS);
        // The network goes: the signaling connection and every media connection with it.
        server.dropConnection(moderator.room.getClientId());
        // The first onReconnect argument is the state text "Reconnecting", and it comes before
        // onUserReconnectSuccess.
        assertEquals("Reconnecting", moderator.calls.await("onReconnect")[0]);
        moderator.calls.await("onUserReconnectSuccess");

        // Once reconnected, the room subscribes to the talker slots again by itself.
        moderator.calls.await("onSubscribedStream", 2 * RoomServer.TALKER_SLOTS - 1);
        Peer participant = publishing("participant", "Pat", new JSONObject());
        talkers(moderator, participant.room.getClientId());
        server.lowBandwidth(moderator.room.getClientId());
        // The first onBandWidthUpdated argument is a JSONArray of entries, and its first entry's
        // bw must read "low".
        assertEquals("low", ((JSONArray) moderator.calls.await("onBandWidthUpdated")[0]).getJSONObject(0).getString("bw"));

        // Without allow_reconnect a dropped connection ends the room.
        server.dropConnection(participant.room.getClientId());
        participant.calls.await("onRoomError");
    }

    @Test
    public void job51_clientLogs() throws Exception {
        // Storage read and write permissions are granted through the Robolectric application
        // shadow before any upload is requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Peer moderator = join("moderator", "Mo");
        moderator.room.setLogsObserver(moderator.calls.as(EnxLogsObserver.class));
        // Two uploads are requested back to back. The second is expected to give error 5056, while
        // one upload still reports "Logs received".
        moderator.room.postClientLogs();
        moderator.room.postClientLogs();
        moderator.calls.error(5056);
        assertEquals("Logs received", moderator.calls.json("onLogUploaded").getString("msg"));
    }
}
