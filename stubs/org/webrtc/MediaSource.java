// Stand-in for the WebRTC media engine (org.webrtc): only the members this project calls. It moves no media.
package org.webrtc;

public class MediaSource {
    public void dispose() {
    }
}
