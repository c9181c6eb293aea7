package pelvania.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.CapturerObserver;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.YuvConverter;

public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {
    private volatile String mState = "kUninitialized";
    private boolean isSetTokenCalled;
    private EnxStreamObserver mEnxStreamObserver;
    protected volatile Activity mActivity;

    protected boolean isForceTurn;
    private final ArrayList<PeerConnection.IceServer> mIceServers;
    private PeerConnectionFactory sFactory;

    private EnxSignaling enxSignaling;

    private EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;
    private final JSONArray serverAdvancedOptions;

    private boolean subscribedDone = false;
    private EnxStream publishedStream;
    //Peer Connection
    private PeerConnection pc_local = null;
    private PeerConnection pc_local_canvas = null;
    protected JSONObject eventState;

    private EnxUtilityManager mEnxUtilityManager = null;
    protected JSONObject mPlayerConfiguration;

    private boolean mVideo, mAudio, mData;

    private AudioSource audioSource;
    private VideoCapturer mCanvasVideoCapturer;
    private AudioSource mCanvasAudioSource;
    private VideoSource mCanvasVideoSource;
    private EnxStream canvasStream;
    private MediaStream canvasMediaStream;
    private JSONObject canvasJsonObject;
    private JSONObject screenSharedJsonObject;
    private boolean localCanvasStarted;
    private int mMediaProjectionResultCode;
    private Intent mMediaProjectionResultData;


    private EnxAnnotationBar mEnxAnnotationSharingBar;
    private MediaStream lMS;
    private EnxAnnotationFragment mEnxScreensharingFragment;
    private boolean isAdvancedOptions = false;
    private boolean updateConfigureOption;
    private JSONObject shareScreenOPtions;
    private boolean mAudioMuted;
    private boolean mVideoMuted;
    private WindowManager wm;
    private EnxAnnotationObserver mEnxAnnotationObserver;
    private EnxStream annotationSharingStream;

    EnxAnnotationFragment.ScreenSharingListener screenshareListener;
    private String quality;

    private MyPcObserver pcObsPublish, pcObsPublishCanvas;

    SurfaceTextureHelper canvasSurfaceTextureHelper;
    YuvConverter yuvConverter;
    TextureBufferImpl buffer;
    long start;
    CapturerObserver capturerObserver;
    View view;

    private int mSelfMaxBW;
    private int mServerMaxVideoBW;

    /**
     * Builds a canvas stream whose video comes from screenshots of annotationSharingStream's
     * player view instead of a camera. Returns null if any step throws; the error is only logged.
     */
    private EnxStream startTakingScreenShot() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        canvasMediaStream = sFactory.createLocalMediaStream("ARDAMS");
        // Frames are pushed manually from captured bitmaps, so the capturer itself does nothing
        VideoCapturer capturer = new VideoCapturer() {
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
            public void changeCaptureFormat(int i, int i1, int i2) {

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
            // The GL texture and the YUV conversion run on this helper's thread. OnCapturedView
            // posts its GL work to this helper's handler for that reason.
            canvasSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",
                    EnxEglBased.getInstance().getEglBaseContext());
            VideoSource videoSource = sFactory.createVideoSource(capturer.isScreencast());
            capturer.initialize(canvasSurfaceTextureHelper, mActivity, videoSource.getCapturerObserver());
            capturer.startCapture(1280, 720, 5);
            // Kept in a field so OnCapturedView can push frames into the same source the video
            // track reads from.
            capturerObserver = videoSource.getCapturerObserver();
            canvasMediaStream.addTrack(sFactory.createVideoTrack("ARDAMSv0", videoSource));
            if (mAudio) {
                audioSource = sFactory.createAudioSource(constraints);
                canvasMediaStream.addTrack(sFactory.createAudioTrack("ARDAMSa0", audioSource));
            }
            String id = "";
            canvasStream = new EnxStream(id, mData, true, false, false, true,
                    "annotation", "notify-break-recover", 320, 180, 1280, 720,
                    mAudioMuted, mVideoMuted, null,
                    enxSignaling, mEnxStreamObserver);
            /*
             * create publish stream
             * Local Stream
             */
            canvasStream.setLocal(true);
            canvasStream.setMedia(canvasMediaStream);
            // The stream needs a back reference to this room before publishCanvas sets up its peer
            // connection.
            canvasStream.enxRoom = EnxRoom.this;
            publishCanvas(canvasStream, "annotation");

            EnxPlayerView.ScalingType scalingType = EnxPlayerView.ScalingType.
                    SCALE_ASPECT_BALANCED;
            EnxPlayerView v = new EnxPlayerView(mActivity, scalingType, true);
            canvasStream.attachRenderer(v);

            // Frame timestamps are nanoseconds since this point, so the first frame starts near
            // zero.
            start = System.nanoTime();
            // Reports the capturer as started before any frame is delivered. Frames only arrive
            // once the first screenshot callback fires.
            capturerObserver.onCapturerStarted(true);

            //Create a new OpenGL texture
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            int textureId = textures[0];
            yuvConverter = new YuvConverter();
            Matrix matrix = new Matrix();
            int width = 300;
            int height = 300;
            // Wraps the texture that each screenshot bitmap is uploaded into. yuvConverter reads
            // it back as an I420 frame.
            buffer = new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.RGB,
                    textureId, matrix, canvasSurfaceTextureHelper.getHandler(), yuvConverter, null);
            // Starts the capture loop. Each callback asks for the next screenshot itself.
            annotationSharingStream.mEnxPlayerView.captureScreenShot(this::OnCapturedView);
            return canvasStream;
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, e.getMessage());
        }
        return null;
    }

    /**
     * Receives one screenshot, turns it into a video frame and, while localCanvasStarted is true,
     * asks for the next screenshot.
     */
    public void OnCapturedView(Bitmap result) {
        // A new ARGB_8888 bitmap starts fully transparent. Painting it white and then drawing the
        // screenshot over it flattens transparent areas to white.
        Bitmap result1 = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result1);
        canvas.drawRGB(255, 255, 255);
        canvas.drawBitmap(result, 0,0, null);
        // GL calls must run on the thread that owns the EGL context, which is the helper's handler
        // thread, not the calling thread.
        canvasSurfaceTextureHelper.getHandler().post(() -> {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, result1, 0);
            VideoFrame.I420Buffer i420Buf = yuvConverter.convert(buffer);
            long frameTime = System.nanoTime() - start;
            // The frame is tagged with a 180 degree rotation. The timestamp is relative to start,
            // e.g. a frame taken 2 s after start gets 2,000,000,000 ns.
            VideoFrame videoFrame = new VideoFrame(i420Buf, 180, frameTime);
            capturerObserver.onFrameCaptured(videoFrame);
        });

        // Keep capturing while the local canvas is running
        if(localCanvasStarted) {
            annotationSharingStream.mEnxPlayerView.captureScreenShot(this::OnCapturedView);
        }
    }

    /**
     * All three keys must be present and hold JSON booleans. A missing key throws and yields
     * false, and string values such as "true" also fail.
     */
    private boolean checkTypeValue(JSONObject streamAttributes) { // check the validity of the passed data i.e format { audio: true/false, video: true/false, data: true/false }
        Object audio, video, data;
        try {
            audio = streamAttributes.get("audio");
            video = streamAttributes.get("video");
            data = streamAttributes.get("data");
            if (!(audio instanceof Boolean && video instanceof Boolean && data instanceof Boolean)) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void setToken(String reconnectToken) {
        mEnxUtilityManager.d(EnxConstant.LogId, "reconnect token: " + reconnectToken);
        if (reconnectToken != null){
            /*
             * Checking if setToken already called, if yes ...reject "double initialization"
             */
            if (mState.equalsIgnoreCase("kUninitialized") && isSetTokenCalled) {
                return;
            }
            isSetTokenCalled = true;
            /*
             * update state
             */
            mState = "kConnecting"; // now connecting

            if (enxSignaling != null) {
                enxSignaling.connectSignaling(reconnectToken, serverAdvancedOptions);
            }
        }
    }

    private void doPublish(EnxStream stream, String publish) {
        //Check if Stream is null
        if (null == stream ) {
            return;
        }
        try {
            if (sFactory == null)
                return;
            // With audio, video and data all off, no peer connection is created. Error 5015 is
            // reported and subscribedDone is set.
            if (!mAudio && !mVideo && !mData) {
                reportEventError("Publishing a Stream  without Audio, Video or Data Track is not permitted", 5015,
                        "Publishing a Stream  without Audio, Video or Data Track is not permitted");
                reportErrorEventLogs("5015", "event_stream_publish_failed",
                        "You are publishing a stream with no audio, no video and no data");
                subscribedDone = true;
                return;
            }
            //Publish
            if (publish.equalsIgnoreCase("publish")) {
                eventState.put("publish", "publish_in_progress");
            }
            makePcConstraints();
            // The observer is built before pc_local is reassigned below. It receives whatever
            // pc_local held at this point.
            pcObsPublish = new MyPcObserver(new VCXSdpObserver(stream, publish), stream, true, pc_local);
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(mIceServers);
            config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            if (isForceTurn)
                config.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            pc_local = sFactory.createPeerConnection(config, pcObsPublish);
            // Tracks come from lMS, the room's local media stream, not from the stream argument.
            // lMS must already hold the tracks.
            for (int i = 0; i < lMS.audioTracks.size(); i++)
                pc_local.addTrack(lMS.audioTracks.get(i));
            for (int i = 0; i < lMS.videoTracks.size(); i++)
                pc_local.addTrack(lMS.videoTracks.get(i));

            stream.initLocal(pc_local, pcObsPublish.getSdpObserver());
            setPublisherResolution();
            mEnxUtilityManager.d(EnxConstant.LogId, "Publishing Stream:");
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Publishing Stream: Failed" + e.getMessage());
            reportErrorEventLogs("5015", "event_stream_publish_failed", "Publishing Stream: Failed");
        }
    }

    /**
     * resolution is in kbps. For example, 500 sets both the start and the max bitrate to 500000
     * bps, with the min from getMinBandwidth.
     */
    private void updateBitRate(int resolution) {
        if (pc_local != null) {
            pc_local.setBitrate(getMinBandwidth(), resolution * 1000, resolution * 1000);
        }
    }

    /**
     * Returns bps: 120000 for HD or SD quality, and 80000 otherwise. quality must be non-null or
     * this throws.
     */
    private int getMinBandwidth() {
        if ((quality.equalsIgnoreCase("HD")) || (quality.equalsIgnoreCase("SD"))) {
            return 120000;
        }
        return 80000;
    }

    /**
     * Sends the server a bandwidth cap for the published stream, with min always 0. If
     * publishedStream is null, the exception is caught and nothing is sent.
     */
    private void notifyServerWithUserBW(int maxValue) {
        try {
            JSONObject options = new JSONObject();
            options.put("id", "publisher-video-bw-update");
            options.put("streamId", publishedStream.getId());
            options.put("max", maxValue);
            options.put("min", 0);
            JSONArray advanceOptions = new JSONArray();
            advanceOptions.put(options);
            if (enxSignaling != null) {
                isAdvancedOptions = false;
                setAdvancedOptions(advanceOptions, mEnxAdvancedOptionsObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // updateConfiguration only updates the video bitrate and resolution; expects {maxVideoBW, minVideoBW, maxAudioBW, minAudioBW}
    protected void updateConfiguration(JSONObject streamAttributes) {
        try {
            // Set even when streamAttributes is null or invalid.
            updateConfigureOption = true;
            if (streamAttributes != null) {
                if (streamAttributes.has("maxVideoBW") && streamAttributes.has("minVideoBW")
                        && streamAttributes.has("maxAudioBW") && streamAttributes.has("minAudioBW")) {
                    // All four keys are required, but only maxVideoBW is used. The other three
                    // values are read and discarded.
                    String maxVideoBW = streamAttributes.optString("maxVideoBW");
                    streamAttributes.optString("minVideoBW");
                    streamAttributes.optString("maxAudioBW");
                    streamAttributes.optString("minAudioBW");
                    // With no canvas or screen share running, the local cap mSelfMaxBW applies and
                    // the passed value is ignored for the bitrate.
                    if (canvasJsonObject == null && screenSharedJsonObject == null) {
                        updateBitRate(mSelfMaxBW);
                    }else {
                        // The value is clamped to the server cap. For example, maxVideoBW "2000"
                        // with mServerMaxVideoBW 1500 gives 1500. A non-numeric value throws and
                        // is caught.
                        int resolution = Integer.parseInt(maxVideoBW);
                        if (resolution >= mServerMaxVideoBW) {
                            updateBitRate(mServerMaxVideoBW);
                        } else
                            updateBitRate(resolution);
                    }
                    // Receives the unclamped maxVideoBW in every branch.
                    setServerResolution(Integer.valueOf(maxVideoBW));
                } else {
                    reportEventError("Invalid Stream Configuration ", 5113,
                            "Failed to update Stream with invalid configuration parameter passed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doStopCanvas() {
        if (canvasStream != null && canvasStream.mEnxPlayerView != null) {
            // The renderer is detached before the view is released, so no frame is drawn into a
            // released view.
            canvasStream.detachRenderer();
            canvasStream.mEnxPlayerView.clearImage();
            canvasStream.mEnxPlayerView.release();
            canvasStream.mEnxPlayerView = null;
        }
        // canvasStream is cleared only when it has media. A stream without media stays referenced.
        if (canvasStream != null && canvasStream.getMedia() != null) {
            canvasStream.getMedia().dispose();
            canvasStream = null;
        }
        if (mCanvasAudioSource != null) {
            mCanvasAudioSource.dispose();
            mCanvasAudioSource = null;
        }

        // The capturer and video source fields are set to null even when they were already null,
        // so a second stop does nothing.
        if (mCanvasVideoCapturer != null) {
            mCanvasVideoCapturer.dispose();
        }
        mCanvasVideoCapturer = null;

        if (mCanvasVideoSource != null) {
            mCanvasVideoSource.dispose();
        }
        mCanvasVideoSource = null;
        mMediaProjectionResultCode = -1;
        mMediaProjectionResultData = null;
    }

    private void createAnnotationSharingBar() {
        mEnxAnnotationSharingBar = new EnxAnnotationBar(mActivity, new EnxAnnotationBar.ScreenSharingBarListener() {
            @Override
            public void onClose() {
            }
        });

        wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        // The bar spans the full width at the top left. FLAG_NOT_FOCUSABLE keeps key input with
        // the activity underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        wm.addView(mEnxAnnotationSharingBar, params);
    }

    private void createScreenSharePublisher() {
        // A UI-less fragment added by tag. mActivity must be a FragmentActivity or the cast
        // throws.
        mEnxScreensharingFragment = EnxAnnotationFragment.newInstance();
        ((FragmentActivity) mActivity).getSupportFragmentManager()
                .beginTransaction().add(mEnxScreensharingFragment, "screensharing-fragment")
                .commit();
        // commit() only schedules the transaction, so the listener is set before the fragment is
        // attached.
        mEnxScreensharingFragment.setListener(screenshareListener);
    }

    private void startScreenSharePublisher(Intent mMediaProjectionResultData, int mMediaProjectionResultCode) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        canvasMediaStream = sFactory.createLocalMediaStream("ARDAMS");
        // Returns null unless the projection result was RESULT_OK. The null then throws at
        // isScreencast inside the try, and nothing is published.
        mCanvasVideoCapturer = createScreenCapturer(mMediaProjectionResultData, mMediaProjectionResultCode);
        try {
            SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",
                    EnxEglBased.getInstance().getEglBaseContext());
            mCanvasVideoSource = sFactory.createVideoSource(mCanvasVideoCapturer.isScreencast());
            mCanvasVideoCapturer.initialize(surfaceTextureHelper, mActivity,
                    mCanvasVideoSource.getCapturerObserver());
            // Screen share captures at 1920x1080 and 5 fps, larger than the 1280x720 used by
            // annotation.
            mCanvasVideoCapturer.startCapture(1920, 1080, 5);
            canvasMediaStream.addTrack(sFactory.createVideoTrack("ARDAMSv0", mCanvasVideoSource));
            if (mAudio) {
                mCanvasAudioSource = sFactory.createAudioSource(constraints);
                canvasMediaStream.addTrack(sFactory.createAudioTrack("ARDAMSa0", mCanvasAudioSource));
            }
            String id = "";
            // The audio flag passed to EnxStream comes from shareScreenOPtions, independent of
            // whether mAudio added an audio track.
            boolean audio = false;
            if (shareScreenOPtions!= null && shareScreenOPtions.has("audio")) {
                audio = shareScreenOPtions.getBoolean("audio");
            }
            canvasStream = new EnxStream(id, false, true, audio, true, false,
                    "", "notify-break-recover", 320, 180, 1920, 1080,
                    false, false, null,
                    enxSignaling, mEnxStreamObserver);
            /*
             * create publish stream
             * Local Stream
             */
            canvasStream.setLocal(true);
            canvasStream.setMedia(canvasMediaStream);
            canvasStream.enxRoom = EnxRoom.this;
            publishCanvas(canvasStream, "screenshare");
            eventState.put("annotations", "screenshare_started");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void createScreenPublisher() {
        mEnxScreensharingFragment = EnxAnnotationFragment.newInstance();
        ((FragmentActivity) mActivity).getSupportFragmentManager()
                .beginTransaction().add(mEnxScreensharingFragment, "screensharing-fragment")
                .commit();
        mEnxScreensharingFragment.setListener(screenListener);
    }

    private void startAnnotationShare(Intent mMediaProjectionResultData, int mMediaProjectionResultCode) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        canvasMediaStream = sFactory.createLocalMediaStream("ARDAMS");
        mCanvasVideoCapturer = createScreenCapturer(mMediaProjectionResultData, mMediaProjectionResultCode);
        try {
            SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",
                    EnxEglBased.getInstance().getEglBaseContext());
            mCanvasVideoSource = sFactory.createVideoSource(mCanvasVideoCapturer.isScreencast());
            mCanvasVideoCapturer.initialize(surfaceTextureHelper, mActivity,
                    mCanvasVideoSource.getCapturerObserver());
            mCanvasVideoCapturer.startCapture(1280, 720, 5);
            canvasMediaStream.addTrack(sFactory.createVideoTrack("ARDAMSv0", mCanvasVideoSource));
            if (mAudio) {
                mCanvasAudioSource = sFactory.createAudioSource(constraints);
                canvasMediaStream.addTrack(sFactory.createAudioTrack("ARDAMSa0", mCanvasAudioSource));
            }
            String id = "";
            canvasStream = new EnxStream(id, false, true, false, false, true,
                    "annotation", "notify-break-recover", 320, 180, 1280, 720,
                    false, false, null,
                    enxSignaling, mEnxStreamObserver);
            /*
             * create publish stream
             * Local Stream
             */
            canvasStream.setLocal(true);
            canvasStream.setMedia(canvasMediaStream);
            canvasStream.enxRoom = EnxRoom.this;
            // The annotation view is prepared before the stream is published.
            annotationSharingStream.mEnxPlayerView.initAnnotationView();
            publishCanvas(canvasStream, "annotation");
            eventState.put("annotations", "annotations_started");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses its own peer connection, pc_local_canvas, so a canvas or screen share can run alongside
     * the main publish on pc_local.
     */
    private void publishCanvas(EnxStream stream, String publish) {
        //Check if Stream is null
        if (null == stream) {
            return;
        }
        try {
            if (sFactory == null)
                return;
            // Unlike doPublish, this reports no event log and skips makePcConstraints and
            // setPublisherResolution.
            if (!mAudio && !mVideo && !mData) {
                reportEventError("Publishing a Stream  without Audio, Video or Data Track is not permitted", 5015,
                        "Publishing a Stream  without Audio, Video or Data Track is not permitted");
                subscribedDone = true;
                return;
            }
            //Publish
            pcObsPublishCanvas = new MyPcObserver(new VCXSdpObserver(stream, publish), stream, true, pc_local_canvas);
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(mIceServers);
            config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            if (isForceTurn)
                config.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            pc_local_canvas = sFactory.createPeerConnection(config, pcObsPublishCanvas);
            /*
             * Add the audio and video tracks from stream in PC
             */
            for (int i=0; i<stream.getMedia().audioTracks.size();i++)
                pc_local_canvas.addTrack(stream.getMedia().audioTracks.get(i));
            for (int i=0; i<stream.getMedia().videoTracks.size();i++)
                pc_local_canvas.addTrack(stream.getMedia().videoTracks.get(i));

            stream.initLocal(pc_local_canvas, pcObsPublishCanvas.getSdpObserver());
            mEnxUtilityManager.d(EnxConstant.LogId, "Publishing Stream:");
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Publishing Stream: Failed" + e.getMessage());
        }
    }

    private void attachPublisherScreenView(EnxStream stream) {
        if (mActivity != null) {
            // View creation and release must happen on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxAnnotationObserver != null) {
                        // The old view is released before the new renderer is attached, so the
                        // stream never holds two views.
                        if (publishedStream.mEnxPlayerView != null) {
                            publishedStream.mEnxPlayerView.release();
                            publishedStream.mEnxPlayerView = null;
                        }
                        EnxPlayerView v = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_BALANCED,
                                false);
                        v.setPlayerViewOptions(mPlayerConfiguration);
                        publishedStream.attachRenderer(v);
                    }
                }
            });
        }
    }

    private VideoCapturer createScreenCapturer(Intent mMediaProjectionResultData, int mMediaProjectionResultCode) {
        // Any result other than RESULT_OK, e.g. the user denying the capture prompt, gives null,
        // and callers must handle that.
        if (mMediaProjectionResultCode != Activity.RESULT_OK) {

            return null;
        }
        return new ScreenCapturerAndroid(
                mMediaProjectionResultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
            }
        });
    }

}
