/*
 * Gives each test a running room server with one room, and helpers that bring users into it at
 * three stages: joined, joined with a camera, and publishing. Each stage builds on the one before
 * it. subscribeAll and talkers read a peer's recorded callbacks, so tests wait on what the room
 * reported rather than on time. Tests that need more than audio and video add keys to
 * room.subscription before their users join.
 */
package pelvania.Controller;

import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import pelvania.server.RoomServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A stand-in server with one room, and the ways its users join it. */
abstract class RoomTestBase {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server,
     * started in startServer and stopped in stopServer.
     */
    final RoomServer server = new RoomServer();
    RoomServer.Room room;

    @Before
    public void startServer() throws Exception {
        server.start();
        room = paidRoom(null);
    }

    /** A room whose account has paid for audio and video; the stand-in answers unpaid otherwise. */
    RoomServer.Room paidRoom(JSONObject settings) throws Exception {
        RoomServer.Room r = server.createRoom(settings);
        r.subscription.put("audio_video", true);
        return r;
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
        // Returns only once the publish is confirmed, so a user who joins afterwards meets a
        // publisher already in place.
        peer.calls.await("onPublishedStream");
        return peer;
    }

    Peer publishing(String role, String name) throws Exception {
        return publishing(role, name, new JSONObject());
    }

    /** Subscribes, as an app does, to each stream the room offers (its talker slots first), until it holds count of them. */
    static List<EnxStream> subscribeAll(Peer peer, int count) {
        List<EnxStream> streams = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            EnxStream stream = (EnxStream) peer.calls.await("onStreamAdded", i)[0];
            peer.room.subscribe(stream);
            // Each subscription must be confirmed with the very stream that was asked for before
            // the next one is taken, so the streams come back in the order they were added.
            assertSame(stream, peer.calls.await("onSubscribedStream", i)[0]);
            streams.add(stream);
        }
        return streams;
    }

    /** Waits for an active-talker list that shows these users, in order, and returns it. */
    @SuppressWarnings("unchecked")
    static List<EnxStream> talkers(Peer peer, String... clientIds) {
        // The loop has no bound of its own and returns only on a matching list.
        for (int i = 0; ; i++) {
            List<EnxStream> list = (List<EnxStream>) peer.calls.await("onActiveTalkerList", i)[0];
            List<String> shown = new ArrayList<>();
            for (EnxStream stream : list) shown.add(stream.getClientId());
            // List.equals compares order and length, so for clientIds [A] a list showing [A, B] or
            // [B] is passed over.
            if (shown.equals(Arrays.asList(clientIds))) return list;
        }
    }

    /** A room that has been set up but has not joined, for the checks that need a connection. */
    static Peer notJoined() {
        Peer peer = new Peer();
        peer.room = new EnxRoom(peer.calls.as(EnxRoomObserver.class), null);
        peer.room.init(peer.activity);
        return peer;
    }
}
