/*
 * Covers joining and leaving a room through EnxRtc against the RoomServer. It checks the metadata
 * delivered with onRoomConnected and the notices sent to users already present. It also checks a
 * token whose last two characters are altered, a disconnect followed by a repeated one, and the
 * getters a connected room answers. The last test polls the server's event log, which fills from
 * another thread, and does so under the server's lock.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoinAndLeaveTest extends RoomTestBase {
    @Test
    public void job1_usersJoinAndSeeEachOther() throws Exception {
        Peer moderator = join("moderator", "Mo");
        // Argument 0 of onRoomConnected is the room, and argument 1 is the metadata JSON the
        // server sent.
        JSONObject metadata = (JSONObject) moderator.calls.await("onRoomConnected")[1];
        assertEquals(room.id, metadata.getString("id"));
        assertEquals("moderator", metadata.getJSONObject("user").getString("role"));

        Peer participant = join("participant", "Pat");
        assertEquals("participant", participant.room.getRole());
        assertEquals(participant.room.getClientId(), moderator.calls.json("onUserConnected").getString("clientId"));
    }

    @Test
    public void job1_aRefusedTokenIsARoomError() throws Exception {
        // Built without join(), which would send a valid token; the EnxRtc here is wired to this
        // peer's Calls by hand.
        Peer stranger = new Peer();
        EnxRtc rtc = new EnxRtc(stranger.activity, stranger.calls.as(EnxRoomObserver.class), stranger.calls.as(EnxStreamObserver.class));
        String token = server.createToken(room.id, "participant", "Eve");
        // Replacing the last two characters spoils the token but keeps its length. The server
        // refuses it with 4102, and no onRoomConnected follows.
        rtc.joinRoom(token.substring(0, token.length() - 2) + "xx", null, new JSONObject(), null);
        assertEquals("4102", stranger.calls.json("onRoomError").getString("result"));
        assertFalse(stranger.calls.has("onRoomConnected"));
    }

    @Test
    public void job2_aUserLeaves() throws Exception {
        Peer moderator = join("moderator", "Mo");
        Peer participant = join("participant", "Pat");
        participant.room.disconnect();
        participant.calls.await("onRoomDisConnected");
        assertEquals(participant.room.getClientId(), moderator.calls.json("onUserDisConnected").getString("clientId"));
        // The room has let go of its observers by now, so the refusal shows in the event log.
        participant.room.disconnect();
        assertTrue(Calls.logged("event_room_disconnection_failed", "5032"));
    }

    @Test
    public void job3_theRoomReportsWhatTheServerSent() throws Exception {
        Peer moderator = join("moderator", "Mo");
        JSONObject metadata = (JSONObject) moderator.calls.await("onRoomConnected")[1];
        EnxRoom r = moderator.room;
        assertTrue(r.isConnected());
        assertEquals(room.id, r.getRoomId());
        assertEquals(metadata.getString("clientId"), r.getClientId());
        assertEquals("moderator", r.getRole());
        JSONArray users = r.getUserList();
        // Only the moderator has joined, so the list holds exactly one user.
        assertEquals(1, users.length());
        assertEquals("Mo", users.getJSONObject(0).getString("name"));
        // The event log goes to the server named by the join's event-log token.
        for (int i = 0; i < 500 && !loggedOnServer("event_room_connection_success"); i++) Thread.sleep(10);
        assertTrue(loggedOnServer("event_room_connection_success"));
    }

    private boolean loggedOnServer(String event) {
        // The list is scanned while holding the server's monitor, because entries arrive from
        // another thread.
        synchronized (server) {
            for (JSONObject entry : room.eventLogs) if (entry.optString("event").equals(event)) return true;
        }
        return false;
    }
}
