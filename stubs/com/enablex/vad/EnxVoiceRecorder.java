// Stand-in for the voice-activity library (com.enablex.vad), which no registry serves: a small working replacement.
package com.enablex.vad;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads microphone frames on its own thread and calls its listener once per detection window:
 * speech once the frames have been loud for the config's voice duration, noise once they have
 * been quiet for its silence duration. A frame is loud when its RMS passes the mode's threshold.
 */
public class EnxVoiceRecorder {
    public interface Listener {
        void onSpeechDetected();

        void onNoiseDetected();
    }

    private final Listener listener;
    private volatile EnxVadConfig config;
    private volatile boolean running;
    private Thread thread;

    public EnxVoiceRecorder(Listener listener, EnxVadConfig config) {
        this.listener = listener;
        this.config = config;
    }

    public void updateConfig(EnxVadConfig config) {
        this.config = config;
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        thread = new Thread(this::record, "enx-vad");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) thread.interrupt();
        thread = null;
    }

    private void record() {
        EnxVadConfig c = config;
        int rate = c.getSampleRate().getValue();
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), c.getFrameSize().getValue() * 2);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            audioRecord.startRecording();
            int loudMillis = 0, quietMillis = 0;
            while (running) {
                c = config;
                short[] frame = new short[c.getFrameSize().getValue()];
                int read = audioRecord.read(frame, 0, frame.length);
                if (read <= 0) continue;
                int frameMillis = Math.max(1, read * 1000 / c.getSampleRate().getValue());
                if (isSpeech(frame, read, c.getMode())) {
                    loudMillis += frameMillis;
                    quietMillis = 0;
                    if (loudMillis >= c.getVoiceDurationMillis()) {
                        loudMillis = 0;
                        listener.onSpeechDetected();
                    }
                } else {
                    quietMillis += frameMillis;
                    loudMillis = 0;
                    if (quietMillis >= c.getSilenceDurationMillis()) {
                        quietMillis = 0;
                        listener.onNoiseDetected();
                    }
                }
            }
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    static boolean isSpeech(short[] frame, int length, EnxVadConfig.Mode mode) {
        double sum = 0;
        for (int i = 0; i < length; i++) sum += (double) frame[i] * frame[i];
        return Math.sqrt(sum / length) >= mode.getThreshold();
    }
}
