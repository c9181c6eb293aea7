package pelvania.Controller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import com.enablex.vad.EnxVadObserver;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Room controller that receives signaling callbacks and list item clicks, holds the observers the
 * app registers, and owns the local camera and microphone media built by initLocalStream.
 */
public class EnxRoom implements EnxSignalingObserver ,
        EnxRecyclerViewAdapter.ItemClickListener {

    /**
     * Volatile so that a write to the activity from one thread is seen by reads on another.
     */
    protected volatile Activity mActivity;
    private EnxUtilityManager mEnxUtilityManager = null;
    private MediaStream lMS;
    public VideoCapturer mVideoCapturer;


    private EnxSignaling enxSignaling;
    private EnxStreamObserver mEnxStreamObserver;

    /**
     * Last options passed to initLocalStream, stored even when that call returns null.
     */
    private JSONObject mPublishStreamInfo;
    private EnxStream publishedStream;

    private boolean mAudioMuted;
    private boolean mVideoMuted;
    private int mMinWidth;
    private int mMinHeight;
    /**
     * Max width and height stay 0 until the first initLocalStream; after that, later calls keep
     * the first values.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private int mFrameRate;
    private boolean mAudio;
    private boolean mVideo;
    private boolean mData;
    private boolean subscribedDone = false;
    private String publisherName;
    private boolean isVideoResolution;
    private int mMaxVideoLayers;
    /**
     * Created lazily by initLocalStream; "selfmutevideo" is recorded here when video starts muted.
     */
    protected JSONObject eventState;


    private PeerConnectionFactory sFactory;
    private AudioSource audioSource;
    protected AudioTrack mAudioTrack;
    private VideoSource mVideoSource;
    private SurfaceTextureHelper surfaceTextureHelper = null;

    private EnxTalkerObserver mEnxTalkerObserver;
    private EnxMuteRoomObserver mEnxMuteRoomObserver;
    private EnxChairControlObserver mEnxChairControlObserver;
    private EnxAnnotationObserver mEnxAnnotationObserver;
    private EnxBandwidthObserver mEnxBandwidthObserver;

    private EnxLogsObserver mEnxLogsObserver;
    private EnxFileShareObserver mEnxFileShareObserver;
    private EnxCanvasObserver mEnxCanvasObserver;
    private EnxScreenShareObserver mEnxScreenShareObserver;
    private EnxScreenShotObserver mEnxScreenShotObserver;
    private EnxOutBoundCallObserver mEnxOutBoundCallObserver;
    private EnxActiveTalkerLeaderObserver mEnxActiveTalkerLeaderObserver;
    private EnxActiveTalkerViewObserver mEnxActiveTalkerViewObserver;
    private EnxActiveTalkerListObserver mEnxActiveTalkerListObserver;
    private EnxLockRoomManagementObserver mEnxLockRoomManagementObserver;
    private EnxLiveStreamingObserver mEnxLiveStreamingObserver;
    private EnxVadObserver mEnxVadObserver;
    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;
    private EnxLiveRecordingObserver mEnxLiveRecordingObserver;
    private EnxNetworkObserever mEnxNetworkObserver;
    private EnxReconnectObserver mEnxReconnectObserver;

    private EnxSwitchRoomObserver mEnxSwitchRoomObserver;
    private EnxRemoteStreamMediaObserver mEnxRemoteStreamMediaObserver;
    private EnxVirtualBackgroundObserver enxVirtualBackgroundObserver;
    private EnxTalkerStreamObserver enxTalkerStreamObserver;

    View view;
    /**
     * joinAsVideoMuted becomes true 600 ms after a local stream is built with video on and muted.
     */
    protected boolean joinAsVideoMuted = false, isAudioOnlyRoom , isChatOnly;

    public void setFileShareObserver(EnxFileShareObserver mEnxFileShareObserver) {
        this.mEnxFileShareObserver = mEnxFileShareObserver;
    }

    public void setChairControlObserver(EnxChairControlObserver mEnxChairControlObserver) {
        this.mEnxChairControlObserver = mEnxChairControlObserver;
    }

    public void setLogsObserver(EnxLogsObserver mEnxLogsObserver) {
        this.mEnxLogsObserver = mEnxLogsObserver;
    }


    public void setMuteRoomObserver(EnxMuteRoomObserver mEnxMuteRoomObserver) {
        this.mEnxMuteRoomObserver = mEnxMuteRoomObserver;
    }
    public void setScreenShareObserver(EnxScreenShareObserver mEnxScreenShareObserver) {
        this.mEnxScreenShareObserver = mEnxScreenShareObserver;
    }
    public void setTalkerObserver(EnxTalkerObserver mEnxTalkerObserver) {
        this.mEnxTalkerObserver = mEnxTalkerObserver;
    }
    public void setBandwidthObserver(EnxBandwidthObserver mEnxBandwidthObserver) {
        this.mEnxBandwidthObserver = mEnxBandwidthObserver;
    }
    public void setNetworkChangeObserver(EnxNetworkObserever mEnxNetworkObserver) {
        this.mEnxNetworkObserver = mEnxNetworkObserver;
    }
    public void setReconnectObserver(EnxReconnectObserver mEnxReconnectObserver) {
        this.mEnxReconnectObserver = mEnxReconnectObserver;
    }    
    public void setCanvasObserver(EnxCanvasObserver mEnxCanvasObserver) {
        this.mEnxCanvasObserver = mEnxCanvasObserver;
    }
    public void setAnnotationObserver(EnxAnnotationObserver mEnxAnnotationObserver) {
        this.mEnxAnnotationObserver = mEnxAnnotationObserver;
    }
    public void setScreenShotObserver(EnxScreenShotObserver mEnxScreenShotObserver) {
        this.mEnxScreenShotObserver = mEnxScreenShotObserver;
    }
    public void setOutBoundCallObserver(EnxOutBoundCallObserver mEnxOutBoundCallObserver) {
        this.mEnxOutBoundCallObserver = mEnxOutBoundCallObserver;
    }

    public void setActiveTalkerViewObserver(EnxActiveTalkerViewObserver mEnxActiveTalkerViewObserver) {
        this.mEnxActiveTalkerViewObserver = mEnxActiveTalkerViewObserver;
    }

    public void setActiveTalkerLeaderObserver(EnxActiveTalkerLeaderObserver mEnxActiveTalkerLeaderObserver) {
        this.mEnxActiveTalkerLeaderObserver = mEnxActiveTalkerLeaderObserver;
    }

    public EnxActiveTalkerListObserver getActiveTalkerListObserver() {
        return mEnxActiveTalkerListObserver;
    }

    public void setActiveTalkerListObserver(EnxActiveTalkerListObserver mEnxActiveTalkerListObserver) {
        this.mEnxActiveTalkerListObserver = mEnxActiveTalkerListObserver;
    }

    public void setLockRoomManagementObserver(EnxLockRoomManagementObserver mEnxLockRoomManagementObserver) {
        this.mEnxLockRoomManagementObserver = mEnxLockRoomManagementObserver;
    }

    public void setLiveStreamingObserver(EnxLiveStreamingObserver mEnxLiveStreamingObserver) {
        this.mEnxLiveStreamingObserver = mEnxLiveStreamingObserver;
    }

    public void setVadObserver(EnxVadObserver mEnxVadObserver) {
        this.mEnxVadObserver = mEnxVadObserver;
    }

    public void setBreakoutRoomObserver(EnxBreakoutRoomObserver mEnxBreakoutRoomObserver) {
        this.mEnxBreakoutRoomObserver = mEnxBreakoutRoomObserver;
    }

    public void setLiveRecordingObserver(EnxLiveRecordingObserver mEnxLiveRecordingObserver) {
        this.mEnxLiveRecordingObserver = mEnxLiveRecordingObserver;
    }

    public void setEnxVirtualBackgroundObserver(EnxVirtualBackgroundObserver enxVirtualBackgroundObserver){
        // Pushes the current media state to the new observer at once. If this runs before
        // initLocalStream, the source, stream and helper are null and the frame rate and size are
        // 0.
        this.enxVirtualBackgroundObserver = enxVirtualBackgroundObserver;
        triggerDataForVirtualBackground();
        triggerFramerate();
    }

    public void setTalkerStreamObserver(EnxTalkerStreamObserver enxTalkerStreamObserver) {
        this.enxTalkerStreamObserver = enxTalkerStreamObserver;
    }

    /**
     * Each value goes out as its own single-key object. The audioOnlyRoom flag is sent through
     * sendVideoSource as well.
     */
    private void triggerDataForVirtualBackground(){
        try {
            enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("videoSource",mVideoSource));
            enxVirtualBackgroundObserver.sendPublisherStream(new JSONObject().put("publishedStream",publishedStream));
            enxVirtualBackgroundObserver.sendSurfaceTextureHelper(new JSONObject().put("surfaceTextureHelper",surfaceTextureHelper));
            enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("audioOnlyRoom",isAudioOnlyRoom));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Frame rate, max width and max height are sent as three separate messages, and only when an
     * observer is set.
     */
    private void triggerFramerate(){
        try {
            if (enxVirtualBackgroundObserver!=null) {
                enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("frameRate", mFrameRate));
                enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("maxWidth", mMaxWidth));
                enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("maxHeight", mMaxHeight));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setEnxSwitchRoomObserver(EnxSwitchRoomObserver mEnxSwitchRoomObserver) {
        this.mEnxSwitchRoomObserver = mEnxSwitchRoomObserver;
    }

    public void setmEnxRemoteStreamMediaObserver(EnxRemoteStreamMediaObserver mEnxRemoteStreamMediaObserver) {
        this.mEnxRemoteStreamMediaObserver = mEnxRemoteStreamMediaObserver;
    }


    /*** Builds the local stream from the given publish options:
     * checks permissions, starts the camera capture and creates the audio and video tracks.
     * @param localStream publish options
     * @return the local stream, or null if it could not be created
     */


    public EnxStream initLocalStream(JSONObject localStream) {
        try {
            // Stored before the chat-only check, so a chat-only room still keeps these options.
            mPublishStreamInfo = localStream;
            // A chat-only room gets no local media at all.
            if(this.isChatOnly){
                return null;
            }
            if(mActivity != null) {
                // Signaling is created once and reused on later calls.
                if (enxSignaling == null)
                enxSignaling = new EnxSignaling(this, mActivity, this);
            }
            else{
                mEnxUtilityManager.d(EnxConstant.LogId, "LocalStream context error ");
                return null;
            }
            int permissionCheckCam = PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.CAMERA);
            int permissionCheckAudio = ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
            mEnxUtilityManager.d(EnxConstant.LogId, "Publish Stream Info"+localStream);
            // An invalid configuration sets subscribedDone before returning null.
            if(!checkTypeValue(localStream)){
                reportEventError("Invalid Stream Configuration", 5016,"Failed to public Stram with invalid stream configuration parameter");
                subscribedDone = true;
                return null;
            }

            try {
                // Absent keys default to audio, video and data on, and to audio-only mode, audio
                // mute and video mute off.
                if(mPublishStreamInfo.has("audioOnlyMode")) {
                    isAudioOnlyRoom = mPublishStreamInfo.getBoolean("audioOnlyMode");
                }else{
                    isAudioOnlyRoom = false;
                }
                if(mPublishStreamInfo.has("audio")) {
                    mAudio = mPublishStreamInfo.getBoolean("audio");
                }else{
                    mAudio = true;
                }
                if(mPublishStreamInfo.has("video")) {
                    mVideo = mPublishStreamInfo.getBoolean("video");
                }else{
                    mVideo = true;
                }
                if(mPublishStreamInfo.has("data")) {
                    mData = mPublishStreamInfo.getBoolean("data");
                }else{
                    mData = true;
                }                
                if(mAudio && mVideo){
                    // Both permissions denied, or only the microphone denied, ends with null. A
                    // denied camera alone drops video and continues.
                    if(permissionCheckCam !=PackageManager.PERMISSION_GRANTED && permissionCheckAudio!=PackageManager.PERMISSION_GRANTED){
                        reportErrorEventLogs(String.valueOf(5017),"event_media_access_denied","permission denied");
                        setEnxStreamEventError("Camera & Microphone Access denied", 5017,"Failed to get Camera and Microphone Access to initiate local stream");
                        return null;
                    }else if(permissionCheckAudio !=PackageManager.PERMISSION_GRANTED){
                        reportErrorEventLogs(String.valueOf(5017),"event_media_access_denied","audio permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019,"Failed to get Microphone Access. Session may not conitnue");
                        return null;
                    }else if(permissionCheckCam !=PackageManager.PERMISSION_GRANTED){
                        reportSuccessEventLogs("0000","event_audio_device_access_success","Mice premission Given");
                        reportErrorEventLogs(String.valueOf(5017),"event_media_access_denied","video permission denied");
                        setEnxStreamEventError("Camera  Access denied", 5018,"Failed to get Camera Access. Stream may continue with Audio only");
                        // The stream goes on as audio-only, after error event 5018 has been
                        // raised.
                        mVideo = false;
                    }else if (permissionCheckCam !=PackageManager.PERMISSION_GRANTED && permissionCheckAudio==PackageManager.PERMISSION_GRANTED){
                        reportSuccessEventLogs("0000","event_video_device_access_success","Camera premission Given");
                    }else {
                        reportSuccessEventLogs("0000","event_media_access_success","Media premission Given");
                    }
                }else if((!mAudio && mVideo)){
                    if(permissionCheckCam !=PackageManager.PERMISSION_GRANTED){
                        reportSuccessEventLogs("0000","event_media_access_success","Mice premission Given");
                        reportErrorEventLogs(String.valueOf(5017),"event_media_access_denied","permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019,"Failed to get Microphone Access. Session may not conitnue");
                        return null;
                    }
                }else if ((mAudio && !mVideo)){
                    if(permissionCheckAudio!=PackageManager.PERMISSION_GRANTED){
                        reportErrorEventLogs(String.valueOf(5017),"event_media_access_denied","permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019,"Failed to get Microphone Access. Session may not conitnue");
                        return null;
                    }
                }else {
                    return null;
                }


                if(mPublishStreamInfo.has("audioMuted")) {
                    mAudioMuted = mPublishStreamInfo.getBoolean("audioMuted");
                }else{
                    mAudioMuted = false;
                }
                if(mPublishStreamInfo.has("videoMuted")) {
                    mVideoMuted = mPublishStreamInfo.getBoolean("videoMuted");
                }else{
                    mVideoMuted = false;
                }
                JSONObject jsonObjectSize = null ;
                if(mPublishStreamInfo.has("videoSize")) {
                    jsonObjectSize = mPublishStreamInfo.getJSONObject("videoSize");
                }
                // Defaults are 320x180 minimum and 640x480 maximum.
                if(jsonObjectSize != null) {
                    if(jsonObjectSize.has("minWidth")) {
                        mMinWidth = jsonObjectSize.getInt("minWidth");
                    }else{
                        mMinWidth = 320;
                    }
                    if(jsonObjectSize.has("minHeight")) {
                        mMinHeight = jsonObjectSize.getInt("minHeight");
                    }else{
                        mMinHeight = 180;
                    }



                    // Max size is read only while both fields are still 0. If a first call set
                    // 640x480, a later videoSize maxWidth of 1280 is ignored.
                    if(mMaxWidth == 0 && mMaxHeight == 0) {
                        if(jsonObjectSize.has("maxWidth")) {
                            mMaxWidth = jsonObjectSize.getInt("maxWidth");
                        }else{
                            mMaxWidth = 640;
                        }
                        if(jsonObjectSize.has("maxHeight")) {
                            mMaxHeight = jsonObjectSize.getInt("maxHeight");
                        }else{
                            mMaxHeight = 480;
                        }
                    }
                }else {
                    mMinWidth = 320;
                    mMinHeight = 180;
                    if (mMaxWidth == 0 && mMaxHeight == 0) {
                        mMaxWidth = 640;
                        mMaxHeight = 480;
                    }
                }
                if(mPublishStreamInfo.has("name")) {
                    publisherName = mPublishStreamInfo.getString("name");
                }else{
                    publisherName ="";
                }
                if(mPublishStreamInfo.has("isVideoResolution")) {
                    isVideoResolution = mPublishStreamInfo.getBoolean("isVideoResolution");
                }else{
                    isVideoResolution = false;
                }
                // Rates of 30 or more are lowered to 25, or to 20 with isVideoResolution, and info
                // event 5088 is raised. For example, 30 becomes 25 and 29 is kept. Values below 30
                // are used as given.
                if(mPublishStreamInfo.has("framerate")) {
                    mFrameRate = mPublishStreamInfo.getInt("framerate");
                    if(mFrameRate >= 30) {
                        if(isVideoResolution){
                            mFrameRate = 20;
                        }else {
                            mFrameRate = 25;
                        }
                        reportEventInfo("Invaid Frame Rate",5088,"Failed to initiate stream with invalid Frame Rate. Max Frame Rate is 30");
                    }
                }else{
                    if(isVideoResolution){
                        mFrameRate = 20;
                    }else {
                        mFrameRate = 25;
                    }
                }
                if(mPublishStreamInfo.has("maxVideoLayers")) {
                    mMaxVideoLayers = mPublishStreamInfo.getInt("maxVideoLayers");
                }else{
                    mMaxVideoLayers = 0;
                }
                // Values 0 to 3 are accepted; 4 or more returns null with error 5084.
                if(mMaxVideoLayers>3){
                    reportEventError("Invalid Video Layer",5084,"Failed to initialize Local Stream with invalid Vider Valyer. Max Video Layer supported is 3");
                    return null;
                }
            } catch (JSONException e1) {


                mEnxUtilityManager.d(EnxConstant.LogId, "Parsing Publish Stream Info error" + e1.getMessage());

                e1.printStackTrace();
            }

            // The peer connection factory is created on first use and shared by later calls.
            if (sFactory == null) {
                initPeerFactory();
                mEnxUtilityManager.getLogsEnable();
            }
            MediaConstraints constraints = new MediaConstraints();
            constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
            constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            lMS = sFactory.createLocalMediaStream("ARDAMS");
            mEnxUtilityManager.d(EnxConstant.LogId, "Requested access to local media: " + lMS);

            // The video source must exist, and the capturer must be initialized with its observer,
            // before startCapture. Capture is requested at the max size, so the defaults give
            // 640x480 at 25 fps.
            if (mVideo) {
                mVideoCapturer = getVideoCapturer();
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",EnxEglBased.getInstance().getEglBaseContext());
                mVideoSource = sFactory.createVideoSource(mVideoCapturer.isScreencast());
                mVideoCapturer.initialize(surfaceTextureHelper, mActivity, mVideoSource.getCapturerObserver());
                mVideoCapturer.startCapture(mMaxWidth, mMaxHeight, mFrameRate);
                VideoTrack mLocalVideoTrack = sFactory.createVideoTrack("ARDAMSv0", mVideoSource);
                lMS.addTrack(mLocalVideoTrack);
            }
            // The audio source takes the echo cancellation and noise suppression constraints built
            // above.
            if (mAudio) {
                audioSource = sFactory.createAudioSource(constraints);
                mAudioTrack = sFactory.createAudioTrack("ARDAMSa0", audioSource);
                lMS.addTrack(mAudioTrack);
            }
            JSONObject attributes = new JSONObject();
            attributes.put("name", publisherName);
            // The flags passed here reflect any change above, so mVideo is false if camera
            // permission was denied.
            publishedStream = new EnxStream("",mData,mVideo,mAudio,
                    false, false, "","notify-break-recover" ,
                    mMinWidth,mMinHeight,mMaxWidth,mMaxHeight,mAudioMuted,mVideoMuted,null,enxSignaling,mEnxStreamObserver);
            publishedStream.setLocal(true);
            publishedStream.setMedia(lMS);
            publishedStream.enxRoom = this;
            // The local renderer uses aspect-fill scaling.
            EnxPlayerView renderer = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FILL, true);
            publishedStream.attachRenderer(renderer);
            publishedStream.getAttributes().put("name", publisherName);
            if(eventState == null) {
                eventState = new JSONObject();
            }
            // A muted start is applied only when video is on. joinAsVideoMuted is set later, on
            // the main thread.
            if(mVideo && mVideoMuted) {
                eventState.put("selfmutevideo", "selfmutevideo");
                publishedStream.callSelfVideo(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        joinAsVideoMuted = true;
                    }
                },600);
            }
            // In an audio-only room the renderer switches to its audio-only player, and self video
            // is muted if it is not muted already.
            if(isAudioOnlyRoom){
                renderer.updateAudioOnlyPlayer(isAudioOnlyRoom);
                if((!publishedStream.muteSelfVideo)){
                    publishedStream.muteSelfVideoForAudioOnly(false);
                }
            }
            return publishedStream;
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId,"Local Media Stream: "+ e.getMessage());
            e.printStackTrace();
            return publishedStream;
        }
    }



    /**
     * Composites three bitmaps into one the size of foreground, then mirrors the result
     * horizontally. Returns null on any exception.
     */
    private Bitmap mergeSeg(Bitmap background, Bitmap emptybmp, Bitmap foreground) {
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);

            // The output takes foreground's width, height and config; the other bitmaps are
            // stretched to that rect.
            Bitmap newB = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), foreground.getConfig());
            Canvas canvas = new Canvas(newB);

            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(background, null, rect, null);

            Paint paint = new Paint();
            // SRC_IN draws emptybmp only where the background already has alpha, scaled by that
            // alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(emptybmp, null, rect, paint);

            // DST_ATOP makes foreground's alpha the final alpha. Inside it, the earlier layers
            // show where they are opaque and foreground shows where they are clear. A pixel with
            // foreground alpha 0 ends transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            canvas.drawBitmap(foreground, null, rect, paint);

            // The mirror is applied after compositing, so all three layers flip together.
            Bitmap bmp1 = Bitmap.createBitmap(newB, 0, 0, newB.getWidth(), newB.getHeight(), matrix, false);

            return bmp1;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null until initLocalStream has built a stream.
     */
    public EnxStream getLocalStream(){
        return publishedStream;
    }
}
