package pelvania.Controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.YuvConverter;

/**
 * Room controller that receives signaling callbacks and tracks local and remote streams, floor
 * requests, active talkers and the canvas share.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    // Private
    private volatile String mState = "kUninitialized";

    private PeerConnectionFactory sFactory;

    /**
     * Keyed by streamId; the active-talker list and audio focus handling look streams up here.
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    private final ConcurrentHashMap<String, EnxStream> mLocalStream;

    private final ExecutorService executor;
    private EnxUtilityManager mEnxUtilityManager = null;

    private boolean mVideoMuted = false;
    private boolean mAudioMuted = false;


    private Timer reConnectTimer;
    private int closePeersDuringReconnect;
    private EnxStream publishedStream;
    private EnxStreamObserver mEnxStreamObserver;
    private AudioSource audioSource;

    private EnxSignaling enxSignaling;

    /**
     * Maps clientId to "grantedfloorrequest" for every client in the metadata's approvedHands
     * list.
     */
    private final HashMap<String, String> storedProcessFloorRequest;

    private JSONArray userList;

    protected boolean isChatOnly;

    protected JSONObject eventState;

    /**
     * Holds clientIds from raisedHands followed by approvedHands; parseMetaData rebuilds it each
     * time, so a clientId in both lists appears twice.
     */
    List<String> clientList = new ArrayList<>();

    private JSONObject activeTalkerJsonObject;

    protected volatile Activity mActivity;

    
    // Annotations
    private EnxStream canvasStream;


    CapturerObserver capturerObserver;
    SurfaceTextureHelper canvasSurfaceTextureHelper;
    private MediaStream canvasMediaStream;
    TextureBufferImpl buffer;
    YuvConverter yuvConverter;

    private boolean localCanvasStarted;
    private boolean startAnnotationSharing;
    private EnxStream annotationSharingStream;

    /**
     * System.nanoTime() when canvas capture started; canvas frame timestamps count from here.
     */
    long start;
    private boolean mData;
    private boolean mAudio;
    private int mFrameRate;
    /**
     * Written on the UI thread and read on the canvas GL handler thread, one capture tick at a
     * time.
     */
    private Bitmap bitmap;

    /**
     * Rebuilds clientList and the granted floor entries, then strips "result" and "iceServers"
     * from the caller's object. The stripped object is both logged and returned. If either hands
     * array is missing, getJSONArray throws and the rest is skipped. The metadata is then returned
     * with those two keys still present.
     */
    private JSONObject parseMetaData(JSONObject metadata) {

        try {

            clientList.removeAll(clientList);
            JSONArray jsonArray = metadata.getJSONArray("raisedHands");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String clientId = jsonObject.optString("clientId");
                    clientList.add(clientId);

                }
            }
            JSONArray jsonArray1 = metadata.getJSONArray("approvedHands");
            if (jsonArray1.length() > 0) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                    String clientId = jsonObject.optString("clientId");
                    clientList.add(clientId);
                    storedProcessFloorRequest.put(jsonObject.optString("clientId"), "grantedfloorrequest");
                }
            }

            if (metadata.has("result"))
                metadata.remove("result");

            if (metadata.has("iceServers"))
                metadata.remove("iceServers");


            mEnxUtilityManager.d(EnxConstant.LogId, "Room MetaData: " + metadata);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return metadata;
    }

    /**
     * Builds the active-talker list from activeTalkerJsonObject and passes it to
     * triggerActiveTalkerList in server order. A streamId not yet in mRemoteStream ends the parse
     * with no callback. So does a missing "pinned" or "videomuted" flag, since getBoolean throws.
     */
    private void parseActiveTalkerList() {
        if (activeTalkerJsonObject == null)
            return;
        try {
            List<EnxStream> activeTalkerList = new ArrayList<>();
            JSONArray jsonArray = activeTalkerJsonObject.getJSONArray("activeList");
            Log.d("jsonArray", jsonArray.length() + "======================================================");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObjectStudent = jsonArray.getJSONObject(i);

                String streamId = jsonObjectStudent.optString("streamId");
                String mediaType = jsonObjectStudent.optString("mediatype");

                EnxStream enxStream = this.mRemoteStream.get(streamId);

                if(enxStream == null)
                    return;

                boolean pinned = jsonObjectStudent.getBoolean("pinned");

                enxStream.setPinned(pinned);

                String clientId = jsonObjectStudent.optString("clientId");

                for (int j = 0; j < userList.length(); j++) {
                    JSONObject user = userList.getJSONObject(j);
                    String clientIdUserList = user.optString("clientId");

                    // Client ids are compared ignoring case; if several user entries match, the
                    // last one wins.
                    if (clientIdUserList.equalsIgnoreCase(clientId)) {
                        boolean isAudioMuted = user.optBoolean("audioMuted");
                        enxStream.mAudioActive = isAudioMuted;
                    }

                }

                enxStream.mClientId = clientId;

                enxStream.setMediaType(mediaType);
                enxStream.setAudioOnlyStream(getAudioOnly(mediaType));
                String name = jsonObjectStudent.optString("name");
                String reason = jsonObjectStudent.optString("reason");
                // "bw" becomes "Video muted due to low bandwidth"; an empty reason stays empty;
                // anything else is prefixed, so "host" becomes "Video muted by host".
                if (reason.equalsIgnoreCase("bw")) {
                    reason = "Video muted due to low bandwidth";
                } else if (!reason.equalsIgnoreCase("")) {
                    reason = "Video muted by " + reason;
                }

                String videoaspectratio = jsonObjectStudent.optString("videoaspectratio");

                enxStream.getAttributes().put("name", name);
                enxStream.setName(name);
                enxStream.setReasonForMuteVideo(reason);
                enxStream.setVideoAspectRatio(videoaspectratio);

                boolean isVideoMuted = jsonObjectStudent.getBoolean("videomuted");

                enxStream.mVideoActive = !isVideoMuted;

                activeTalkerList.add(enxStream);
            }

            triggerActiveTalkerList(activeTalkerList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Case-insensitive: "audio", "AUDIO" and "audioOnly" count as audio-only; any other value,
     * including empty, does not.
     */
    private boolean getAudioOnly(String mediaType) {
        if (mediaType.equalsIgnoreCase("audio") || mediaType.equalsIgnoreCase("audioOnly")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called on audio focus loss. The local track is touched only when eventState is set. If
     * eventState holds "self_mute_audio", the track is disabled only when that value says the user
     * is unmuted. A self-muted user is therefore left alone. Remote tracks are disabled only
     * inside the same check, so with no published audio track nothing changes.
     */
    protected void disableAudio() {
        mEnxUtilityManager.d(EnxConstant.LogId, "disableAudio from onAudioFocusChange");
        //Local
        if (publishedStream != null &&
                publishedStream.getMedia() != null && publishedStream.getMedia().audioTracks.size() > 0) {
            try {
                if(eventState != null){
                    if(eventState.has("self_mute_audio")){
                        if(eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmute_audio")
                              || eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmuted_audio")){
                           publishedStream.getMedia().audioTracks.get(0).setEnabled(false);
                        }
                    }else
                        publishedStream.getMedia().audioTracks.get(0).setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Remote
            for (Map.Entry<String, EnxStream> entry : this.mRemoteStream.entrySet()) {
                EnxStream sp = entry.getValue();
                if (sp.getMedia() != null && sp.getMedia().audioTracks != null) {
                    if (sp.getMedia().audioTracks.size() > 0) {
                        sp.getMedia().audioTracks.get(0).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Mirror of disableAudio for focus regain, with the same eventState rules. Enabling the local
     * track never overrides a user's own mute.
     */
    protected void enableAudio() {
        mEnxUtilityManager.d(EnxConstant.LogId, "enableAudio from onAudioFocusChange");
        // Local
        if (publishedStream != null &&
                publishedStream.getMedia() != null && publishedStream.getMedia().audioTracks.size() > 0) {
            try {
                if(eventState != null){
                    if(eventState.has("self_mute_audio")){
                        if(eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmute_audio")
                                || eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmuted_audio")){
                            publishedStream.getMedia().audioTracks.get(0).setEnabled(true);
                        }
                    }
                    else {
                        publishedStream.getMedia().audioTracks.get(0).setEnabled(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Remote
            for (Map.Entry<String, EnxStream> entry : this.mRemoteStream.entrySet()) {
                EnxStream sp = entry.getValue();
                if (sp.getMedia() != null && sp.getMedia().audioTracks != null) {
                    if (sp.getMedia().audioTracks.size() > 0) {
                        sp.getMedia().audioTracks.get(0).setEnabled(true);
                    }
                }
            }
        }
    }

    private void removeStream(EnxStream sp) {
        sp.onClosing();
    }

    /**
     * Camera1Enumerator(false) delivers camera frames as byte buffers rather than textures. When
     * no camera can be opened, the RuntimeException from createCameraCapturer is logged and null
     * is returned.
     */
    private VideoCapturer getVideoCapturer() {

        VideoCapturer videoCapturer = null;
        try {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
            mEnxUtilityManager.d(EnxConstant.LogId,"Creating capturer using camera1 API.");
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId,"Creating capturer using camera1 API." + e.getMessage());
            e.printStackTrace();
        }
        return videoCapturer;
    }

    /**
     * Prefers the first front-facing camera that yields a capturer, then any other camera. It
     * throws when none does. A null event handler means no camera events are reported.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        mEnxUtilityManager.d(EnxConstant.LogId, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                mEnxUtilityManager.d(EnxConstant.LogId, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        mEnxUtilityManager.d(EnxConstant.LogId, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                mEnxUtilityManager.d(EnxConstant.LogId,"Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        throw new RuntimeException("Failed to open capturer");
    }


    /**
     * true disables the published video track and false enables it, both off the calling thread. A
     * null publishedStream or a stream with no video track raises an exception inside run(), which
     * is only logged.
     */
    private void requestToMuteVideo(boolean actionMuteUnmute) {
        if (actionMuteUnmute) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (publishedStream.getMedia() != null) {
                            publishedStream.getMedia().videoTracks.get(0).setEnabled(false);
                        }
                    } catch (Exception e) {
                        mEnxUtilityManager.d(EnxConstant.LogId, "MuteUnMuteVideo: " + e);
                    }
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (publishedStream.getMedia() != null) {
                            publishedStream.getMedia().videoTracks.get(0).setEnabled(true);
                        }
                    } catch (Exception e) {
                        mEnxUtilityManager.d(EnxConstant.LogId, "MuteUnMuteVideo: " + e);
                    }
                }
            });
        }
    }

    /**
     * Runs on each reconnect tick. Remote peers whose ICE state is DISCONNECTED or FAILED are
     * reported as removed. Their views are released and they leave mRemoteStream. Keys are
     * collected first and removed in a second pass, so the map is not changed while its key set is
     * walked.
     */
    private void closePeersDuringReconnect() {
        List<String> keyList = new ArrayList<String>();
        Set<String> keyset = mRemoteStream.keySet();
        for (String st : keyset) {

            EnxStream st1 = this.mRemoteStream.get(st);
            if (st1 != null && st1.pc != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "closePeersDuringReconnect: " + st1.pc.iceConnectionState());
                if (st1.pc.iceConnectionState() == PeerConnection.IceConnectionState.DISCONNECTED
                        || st1.pc.iceConnectionState() == PeerConnection.IceConnectionState.FAILED) {

                    triggerStreamRemoved(st1, st);
                    keyList.add(st);

                }
            }
        }


        mEnxUtilityManager.d(EnxConstant.LogId, "KeyList Size: " + keyList.size());
        for (int i = 0; i < keyList.size(); i++) {
            if (this.mRemoteStream != null && this.mRemoteStream.size() > 0) {
                EnxStream st1 = this.mRemoteStream.get(keyList.get(i));

                if (st1 != null && st1.mEnxPlayerView != null) {
                    st1.mEnxPlayerView.release();
                    st1.mEnxPlayerView.clearImage();
                    st1.mEnxPlayerView = null;
                }
                this.mRemoteStream.remove(keyList.get(i));
            }
        }
        mEnxUtilityManager.d(EnxConstant.LogId, "Keyset Size: " + keyset.size());
        // keyset is a live view of mRemoteStream, so zero here means no remote stream is left.
        // Only then is the socket torn down and a full reconnect started.
        if (keyset.size() == 0) {
            if (mRemoteStream != null) {
                if (mRemoteStream.size() > 0) {
                    mRemoteStream.clear();
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "remoteStream cleared : " + mRemoteStream.size());
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "local stream unpublishing : " + mLocalStream.size());
            if(mLocalStream.size() >0) {
                unpublish();
                // Set after unpublishing, so the room reads as connecting while the reconnect
                // runs.
                mState = "kConnecting";
            }
            if(enxSignaling != null) {
                this.enxSignaling.disconnect();
                this.enxSignaling.closeSocket();
            }
            // The periodic timer is cancelled before triggerReconnect(0) so it does not fire again
            // during the new attempt.
            if (reConnectTimer != null) {
                reConnectTimer.cancel();
                reConnectTimer = null;
            }
            if(EnxUtils.isNetworkAvailable(mActivity)) {
                triggerReconnect(0);
            }
            else{
                onConnectionLostInRoom();
                onRoomErrorInRoom(getCustomJsonObject("Network disconnected", 1161, "Network Not responding"), 0);
            }
        } else {
            // The counter is not reset here, so exactly the 50th tick with streams still present
            // stops the timer. That tick reports error 5087.
            closePeersDuringReconnect++;
            if (closePeersDuringReconnect == 50) {
                if (reConnectTimer != null) {
                    reConnectTimer.cancel();
                    reConnectTimer = null;
                }
                onRoomErrorInRoom(getCustomJsonObject("Network disconnected", 5087, "Failed to reconnect Server"), 0);

            }
        }
    }

    private MediaConstraints makePcConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("RtpDataChannels", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("EnableDtlsSrtp", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }

    // Annotations
    private EnxStream startTakingViewScreenShot(final View view) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));


        canvasMediaStream = sFactory.createLocalMediaStream("ARDAMS");

        VideoCapturer videoCapturer = new VideoCapturer() {
            @Override
            public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {

            }

            @Override
            public void startCapture(int i, int i1, int i2) {

            }

            @Override
            public void stopCapture() throws InterruptedException {

            }

            @Override
            public void changeCaptureFormat(int width, int height, int framerate) {

            }

            @Override
            public void dispose() {

            }

            @Override
            public boolean isScreencast() {
                return false;
            }
        };

        try {
            canvasSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", EnxEglBased.getInstance().getEglBaseContext());


            VideoSource videoSource = sFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(canvasSurfaceTextureHelper, mActivity, videoSource.getCapturerObserver());
            // This capturer ignores startCapture, so the 1920x1080 and mFrameRate values here have
            // no effect. Frame size comes from the texture buffer below.
            videoCapturer.startCapture(1920, 1080, mFrameRate);
            capturerObserver = videoSource.getCapturerObserver();
            VideoTrack localVideoTrack = sFactory.createVideoTrack("ARDAMSv0", videoSource);
            canvasMediaStream.addTrack(localVideoTrack);

            if (this.mAudio) {
                audioSource = sFactory.createAudioSource(constraints);
                AudioTrack localAudioTrack = sFactory.createAudioTrack("ARDAMSa0", audioSource);
                canvasMediaStream.addTrack(localAudioTrack);
            }

            canvasStream = new EnxStream("",
                    mData, true, false, false,
                    true, "canvas",
                    "notify-break-recover",
                    320, 180, 1920, 1080,
                    mAudioMuted, mVideoMuted, null, enxSignaling, mEnxStreamObserver);

            canvasStream.setLocal(true);
            this.canvasStream.setMedia(canvasMediaStream);

            canvasStream.enxRoom = this;
            publishCanvas(canvasStream, "canvas");

            final EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_BALANCED, true);

            canvasStream.attachRenderer(enxPlayerView);
            start = System.nanoTime();


            // The observer must be told capture started before the first onFrameCaptured call.
            capturerObserver.onCapturerStarted(true);

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);

            yuvConverter = new YuvConverter();
            // The 300x300 texture buffer with an identity Matrix is what yuvConverter reads on
            // every tick.
            buffer = new TextureBufferImpl(300, 300, VideoFrame.TextureBuffer.Type.RGB, textures[0], new Matrix(), canvasSurfaceTextureHelper.getHandler(), yuvConverter, null);

            // Every 3 seconds, draw the view into the texture and push it as a frame
            Timer timer = new Timer();
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    // The activity is read on each tick; once it is null, ticks do nothing but the
                    // timer keeps running.
                    if (mActivity == null)
                        return;
                    // view.draw must run on the UI thread, while the GL upload and YUV conversion
                    // must run on the SurfaceTextureHelper thread that owns the EGL context. Each
                    // tick therefore hops between the two threads.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = getBitmapFromView(view);
                            canvasSurfaceTextureHelper.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // When no snapshot is available, the texture keeps its
                                    // previous contents and a frame is still sent.
                                    if (bitmap != null) {
                                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                                    }
                                    VideoFrame.Buffer i420Buf = yuvConverter.convert(buffer);
                                    long frameTime = System.nanoTime() - start;
                                    // The rotation value is 180; the timestamp is nanoseconds
                                    // since start, e.g. 3000000000 on the second tick.
                                    VideoFrame videoFrame = new VideoFrame(i420Buf, 180, frameTime);
                                    capturerObserver.onFrameCaptured(videoFrame);
                                }
                            });
                        }
                    });
                }
            };

            // First tick runs at once, then every 3000 ms, which gives one frame every 3 seconds.
            timer.schedule(t, 0, 3000);

            return canvasStream;
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId,e.getMessage());
            return null;
        }
    }

    /**
     * Copies the view's current drawing into a new ARGB_8888 bitmap. Bitmap.createBitmap throws
     * when the view's width or height is 0, so the view must be laid out first.
     */
    private Bitmap getBitmapFromView(final View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Fills with bgColor before drawing, so transparent parts of the view come out in that color
     * instead of transparent.
     */
    private Bitmap getBitmapFromView(final View view, int bgColor) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        canvas.drawColor(bgColor);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * A null stream is ignored. The room must be connected and not chat-only, and only one local
     * canvas may run at a time. Each refusal is reported through reportEventError.
     */
    private void startCanvas(EnxStream stream) {
        if (stream == null) return;
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return;
        }
        if (startAnnotationSharing) {
            reportEventError("In process to start Annotation", 5104, "Annotations are already active in the Room");

        }
        if (!localCanvasStarted) {
            annotationSharingStream = stream;
            canvasStream = startTakingScreenShot();
        } else
            reportEventError("Canvas Streaming is in progress", 5105, "Wait for completion of previous canvas streaming  before retrying");

    }


}
