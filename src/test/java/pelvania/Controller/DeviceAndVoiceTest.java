/*
 * Robolectric tests of audio device switching, voice detection while muted, and ping and
 * client-usage calls. Output devices and microphone input are faked through Robolectric shadows
 * before the peer joins. The clearMicrophone hook resets the fake microphone after every test, so
 * a tone fed in one test cannot reach the next.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.enablex.vad.EnxVadObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndVoiceTest extends RoomTestBase {
    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void job52_audioDevices() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The two output devices are registered before the peer joins, and getDevices reports them
        // as EARPIECE and SPEAKER_PHONE.
        shadowOf(audio).setOutputDevices(Arrays.asList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        Peer peer = new Peer().join(server, room, "moderator", "Mo").connected();
        List<String> devices = peer.room.getDevices();
        assertTrue(devices.contains("EARPIECE"));
        assertTrue(devices.contains("SPEAKER_PHONE"));

        peer.room.switchMediaDevice("SPEAKER_PHONE");
        assertEquals("SPEAKER_PHONE", peer.room.getSelectedDevice());
        // Switching changes both the room's selected device and the AudioManager's speakerphone
        // flag.
        assertTrue(audio.isSpeakerphoneOn());
        // Skips earlier onNotifyDeviceUpdate calls until one whose first argument mentions
        // SPEAKER_PHONE. Each await fails after 15 seconds if no further update comes.
        for (int i = 0; !String.valueOf(peer.calls.await("onNotifyDeviceUpdate", i)[0]).contains("SPEAKER_PHONE"); i++) {
        }
        peer.room.switchMediaDevice("FOO");
        // An unknown device name raises no exception. It comes back as a message string in a later
        // onNotifyDeviceUpdate.
        for (int i = 0; !"FOO is not right input to switch your media device".equals(peer.calls.await("onNotifyDeviceUpdate", i)[0]); i++) {
        }
    }

    @Test
    public void job53_speechWhileMuted() throws Exception {
        // The microphone hears a loud tone: speech, to the voice detector.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A 440 Hz sine sampled at 16000 Hz with amplitude 8000. Each sample advances the
                // phase by 2*pi*440/16000, about 0.173 radians, so one cycle spans about 36
                // samples. t is a field, so the wave continues smoothly across reads.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (8000 * Math.sin(t++ * 2 * Math.PI * 440 / 16000));
                return size;
            }
        });
        Peer peer = new Peer().join(server, room, "moderator", "Mo", Peer.camera(), new JSONObject(), null).connected();
        peer.room.setVadObserver(peer.calls.as(EnxVadObserver.class));
        peer.local.muteSelfAudio(true);
        peer.room.publish(peer.local);
        // With audio muted before publish, the detected tone is reported with the message asking
        // to unmute.
        assertEquals("Audio is muted, Please unmute", peer.calls.json("onSpeechDetected").getString("msg"));
        peer.room.disconnect();
        // The room is disconnected and its callback awaited before the test ends, while the
        // detector is still being fed the tone.
        peer.calls.await("onRoomDisConnected");
    }

    @Test
    public void job54_pingAndUsage() throws Exception {
        Peer outside = notJoined();
        outside.room.pingBack(outside.calls.as(EnxFaceXObserver.class));
        // A peer that never joined is expected to get error 5086 for pingBack.
        outside.calls.error(5086);

        Peer peer = new Peer().join(server, room, "moderator", "Mo").connected();
        peer.room.pingBack(peer.calls.as(EnxFaceXObserver.class));
        assertEquals("pong", peer.calls.json("onPingBack").getString("msg"));
        peer.room.startClientUsage(new JSONObject().put("feature", "facex"));
        peer.calls.await("onStartedClientUsage");
        peer.room.stopClientUsage(new JSONObject().put("feature", "facex"));
        // The stop callback echoes the requested feature name under meta.feature.
        assertEquals("facex", peer.calls.json("onStoppedClientUsage").getJSONObject("meta").getString("feature"));
    }
}
