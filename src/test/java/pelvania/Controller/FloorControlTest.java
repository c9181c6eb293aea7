/*
 * Exercises floor control in a room set to lecture mode before anyone joins. A participant
 * requests, cancels or is invited to the floor, and the moderator grants or releases it. Both
 * users join with a camera, and each test first checks a misuse by its refusal code before the
 * normal flow. A granted or accepted floor makes the participant publish. The moderator sees this
 * by subscribing and reading its active-talker list.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloorControlTest extends RoomTestBase {
    private Peer moderator, participant;

    @Before
    public void joinLecture() throws Exception {
        // Set before the users join, so both joined rooms start in lecture mode.
        room.settings.put("mode", "lecture");
        moderator = withCamera("moderator", "Mo");
        participant = withCamera("participant", "Pat");
        moderator.room.setChairControlObserver(moderator.calls.as(EnxChairControlObserver.class));
        // Only the moderator watches the active-talker list, which talkers() reads once the floor
        // has been given.
        moderator.room.setActiveTalkerListObserver(moderator.calls.as(EnxActiveTalkerListObserver.class));
        participant.room.setChairControlObserver(participant.calls.as(EnxChairControlObserver.class));
    }

    @Test
    public void job39_askForTheFloor() throws Exception {
        // No request is pending yet, so cancelling is expected to fail with 5156.
        participant.room.cancelFloor();
        participant.calls.error(5156);

        participant.room.requestFloor();
        participant.calls.await("onFloorRequested");
        assertEquals(participant.room.getClientId(), moderator.calls.json("onFloorRequestReceived").getString("clientId"));

        // A cancelled request is no longer the moderator's to grant.
        participant.room.cancelFloor();
        moderator.calls.await("onCancelledFloorRequest");
        moderator.room.grantFloor(participant.room.getClientId());
        moderator.calls.error(5045);
    }

    @Test
    public void job40_grantTheFloor() throws Exception {
        // Granting with no request outstanding is refused with 5045.
        moderator.room.grantFloor(participant.room.getClientId());
        moderator.calls.error(5045);

        participant.room.requestFloor();
        moderator.calls.await("onFloorRequestReceived");
        moderator.room.grantFloor(participant.room.getClientId());
        participant.calls.await("onGrantedFloorRequest");
        // Being granted the floor makes the participant publish without any publish call from the
        // test.
        participant.calls.await("onPublishedStream");
        subscribeAll(moderator, 1);
        talkers(moderator, participant.room.getClientId());
    }

    @Test
    public void job41_inviteToTheFloor() throws Exception {
        // An empty client id is refused with the same 5045 as a grant with no request.
        moderator.room.inviteToFloor("");
        moderator.calls.error(5045);

        moderator.room.inviteToFloor(participant.room.getClientId());
        moderator.calls.await("onACKInviteToFloorRequested");
        participant.calls.await("onInvitedForFloorAccess");
        participant.room.acceptInviteFloorRequest(participant.room.getClientId());
        assertEquals(participant.room.getClientId(), moderator.calls.json("onAcceptedFloorInvite").getString("clientId"));
        // Accepting gives the floor: the invitee publishes, and the moderator can take the floor back.
        participant.calls.await("onPublishedStream");
        subscribeAll(moderator, 1);
        talkers(moderator, participant.room.getClientId());
        moderator.room.releaseFloor(participant.room.getClientId());
        participant.calls.await("onReleasedFloorRequest");
        participant.calls.await("onUnPublishedStream");
    }
}
