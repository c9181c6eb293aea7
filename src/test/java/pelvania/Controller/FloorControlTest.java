package pelvania.Controller;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelvania.server.RoomServer;

@RunWith(RobolectricTestRunner.class)
public class FloorControlTest {
    private final RoomServer server = new RoomServer();
    private Peer moderator, participant;

    @Before
    public void start() throws Exception {
        server.start();
        RoomServer.Room room = server.createRoom(new JSONObject().put("mode", "lecture"));
        moderator = new Peer().join(server, room, "moderator", "Mo", Peer.camera(), new JSONObject(), null).connected();
        participant = new Peer().join(server, room, "participant", "Pat", Peer.camera(), new JSONObject(), null).connected();
        moderator.room.setChairControlObserver(moderator.calls.as(EnxChairControlObserver.class));
        participant.room.setChairControlObserver(participant.calls.as(EnxChairControlObserver.class));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void job39_askForTheFloor() throws Exception {
        participant.room.cancelFloor();
        participant.calls.error(5156);

        participant.room.requestFloor();
        participant.calls.await("onFloorRequested");
        assertEquals(participant.room.getClientId(), moderator.calls.json("onFloorRequestReceived").getString("clientId"));
    }

    @Test
    public void job40_grantTheFloor() throws Exception {
        moderator.room.grantFloor(participant.room.getClientId());
        moderator.calls.error(5045);

        participant.room.requestFloor();
        moderator.calls.await("onFloorRequestReceived");
        moderator.room.grantFloor(participant.room.getClientId());
        participant.calls.await("onGrantedFloorRequest");
        participant.calls.await("onPublishedStream");
        assertEquals(participant.local.getId(), ((EnxStream) moderator.calls.await("onStreamAdded")[0]).getId());
    }

    @Test
    public void job41_inviteToTheFloor() throws Exception {
        moderator.room.inviteToFloor("");
        moderator.calls.error(5045);

        moderator.room.inviteToFloor(participant.room.getClientId());
        moderator.calls.await("onACKInviteToFloorRequested");
        participant.calls.await("onInvitedForFloorAccess");
        participant.room.acceptInviteFloorRequest(participant.room.getClientId());
        assertEquals(participant.room.getClientId(), moderator.calls.json("onAcceptedFloorInvite").getString("clientId"));
    }
}
