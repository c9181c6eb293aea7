/*
 * Tests recording, live recording, live streaming, HLS notices and live transcription from the
 * moderator's side. Features that depend on the room's subscription are switched on in
 * room.subscription before the peer that uses them joins, and a moderator joined without them is
 * refused. Each test checks a misuse by its error code first, then the accepted flow and the
 * notices sent to the users.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends RoomTestBase {
    /**
     * Builds the RTMP and layout-URL options that startLiveRecording, startStreaming and
     * stopStreaming take; both point at the loopback address.
     */
    private static JSONObject urls() throws Exception {
        return new JSONObject().put("rtmpDetails", new JSONObject().put("rtmpUrl", "rtmp://127.0.0.1/live/key"))
                .put("urlDetails", new JSONObject().put("url", "http://127.0.0.1/layout"));
    }

    @Test
    public void job22_recordTheSession() throws Exception {
        // Set before either user joins, so the moderator's start succeeds.
        room.subscription.put("recording", true);
        Peer moderator = join("moderator", "Mo");
        Peer participant = join("participant", "Pat");
        moderator.room.setRecordingObserver(moderator.calls.as(EnxRecordingObserver.class));
        participant.room.setRecordingObserver(participant.calls.as(EnxRecordingObserver.class));
        // Stopping with no recording running is refused with 5036, and a participant starting is
        // refused with 5007.
        moderator.room.stopRecord();
        moderator.calls.error(5036);
        participant.room.startRecord();
        participant.calls.error(5007);

        moderator.room.startRecord();
        moderator.calls.await("onStartRecordingEvent");
        moderator.calls.await("onRoomRecordingOn");
        participant.calls.await("onRoomRecordingOn");
        moderator.room.stopRecord();
        moderator.calls.await("onStopRecordingEvent");
        participant.calls.await("onRoomRecordingOff");
    }

    @Test
    public void job23_liveRecording() throws Exception {
        Peer moderator = join("moderator", "Mo");
        moderator.room.setLiveRecordingObserver(moderator.calls.as(EnxLiveRecordingObserver.class));
        // Options holding only a layout are refused with 5138.
        moderator.room.startLiveRecording(new JSONObject().put("layout", "grid"));
        moderator.calls.error(5138);
        // The room's subscription does not include live recording.
        moderator.room.startLiveRecording(urls());
        moderator.calls.error(1150);

        room.subscription.put("live_recording", true);
        // A new moderator joins after live_recording is added, and it is this peer whose start
        // succeeds.
        Peer subscribed = join("moderator", "Lu");
        subscribed.room.setLiveRecordingObserver(subscribed.calls.as(EnxLiveRecordingObserver.class));
        subscribed.room.startLiveRecording(urls());
        // Success shows as resultCode 0 under status in the ack.
        assertEquals(0, subscribed.calls.json("onACKStartLiveRecording").getJSONObject("status").getInt("resultCode"));
        subscribed.calls.await("onRoomLiveRecordingOn");
    }

    @Test
    public void job24_liveStreaming() throws Exception {
        Peer moderator = join("moderator", "Mo");
        moderator.room.setLiveStreamingObserver(moderator.calls.as(EnxLiveStreamingObserver.class));
        // Stopping a stream that was never started is refused with 5124.
        moderator.room.stopStreaming(urls());
        moderator.calls.error(5124);

        moderator.room.startStreaming(urls());
        moderator.calls.await("onAckStartStreaming");
        assertEquals("streaming-started", moderator.calls.json("onStreamingStarted").getString("type"));
    }

    @Test
    public void job25_hlsNotices() throws Exception {
        Peer moderator = join("moderator", "Mo");
        Peer participant = join("participant", "Pat");
        participant.room.setEnxHlsObserver(participant.calls.as(EnxHlsStreamObserver.class));
        // The participant learns of the moderator's stream through its HLS observer, and no
        // subscription change is made first.
        moderator.room.startStreaming(urls());
        participant.calls.await("onHlsStarted");
    }

    @Test
    public void job26_liveTranscription() throws Exception {
        Peer moderator = join("moderator", "Mo");
        moderator.room.setmEnxTranscriptionObserver(moderator.calls.as(EnxTranscriptionObserver.class));
        // Stopping transcription that is not running is refused with 5153.
        moderator.room.stopLiveTranscription();
        moderator.calls.error(5153);

        moderator.room.startLiveTranscription("english");
        // Starting with english is acknowledged with result 0, followed by onSelfTranscriptionOn.
        assertEquals(0, moderator.calls.json("onACKStartLiveTranscription").getInt("result"));
        moderator.calls.await("onSelfTranscriptionOn");
        // server.transcribe pushes text for this client id, and the text comes back through
        // onTranscriptionEvents.
        server.transcribe(moderator.room.getClientId(), "good morning");
        assertEquals("good morning", moderator.calls.json("onTranscriptionEvents").getString("text"));
    }
}
