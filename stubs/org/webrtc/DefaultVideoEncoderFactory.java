// Stand-in for the WebRTC media engine (org.webrtc): only the members this project calls. It moves no media.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    /**
     * Ignores its arguments, unlike WebRTC's factory.
     */
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
