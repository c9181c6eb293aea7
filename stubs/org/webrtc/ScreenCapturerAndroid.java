// Stand-in for the WebRTC media engine (org.webrtc): only the members this project calls. It moves no media.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

/** Takes the screen-capture consent's intent; delivers no frames. */
public class ScreenCapturerAndroid extends IdleCapturer {
    /**
     * Ignores both arguments, unlike WebRTC, which uses them to start a media projection.
     */
    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
