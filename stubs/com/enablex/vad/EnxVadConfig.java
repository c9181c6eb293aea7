// Stand-in for the voice-activity library (com.enablex.vad), which no registry serves: a small working replacement.
package com.enablex.vad;

/** How the voice recorder samples and how long speech or silence must last to count. */
public final class EnxVadConfig {
    public enum SampleRate {
        SAMPLE_RATE_8K(8000), SAMPLE_RATE_16K(16000), SAMPLE_RATE_32K(32000), SAMPLE_RATE_48K(48000);

        private final int value;

        SampleRate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FrameSize {
        FRAME_SIZE_80(80), FRAME_SIZE_160(160), FRAME_SIZE_240(240), FRAME_SIZE_320(320), FRAME_SIZE_480(480);

        private final int value;

        FrameSize(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The more aggressive the mode, the louder a frame must be to count as speech (RMS of 16-bit samples). */
    public enum Mode {
        NORMAL(300), LOW_BITRATE(500), AGGRESSIVE(800), VERY_AGGRESSIVE(1200);

        private final int threshold;

        Mode(int threshold) {
            this.threshold = threshold;
        }

        public int getThreshold() {
            return threshold;
        }
    }

    private final SampleRate sampleRate;
    private final FrameSize frameSize;
    private final Mode mode;
    private final int silenceDurationMillis;
    private final int voiceDurationMillis;

    private EnxVadConfig(Builder b) {
        sampleRate = b.sampleRate;
        frameSize = b.frameSize;
        mode = b.mode;
        silenceDurationMillis = b.silenceDurationMillis;
        voiceDurationMillis = b.voiceDurationMillis;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SampleRate getSampleRate() {
        return sampleRate;
    }

    public FrameSize getFrameSize() {
        return frameSize;
    }

    public Mode getMode() {
        return mode;
    }

    public int getSilenceDurationMillis() {
        return silenceDurationMillis;
    }

    public int getVoiceDurationMillis() {
        return voiceDurationMillis;
    }

    public static final class Builder {
        private SampleRate sampleRate = SampleRate.SAMPLE_RATE_16K;
        private FrameSize frameSize = FrameSize.FRAME_SIZE_160;
        private Mode mode = Mode.NORMAL;
        private int silenceDurationMillis = 300;
        private int voiceDurationMillis = 300;

        public Builder setSampleRate(SampleRate sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setFrameSize(FrameSize frameSize) {
            this.frameSize = frameSize;
            return this;
        }

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setSilenceDurationMillis(int millis) {
            silenceDurationMillis = millis;
            return this;
        }

        public Builder setVoiceDurationMillis(int millis) {
            voiceDurationMillis = millis;
            return this;
        }

        public EnxVadConfig build() {
            return new EnxVadConfig(this);
        }
    }
}
