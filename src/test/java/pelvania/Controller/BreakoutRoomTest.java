/*
 * Robolectric tests of breakout and aside rooms. createAndInvite sets up a publishing moderator
 * and participant in the shared fields, creates a breakout room and invites the participant. enter
 * then joins a peer into that room and returns the child EnxRoom. Every test except job46 calls
 * createAndInvite first, so the fields hold peers only after it has run.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelvania.server.RoomServer;

@RunWith(RobolectricTestRunner.class)
public class BreakoutRoomTest extends RoomTestBase {
    private Peer moderator, participant;

    @Override
    Peer publishing(String role, String name) throws Exception {
        // Overrides the base helper so the breakout and remote-media observers are registered
        // before publish, and callbacks from the start are recorded.
        Peer peer = withCamera(role, name);
        peer.room.setBreakoutRoomObserver(peer.calls.as(EnxBreakoutRoomObserver.class));
        peer.room.setmEnxRemoteStreamMediaObserver(peer.calls.as(EnxRemoteStreamMediaObserver.class));
        peer.room.publish(peer.local);
        peer.calls.await("onPublishedStream");
        return peer;
    }

    /** The moderator creates a breakout room and invites the participant; returns the room's id. */
    private String createAndInvite() throws Exception {
        moderator = publishing("moderator", "Mo");
        participant = publishing("participant", "Pat");
        moderator.room.createBreakOutRoom(new JSONObject().put("participants", 2));
        // The breakout room's id is not chosen here. It is read from the create acknowledgement
        // and reused for the invite.
        String roomId = moderator.calls.json("onAckCreateBreakOutRoom").getString("room_id");
        // clients holds only the participant's client id, so the invitation targets that one peer.
        moderator.room.inviteToBreakOutRoom(new JSONObject().put("room_id", roomId).put("clients", new JSONArray().put(participant.room.getClientId())));
        moderator.calls.await("onAckInviteBreakOutRoom");
        return roomId;
    }

    /** The peer joins the breakout room it was given; returns the child room. */
    private EnxRoom enter(Peer peer, String roomId, String role) throws Exception {
        // Joins audio only, with video off, in the given role. The child room arrives as the first
        // argument of onConnectedBreakoutRoom.
        peer.room.joinBreakOutRoom(new JSONObject().put("role", role).put("room_id", roomId), new JSONObject().put("audio", true).put("video", false));
        return (EnxRoom) peer.calls.await("onConnectedBreakoutRoom")[0];
    }

    @Test
    public void job42_createAndInvite() throws Exception {
        String roomId = createAndInvite();
        assertEquals(roomId, participant.calls.json("onInvitationForBreakoutRoom").getString("room_id"));

        // The room field is switched to a lecture-mode paid room before the lecturer joins. There,
        // creating a breakout room is expected to fail with code 5067.
        room = paidRoom(new JSONObject().put("mode", "lecture"));
        Peer lecturer = publishing("moderator", "Lu");
        lecturer.room.createBreakOutRoom(new JSONObject());
        lecturer.calls.error(5067);
    }

    @Test
    public void job43_joinOrDecline() throws Exception {
        String roomId = createAndInvite();
        EnxRoom child = enter(participant, roomId, "participant");
        // Joining gives a separate EnxRoom object whose room id is the breakout room's, apart from
        // the parent room object.
        assertNotSame(participant.room, child);
        assertEquals(roomId, child.getRoomId());

        // Rejecting is still acknowledged after the participant has entered the breakout room.
        participant.room.rejectBreakOutRoom(roomId);
        participant.calls.await("onAckRejectBreakOutRoom");
    }

    @Test
    public void job44_pauseAndResumeTheParentRoom() throws Exception {
        createAndInvite();
        participant.room.pauseParentRoom();
        participant.calls.await("onAckPause");
        // The moderator learns of the pause with the participant's client id under data.clientId.
        // The participant's local audio stays active while paused.
        assertEquals(participant.room.getClientId(), moderator.calls.json("onUserPaused").getJSONObject("data").getString("clientId"));
        assertTrue(participant.local.isAudioActive());

        participant.room.resumeParentRoom();
        participant.calls.await("onAckResume");
        moderator.calls.await("onUserResumed");
    }

    @Test
    public void job45_endAllBreakoutSessions() throws Exception {
        String roomId = createAndInvite();
        enter(participant, roomId, "participant");
        participant.room.destroyAllBreakOutSession();
        // A participant ending all sessions is expected to fail with 5003.
        participant.calls.error(5003);
        // A breakout room subscribes to the room's talker slots by itself; it leaves once it holds them all.
        participant.calls.await("onSubscribedStream", RoomServer.TALKER_SLOTS - 1);

        enter(moderator, roomId, "moderator");
        // Once the moderator has entered, ending all sessions works. The moderator's parent room
        // resumes, the participant is disconnected from the breakout room, and the moderator gets
        // the room id in onDestroyedBreakoutRoom.
        moderator.room.destroyAllBreakOutSession();
        moderator.calls.await("onAckResume");
        participant.calls.await("onDisconnectedBreakoutRoom");
        assertEquals(roomId, moderator.calls.json("onDestroyedBreakoutRoom").getString("room_id"));
    }

    @Test
    public void job46_theAsideRoom() throws Exception {
        Peer peer = publishing("moderator", "Mo");
        RoomServer.Room aside = server.createRoom(null);
        Calls asideCalls = new Calls();
        peer.room.joinAsideRoom(null, asideCalls.as(EnxAsideRoomObserver.class));
        // With a null room id the join is refused with 5128. The error lands on the peer's own
        // Calls, not on the aside observer's.
        peer.calls.error(5128);

        peer.room.joinAsideRoom(aside.id, asideCalls.as(EnxAsideRoomObserver.class));
        // On success the aside observer receives the child EnxRoom, whose room id is the aside
        // room's.
        EnxRoom child = (EnxRoom) asideCalls.await("onJoinedAsideRoom")[0];
        assertEquals(aside.id, child.getRoomId());
    }
}
