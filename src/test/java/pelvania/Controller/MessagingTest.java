/*
 * Tests messaging between a moderator and a participant who both join before each test: chat
 * messages, user data and signals, the typing indicator and custom data storage. Each test checks
 * the payload delivered on the receiving side. It then checks a refused case by the error code the
 * sender's Calls records. A peer from notJoined() has no connected room. Custom data storage works
 * only once the room's subscription includes it before a moderator joins.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends RoomTestBase {
    private Peer moderator, participant;

    @Before
    public void joinBoth() {
        moderator = join("moderator", "Mo");
        participant = join("participant", "Pat");
    }

    @Test
    public void job17_chat() throws Exception {
        // With true and an empty list, the message reaches the participant, and the sender gets
        // onAcknowledgedSendData.
        moderator.room.sendMessage("hello", true, Collections.emptyList());
        JSONObject received = participant.calls.json("onMessageReceived");
        assertEquals("hello", received.getString("message"));
        assertEquals(moderator.room.getClientId(), received.getString("senderId"));
        assertEquals("Mo", received.getString("sender"));
        moderator.calls.await("onAcknowledgedSendData");

        // The same empty list with false is refused with 1155.
        moderator.room.sendMessage("hello", false, Collections.emptyList());
        moderator.calls.error(1155);
    }

    @Test
    public void job18_userDataAndSignals() throws Exception {
        // Sent to the participant's client id alone; the payload comes back nested under message.
        moderator.room.sendUserData(new JSONObject().put("score", 7), false, Arrays.asList(participant.room.getClientId()));
        assertEquals(7, participant.calls.json("onUserDataReceived").getJSONObject("message").getInt("score"));

        moderator.room.sendSignal("wave", "[1,2]");
        // The signal arrives through the same onUserDataReceived callback, as its second call
        // (index 1), with name and the parsed data array under message.
        JSONObject signal = ((JSONObject) participant.calls.await("onUserDataReceived", 1)[0]).getJSONObject("message");
        assertEquals("wave", signal.getString("name"));
        assertEquals(2, signal.getJSONArray("data").length());

        // Builds exactly 60000 characters (6000 copies of ten digits); sending this is refused
        // with 5127.
        StringBuilder large = new StringBuilder();
        while (large.length() < 60000) large.append("0123456789");
        moderator.room.sendUserData(new JSONObject().put("text", large), true, null);
        moderator.calls.error(5127);
    }

    @Test
    public void job19_typingIndicator() throws Exception {
        moderator.room.typingIndicator(true, Collections.emptyList());
        // The first argument carries the true the moderator passed.
        assertTrue((Boolean) participant.calls.await("onUserStartTyping")[0]);

        Peer outside = notJoined();
        outside.room.typingIndicator(true, Collections.emptyList());
        outside.calls.error(5086);
    }

    @Test
    public void job55_customDataStorage() throws Exception {
        // The stand-in answers unpaid: without the feature in the room's subscription the room refuses it.
        moderator.room.saveCustomData(new JSONObject().put("topic", "budget"), new JSONObject().put("scope", "room"));
        moderator.calls.error(1170);

        // Changed before a second moderator joins, and it is this new peer whose save is expected
        // to succeed.
        room.subscription.put("datastore", true);
        Peer paid = join("moderator", "Lu");
        // The storage observer is set before saving, so onCustomDataSaved and onGetCustomData
        // reach this peer's Calls.
        paid.room.setEnxCustomDataStorageObserver(paid.calls.as(EnxCustomDataStorageObserver.class));
        paid.room.saveCustomData(new JSONObject().put("topic", "budget"), new JSONObject().put("scope", "room"));
        paid.calls.await("onCustomDataSaved");
        paid.room.getCustomData(new JSONObject().put("scope", "room"));
        // The object saved under scope room comes back under value.
        assertEquals("budget", paid.calls.json("onGetCustomData").getJSONObject("value").getString("topic"));

        Peer outside = notJoined();
        outside.room.saveCustomData(new JSONObject(), new JSONObject());
        outside.calls.error(5086);
    }
}
