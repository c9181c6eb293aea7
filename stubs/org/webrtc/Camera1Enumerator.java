// Stand-in for the WebRTC media engine (org.webrtc): only the members this project calls. It moves no media.
package org.webrtc;

import android.hardware.Camera;

/** Lists the device's cameras through android.hardware.Camera; its capturers deliver no frames. */
public class Camera1Enumerator implements CameraEnumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Camera " + i + ", Facing " + (facing(i) == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    private static int facing(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info.facing;
    }

    private static int index(String deviceName) {
        return Integer.parseInt(deviceName.split(",")[0].substring("Camera ".length()));
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(index(deviceName)) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The events handler is ignored and the capturer never opens the camera, unlike WebRTC's,
        // which opens it and delivers its frames.
        return new CameraCapturer(deviceName);
    }

    static class CameraCapturer extends IdleCapturer implements CameraVideoCapturer {
        final String deviceName;

        CameraCapturer(String deviceName) {
            this.deviceName = deviceName;
        }
    }
}
