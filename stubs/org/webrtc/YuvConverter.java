// Stand-in for the WebRTC media engine (org.webrtc): only the members this project calls. It moves no media.
package org.webrtc;

public class YuvConverter {
    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer textureBuffer) {
        return new I420BufferImpl(textureBuffer.getWidth(), textureBuffer.getHeight());
    }

    public void release() {
    }
}
