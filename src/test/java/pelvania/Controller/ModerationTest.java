/*
 * Tests the moderator's controls over a room and its users: hard mute of the whole room or of one
 * user, locking, dropping users, and the lobby of a room with knock set. It also covers extending
 * the conference, handing over the moderator role and switching the room mode. Each test sets the
 * observers it needs on each peer and checks a refused request by its error code. It then follows
 * the accepted request to the notices the other users receive. Room settings are changed before
 * anyone joins.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModerationTest extends RoomTestBase {
    @Test
    public void job31_hardMuteTheRoom() throws Exception {
        Peer moderator = publishing("moderator", "Mo");
        Peer participant = publishing("participant", "Pat");
        moderator.room.setMuteRoomObserver(moderator.calls.as(EnxMuteRoomObserver.class));
        participant.room.setMuteRoomObserver(participant.calls.as(EnxMuteRoomObserver.class));
        // Unmuting a room that is not hard muted is refused with 5039.
        moderator.room.hardUnMute();
        moderator.calls.error(5039);

        moderator.room.hardMute();
        moderator.calls.await("onHardMuted");
        participant.calls.await("onReceivedHardMute");
        // After the room is hard muted, the participant's local stream still reports its audio as
        // active.
        assertTrue(participant.local.isAudioActive());
    }

    @Test
    public void job32_hardMuteOneUser() throws Exception {
        Peer moderator = publishing("moderator", "Mo");
        Peer participant = publishing("participant", "Pat");
        moderator.room.setEnxRoomMuteUserObserver(moderator.calls.as(EnxRoomMuteUserObserver.class));
        // A participant naming the moderator's stream is refused with 5009.
        participant.room.hardMuteUserAudio(moderator.local.getId());
        participant.calls.error(5009);

        moderator.room.setActiveTalkerListObserver(moderator.calls.as(EnxActiveTalkerListObserver.class));
        // The moderator sees the participant through a talker slot. The slot's id, not the
        // participant's local stream id, is what hardMuteUserAudio takes.
        EnxStream slot = subscribeAll(moderator, 1).get(0);
        talkers(moderator, participant.room.getClientId());
        moderator.room.hardMuteUserAudio(slot.getId());
        moderator.calls.await("onAckHardMuteUserAudio");
        participant.calls.await("onReceivedHardMuteAudio");
        // On the participant's side, the mute shows as its first audio track being disabled.
        assertFalse(participant.local.getMedia().audioTracks.get(0).enabled());
        // The moderator's own audio stays on.
        assertTrue(moderator.local.getMedia().audioTracks.get(0).enabled());
    }

    @Test
    public void job33_lockTheRoom() throws Exception {
        Peer moderator = join("moderator", "Mo");
        Peer participant = join("participant", "Pat");
        moderator.room.setLockRoomManagementObserver(moderator.calls.as(EnxLockRoomManagementObserver.class));
        participant.room.setLockRoomManagementObserver(participant.calls.as(EnxLockRoomManagementObserver.class));
        // One lock call gives the moderator an ack and gives every user onLockedRoom, the
        // moderator included.
        moderator.room.lockRoom();
        moderator.calls.await("onAckLockRoom");
        moderator.calls.await("onLockedRoom");
        participant.calls.await("onLockedRoom");
        // Locking a room that is already locked is refused with 5117.
        moderator.room.lockRoom();
        moderator.calls.error(5117);

        // A user joining after the lock gets onRoomError with result 4103 and does not connect.
        Peer late = new Peer().join(server, room, "participant", "Lee");
        assertEquals("4103", late.calls.json("onRoomError").getString("result"));
    }

    @Test
    public void job34_dropAUser() throws Exception {
        Peer moderator = join("moderator", "Mo");
        Peer participant = join("participant", "Pat");
        // A null list is refused with 1155.
        moderator.room.dropUser(null);
        moderator.calls.error(1155);

        moderator.room.dropUser(Arrays.asList(participant.room.getClientId()));
        moderator.calls.await("onAckDropUser");
        assertEquals("disconnected-by-moderator", participant.calls.json("onRoomDisConnected").getString("msg"));
    }

    @Test
    public void job35_theLobby() throws Exception {
        // With knock set before joining, a participant waits in the lobby and does not connect.
        room.settings.put("knock", true);
        Peer moderator = join("moderator", "Mo");
        // Joined without connected(), because this peer waits in onRoomAwaited until it is
        // approved.
        Peer waiting = new Peer().join(server, room, "participant", "Pat");
        waiting.calls.await("onRoomAwaited");
        String waitingId = moderator.calls.json("onUserAwaited").getString("clientId");
        moderator.room.approveAwaitedUser(waitingId);
        moderator.calls.await("onAckForApproveAwaitedUser");
        // Approval completes the join, so the waiting peer can now take its room from
        // onRoomConnected.
        waiting.connected();
        // A user no longer waiting is refused, and the refusal reaches the moderator.
        moderator.room.approveAwaitedUser(waitingId);
        // The refusal comes as the second onAckForApproveAwaitedUser (index 1), carrying result
        // 4502 rather than an error callback.
        assertEquals(4502, ((JSONObject) moderator.calls.await("onAckForApproveAwaitedUser", 1)[0]).getInt("result"));
        // The client id the moderator saw while the user waited is the one the user keeps after
        // connecting.
        assertEquals(waitingId, waiting.room.getClientId());
        // A participant approving is refused with 5067.
        waiting.room.approveAwaitedUser(waitingId);
        waiting.calls.error(5067);

        Peer refused = new Peer().join(server, room, "participant", "Ray");
        refused.calls.await("onRoomAwaited");
        // The second waiting user's id is in the second onUserAwaited (index 1).
        moderator.room.denyAwaitedUser(((JSONObject) moderator.calls.await("onUserAwaited", 1)[0]).getString("clientId"));
        // Being denied disconnects the waiting user with msg user-denied.
        assertEquals("user-denied", refused.calls.json("onRoomDisConnected").getString("msg"));
    }

    @Test
    public void job36_extendTheConference() throws Exception {
        Peer outside = notJoined();
        // A user with no connected room is refused with 5086.
        outside.room.extendConferenceDuration();
        outside.calls.error(5086);

        Peer moderator = join("moderator", "Mo");
        moderator.room.extendConferenceDuration();
        moderator.calls.await("onConferencessExtended");
        // The remaining-duration notice that follows the extension is expected to report timeLeft
        // 70.
        assertEquals(70, moderator.calls.json("onConferenceRemainingDuration").getInt("timeLeft"));
    }

    @Test
    public void job37_handTheModeratorRoleOver() throws Exception {
        Peer moderator = join("moderator", "Mo");
        Peer other = join("moderator", "Max");
        Peer participant = join("participant", "Pat");
        // Waits for the second onUserConnected, so both later users are known to the moderator
        // before roles switch.
        moderator.calls.await("onUserConnected", 1);
        // Handing the role to another moderator is refused with 5085.
        moderator.room.switchUserRole(other.room.getClientId());
        moderator.calls.error(5085);

        moderator.room.switchUserRole(participant.room.getClientId());
        moderator.calls.await("onSwitchedUserRole");
        // onUserRoleChanged carries the new moderator's client id under moderator.new.
        String newModerator = moderator.calls.json("onUserRoleChanged").getJSONObject("moderator").getString("new");
        assertEquals(participant.room.getClientId(), newModerator);
        participant.calls.await("onUserRoleChanged");
    }

    @Test
    public void job38_switchTheRoomMode() throws Exception {
        Peer moderator = publishing("moderator", "Mo");
        Peer participant = publishing("participant", "Pat");
        moderator.room.setEnxSwitchRoomObserver(moderator.calls.as(EnxSwitchRoomObserver.class));
        participant.room.setEnxSwitchRoomObserver(participant.calls.as(EnxSwitchRoomObserver.class));
        // A participant switching the mode is refused with 5003.
        participant.room.switchRoomMode("lecture");
        participant.calls.error(5003);

        moderator.room.switchRoomMode("lecture");
        moderator.calls.await("onAckSwitchedRoom");
        moderator.calls.await("onRoomModeSwitched");
        participant.calls.await("onRoomModeSwitched");
        // After the switch, both rooms report lecture from getMode.
        assertEquals("lecture", moderator.room.getMode());
        assertEquals("lecture", participant.room.getMode());
    }
}
