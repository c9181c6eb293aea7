package pelvania.Controller;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import pelvania.server.RoomServer;

/** A stand-in server with one room, and the ways its users join it. */
abstract class RoomTestBase {
    final RoomServer server = new RoomServer();
    RoomServer.Room room;

    @Before
    public void startServer() throws Exception {
        server.start();
        room = server.createRoom(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    Peer join(String role, String name) {
        return new Peer().join(server, room, role, name).connected();
    }

    /** A user who joins with its camera and microphone, not yet published. */
    Peer withCamera(String role, String name, JSONObject roomInfo) throws Exception {
        return new Peer().join(server, room, role, name, Peer.camera(), roomInfo, null).connected();
    }

    Peer withCamera(String role, String name) throws Exception {
        return withCamera(role, name, new JSONObject());
    }

    /** A user who joins and publishes its camera. */
    Peer publishing(String role, String name, JSONObject roomInfo) throws Exception {
        Peer peer = withCamera(role, name, roomInfo);
        peer.room.publish(peer.local);
        peer.calls.await("onPublishedStream");
        return peer;
    }

    Peer publishing(String role, String name) throws Exception {
        return publishing(role, name, new JSONObject());
    }

    /** A room that has been set up but has not joined, for the checks that need a connection. */
    static Peer notJoined() {
        Peer peer = new Peer();
        peer.room = new EnxRoom(peer.calls.as(EnxRoomObserver.class), null);
        peer.room.init(peer.activity);
        return peer;
    }
}
