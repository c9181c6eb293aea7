package pelvania.Controller;

import android.Manifest;
import android.app.Activity;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

/**
 * Holds one room's publish settings and live recording state. Signalling callbacks arrive here and
 * are passed to observers on the activity's UI thread.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    //Room Parameters
    protected volatile Activity mActivity;
    protected JSONObject subscriptionJsonObject;
    private JSONObject mPublishStreamInfo;
    protected boolean isChatOnly;
    protected boolean isAudioOnlyRoom;

    //Class Variables
    private JSONObject roomMetadata;
    private boolean mAudio;
    private boolean mAudioMuted;
    private boolean mData;
    private boolean mVideo;
    private boolean mVideoMuted;

    //Class Core Objects
    private PeerConnectionFactory sFactory;
    private EnxSignaling enxSignaling;
    private EnxMergeRoom mergeRoom;
    protected JSONObject eventState;

    private EnxUtilityManager mEnxUtilityManager = null;

    private boolean isVideoResolution;
    private int mMaxWidth, mMinWidth, mMaxHeight, mMinHeight;
    private int mFrameRate;
    private String publisherName;
    private int mMaxVideoLayers;

    private EnxStream publishedStream;
    private MediaStream lMS;
    private AudioSource audioSource;
    private VideoSource mVideoSource;

    private EnxSwitchRoomObserver mEnxSwitchRoomObserver;
    private EnxLiveRecordingObserver mEnxLiveRecordingObserver;
    private EnxAsideRoomObserver mEnxAsideRoomObserver;

    //Called While Publishing the Stream
    protected EnxStream setUpPublishInfo(JSONObject JSONObject, EnxStream publishingStream, MediaStream mediaStream,PeerConnectionFactory peerConnectionFactory,AudioSource audioSrc,VideoSource vidSource) {
        try {
            mPublishStreamInfo = JSONObject;

            // Each argument replaces the stored value only when it is non-null, so a null argument
            // keeps the value from an earlier publish.
            if(publishingStream != null)
                publishedStream = publishingStream;

            if(peerConnectionFactory != null)
                sFactory = peerConnectionFactory;

            if(mediaStream != null)
                lMS = mediaStream;

            if(audioSrc != null)
                audioSource = audioSrc;

            // With no video source, video tracks are removed from whichever stream lMS holds,
            // which may be one kept from an earlier call.
            if(vidSource != null){
                mVideoSource = vidSource;
            }else {
                if(lMS.videoTracks.size() > 0)
                    lMS.videoTracks.clear();
            }

            // Check if it is chat only room return
            if (isChatOnly)
                return null;

            // Without an activity there is no context for permissions or signalling, so nothing is
            // published.
            if (mActivity == null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "LocalStream context error ");
                return null;
            }

            // Signalling is created once and reused on later publishes.
            if (enxSignaling == null) {
                enxSignaling = new EnxSignaling(this, mActivity, this);
            }
            // Both permissions are read before the configuration is parsed, so the branches below
            // compare the same snapshot.
            int res = PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.CAMERA);
            int rec = ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);

            mEnxUtilityManager.d(EnxConstant.LogId,"Publish Stream Info" + JSONObject);

            // A rejected configuration still marks subscribedDone before returning null.
            if (!checkTypeValue(JSONObject)) {
                reportEventError("Invalid Stream Configuration", 5016, "Failed to public Stram with invalid stream configuration parameter");
                subscribedDone = true;
                return null;
            }

            try {

                //Getting Room Configurations from Publishing Stream Info
                if (JSONObject.has("audioOnlyMode")) {
                    isAudioOnlyRoom = JSONObject.getBoolean("audioOnlyMode");
                } else {
                    isAudioOnlyRoom = false;
                }
                if (JSONObject.has("audio")) {
                    mAudio = JSONObject.getBoolean("audio");
                } else {
                    mAudio = true;
                }
                if (JSONObject.has("video")) {
                    mVideo = JSONObject.getBoolean("video");
                } else {
                    mVideo = true;
                }

                if (JSONObject.has("data")) {
                    mData = JSONObject.getBoolean("data");
                } else {
                    mData = true;
                }
                // Granted permissions decide whether publishing goes on; a missing one returns
                // null except where video alone can be dropped.
                if (mAudio && mVideo) {
                    if (res != PermissionChecker.PERMISSION_GRANTED && rec != PermissionChecker.PERMISSION_GRANTED) {

                        reportErrorEventLogs(String.valueOf(5017), "event_media_access_denied", "permission denied");
                        setEnxStreamEventError("Camera & Microphone Access denied", 5017, "Failed to get Camera and Microphone Access to initiate local stream");
                        return null;// Missing permissions cannot proceed.

                    } else if (rec != PermissionChecker.PERMISSION_GRANTED) {

                        reportErrorEventLogs(String.valueOf(5017), "event_media_access_denied", "audio permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019, "Failed to get Microphone Access. Session may not conitnue");
                        return null;// Missing permissions cannot proceed.

                    } else if (res != PermissionChecker.PERMISSION_GRANTED) {

                        reportSuccessEventLogs("0000", "event_audio_device_access_success", "Mice premission Given");
                        reportErrorEventLogs(String.valueOf(5017), "event_media_access_denied", "video permission denied");
                        setEnxStreamEventError("Camera  Access denied", 5018, "Failed to get Camera Access. Stream may continue with Audio only");
                        mVideo = false;
                    } else if (res != PermissionChecker.PERMISSION_GRANTED && rec == PermissionChecker.PERMISSION_GRANTED) {
                        reportSuccessEventLogs("0000", "event_video_device_access_success", "Camera premission Given");
                    } else {
                        reportSuccessEventLogs("0000", "event_media_access_success", "Media premission Given");
                    }

                } else if (!mAudio && mVideo) {
                    if (res != PermissionChecker.PERMISSION_GRANTED) {
                        reportSuccessEventLogs("0000", "event_media_access_success", "Mice premission Given");
                        reportErrorEventLogs(String.valueOf(5017), "event_media_access_denied", "permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019, "Failed to get Microphone Access. Session may not conitnue");
                        return null;
                    }
                } else if (mAudio && !mVideo) {
                    if (rec != PermissionChecker.PERMISSION_GRANTED) {

                        reportErrorEventLogs(String.valueOf(5017), "event_media_access_denied", "permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019, "Failed to get Microphone Access. Session may not conitnue");
                        return null;// Missing permissions cannot proceed.
                    }
                } else if (!mAudio && !mVideo) {
                    return null;
                }

                if (JSONObject.has("audioMuted")) {
                    mAudioMuted = JSONObject.getBoolean("audioMuted");
                } else {
                    mAudioMuted = false;
                }
                // videoMuted is honoured only when a video source is held; otherwise video starts
                // unmuted.
                if (JSONObject.has("videoMuted") && mVideoSource != null) {
                    mVideoMuted = JSONObject.getBoolean("videoMuted");
                } else {
                    mVideoMuted = false;
                }
                JSONObject mVideoSizeCriteria = null;
                if (JSONObject.has("videoSize")) {
                    mVideoSizeCriteria = JSONObject.getJSONObject("videoSize");
                }

                if (mVideoSizeCriteria != null) {
                    if (mVideoSizeCriteria.has("minWidth")) {
                        mMinWidth = mVideoSizeCriteria.getInt("minWidth");
                    } else {
                        mMinWidth = 320;
                    }
                    if (mVideoSizeCriteria.has("minHeight")) {
                        mMinHeight = (mVideoSizeCriteria.getInt("minHeight"));
                    } else {
                        mMinHeight = 180;
                    }
                    // Max width and height are read only while both are still 0, so the first
                    // publish fixes them and later calls keep them. With no videoSize at all, the
                    // first call gives 640x480.
                    if (mMaxWidth == 0 && mMaxHeight == 0) {
                        if (mVideoSizeCriteria.has("maxWidth")) {
                            mMaxWidth = (mVideoSizeCriteria.getInt("maxWidth"));
                        } else {
                            mMaxWidth = 640;
                        }
                        if (mVideoSizeCriteria.has("maxHeight")) {
                            mMaxHeight = (mVideoSizeCriteria.getInt("maxHeight"));
                        } else {
                            mMaxHeight = 480;
                        }
                    }
                } else {
                    mMinWidth = 320;
                    mMinHeight = 180;
                    if (mMaxWidth == 0 && mMaxHeight == 0) {
                        mMaxWidth = 640;
                        mMaxHeight = 480;
                    }
                }
                // A missing name leaves the publisher name empty rather than keeping an earlier
                // one.
                if (JSONObject.has("name"))
                    publisherName = JSONObject.getString("name");
                else
                    publisherName = "";

                if (JSONObject.has("isVideoResolution")) {
                    isVideoResolution = JSONObject.getBoolean("isVideoResolution");
                } else {
                    isVideoResolution = false;
                }

                if (JSONObject.has("framerate")) {
                    mFrameRate = JSONObject.getInt("framerate");
                    // A frame rate of 30 or more is replaced and reported as info 5088, not
                    // rejected. For example, 30 becomes 25, or 20 when isVideoResolution is true.
                    // Values below 30 are kept as given.
                    if (mFrameRate >= 30) {
                        if (isVideoResolution)
                            mFrameRate = 20;
                        else
                            mFrameRate = 25;

                        reportEventInfo("Invaid Frame Rate", 5088, "Failed to initiate stream with invalid Frame Rate. Max Frame Rate is 30");

                    }
                } else {
                    if (isVideoResolution)
                        mFrameRate = 20;
                    else
                        mFrameRate = 25;
                }
                if (JSONObject.has("maxVideoLayers")) {
                    mMaxVideoLayers = JSONObject.getInt("maxVideoLayers");
                } else {
                    mMaxVideoLayers = 0;
                }
                // More than 3 layers stops publishing with 5084. The default of 0 and any smaller
                // value pass.
                if (mMaxVideoLayers > 3) {
                    reportEventError("Invalid Video Layer", 5084, "Failed to initialize Local Stream with invalid Vider Valyer. Max Video Layer supported is 3");
                    return null;
                }

            } catch (JSONException je) {
                mEnxUtilityManager.d(EnxConstant.LogId, "Parsing Publish Stream Info error" + je.getMessage());
                je.printStackTrace();
            }
            // The stream gets the current media stream, and eventState is created if no earlier
            // call made it.
            publishedStream.setMedia(lMS);
            if (eventState == null) {
                eventState = new JSONObject();
            }
        } catch (Exception ex) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Local Media Stream: " + ex.getMessage());
            ex.printStackTrace();
        }
        // Any early return gives null. Otherwise this is the stored stream, which may come from an
        // earlier call when publishingStream was null. Exceptions caught above also end here.
        return publishedStream;
    }

    private int subscribedCount = 0;
    private int subscriberStreamCount;

    private boolean subscribedDone = false;

    /**
     * The merge room is told on the calling thread. The observer and the re-subscribe run later on
     * the UI thread.
     */
    private void triggerAsideRoomConnect(JSONObject json){
        if(mergeRoom != null){
            mergeRoom.onAsideRoomConnected(json);
        }

        // Without an activity the callback and the re-subscribe are skipped.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxAsideRoomObserver != null)
                        mEnxAsideRoomObserver.onJoinedAsideRoom(EnxRoom.this,roomMetadata);

                    // The subscribe counters are reset before subscribing: count starts at 0 and
                    // the target is 2.
                    subscribedCount = 0;
                    subscriberStreamCount = 2;
                    subscribeAllStream(subscriberStreamCount, subscribedCount);
                }
            });
        }

    }

    private void asideRoomDisconnected(){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxAsideRoomObserver != null)
                        mEnxAsideRoomObserver.onDisconnectedAsideRoom(getJsonObject("Aside Room disconnected"));
                }
            });
        }

    }

    /**
     * Errors thrown by the observer are caught so the UI thread keeps running.
     */
    private void asideRoomError(){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mEnxAsideRoomObserver != null)
                            mEnxAsideRoomObserver.onFailedAsideRoom(getJsonObject("Failed to connect with aside room"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The event reaches the switch-room observer only while an activity is set.
     */
    private void triggerRoomSwitched(JSONObject json){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxSwitchRoomObserver != null)
                        mEnxSwitchRoomObserver.onRoomModeSwitched(json);
                }
            });
        }
    }

    /**
     * A null request is ignored without any report. A request without urlDetails gets 5138.
     */
    public void startLiveRecording(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("urlDetails") && jsonObject.getJSONObject("urlDetails") != null) {
                    // The checks run in this order: connected, not chat-only, moderator,
                    // subscription allows live recording. The first one that fails reports its
                    // error and ends the call.
                    if (!isConnected()) {
                        reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                        return;
                    }
                    if (isChatOnly) {
                        reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                        return;
                    }
                    if (!getRole().equalsIgnoreCase("moderator")) {
                        reportEventError("Unauthorized Access", 5003, "A User with participant role is not authorized to Start liverecording");
                        return;
                    }
                    // A subscription that is missing or lacks live_recording is treated like one
                    // that turns it off: error 1150.
                    if (subscriptionJsonObject != null && subscriptionJsonObject.has("live_recording")) {
                        if (subscriptionJsonObject.getBoolean("live_recording")) {
                            // Start goes ahead only when the state key is missing or holds the
                            // idle value "startliverecording".
                            if (eventState.has("startliverecording") && !eventState.getString("startliverecording").equalsIgnoreCase("startliverecording")) {
                                if (eventState.getString("startliverecording").equalsIgnoreCase("startliverecordingInProgress")) {
                                    reportEventError("You have already started live streaming.", 5122, "Start liverecording is in progress. Retrying to start liverecording is illegible");
                                    return;
                                }
                                if (eventState.getString("startliverecording").equalsIgnoreCase("startliverecordingStarted")) {
                                    reportEventError("Live Recording has already started.", 5139, "liverecording has already running. Retrying to start liverecording is illegible");
                                    return;
                                }
                            } else {
                                // The state becomes in-progress before the request is sent, so a
                                // repeat call gets 5122 until the acknowledgement arrives.
                                eventState.put("startliverecording", "startliverecordingInProgress");
                                JSONObject rtmpDetails = new JSONObject();
                                rtmpDetails.put("rtmpUrl", "");
                                // The request is sent with an rtmpDetails object added to the
                                // caller's JSON, which changes the caller's object.
                                jsonObject.put("rtmpDetails", rtmpDetails);
                                enxSignaling.startLiveRecording(jsonObject);
                            }
                        } else {
                            reportEventError("Feature not supported", 1150, "Current Subscription doesn't support Live recording ");
                            reportErrorEventLogs("1150", "event_start_live_recording_failed", "Start Live Recording  failed", "Not supported");
                        }
                    } else {
                        reportEventError("Feature not supported", 1150, "Current Subscription doesn't support Live recording ");
                        reportErrorEventLogs("1150", "event_start_live_recording_failed", "Start Live Recording  failed", "Not supported");
                    }
                } else {
                    reportEventError("Invalid liverecording Configuration", 5138, "Failed to start liverecording with invalid configuration parameter passed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopLiveRecording() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            if (!getRole().equalsIgnoreCase("moderator")) {
                reportEventError("Unauthorized Access", 5003, "A User with participant role is not authorized to stop liverecording");
                return;
            }
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("live_recording")) {
                if (subscriptionJsonObject.getBoolean("live_recording")) {
                    // Stop needs a recorded state other than idle. A start still in progress is
                    // refused with 5149.
                    if (eventState.has("startliverecording") && !eventState.getString("startliverecording").equalsIgnoreCase("startliverecording")) {
                        if (eventState.getString("startliverecording").equalsIgnoreCase("startliverecordingInProgress")) {
                            reportEventError("Trying to stop liverecording is not permitted when start liverecording is in progress", 5149, "Start liverecording is in progress. To stop liverecording is illegible");
                            return;
                        }
                        if (eventState.getString("startliverecording").equalsIgnoreCase("stopliverecordingInProgress")) {
                            reportEventError("Request to stop liveRecording is already in progress", 5150, "Stop liverecording is in progress. Retrying to stop liverecording is illegible");
                            return;
                        }
                        // The state is set before the request goes out, so a second stop gets 5150
                        // until the acknowledgement.
                        eventState.put("startliverecording", "stopliverecordingInProgress");
                        enxSignaling.stopLiveRecording();
                    } else {
                        reportEventError("Trying to stop live recording before starting is not permitted", 5140, "Liverecording is not running in room. To Stop liverecording is illegible");
                    }
                } else {
                    reportEventError("Feature not supported", 1150, "Current Subscription doesn't support Live recording ");
                    reportErrorEventLogs("1150", "event_start_live_recording_failed", "Stop Live Recording  failed", "Not supported");
                }
            } else {
                reportEventError("Feature not supported", 1150, "Current Subscription doesn't support Live recording ");
                reportErrorEventLogs("1150", "event_start_live_recording_failed", "Stop Live Recording  failed", "Not supported");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeLiveRecordingStart(Object... args) {
        try {
                // The payload is the first argument when present, otherwise the second; it must be
                // a JSONObject or the call is only logged.
                if(args[0] != null){
                    trigerStartLiveRecordingACK((JSONObject) args[0]);
                }else {
                    trigerStartLiveRecordingACK((JSONObject) args[1]);
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void trigerStartLiveRecordingACK(JSONObject jsonObject){
        JSONObject responseObject = null;
        try {
            if (jsonObject.has("status")){
                responseObject = jsonObject.getJSONObject("status");
                if(responseObject.has("resultCode")){
                    // Result code 0 or 7014 marks recording as started; any other code or a
                    // missing code returns to idle so start can be tried again. Without a status
                    // object the state is left as it is. The app is notified in every case.
                    if(responseObject.getInt("resultCode") == 0 || responseObject.getInt("resultCode") == 7014){
                        eventState.put("startliverecording", "startliverecordingStarted");
                    }else{
                        eventState.put("startliverecording", "startliverecording");
                    }
                }else{
                    eventState.put("startliverecording", "startliverecording");
                }
            }
            triggerAcknowledgeLiveRecordingStartInRoom(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeLiveRecordingStop(Object... args) {
        try {
            if(args[0] != null){
                trigerStoptLiveRecordingACK((JSONObject) args[0]);
            }else {
                trigerStoptLiveRecordingACK((JSONObject) args[1]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void trigerStoptLiveRecordingACK(JSONObject jsonObject){
        JSONObject responseObject = null;
        try {
            if (jsonObject.has("status")){
                responseObject = jsonObject.getJSONObject("status");
                if(responseObject.has("resultCode")){
                    // Result code 0 or 7014 returns to idle; anything else puts the state back to
                    // started, so stop can be sent again.
                    if(responseObject.getInt("resultCode") == 0 || responseObject.getInt("resultCode") == 7014){
                        eventState.put("startliverecording", "startliverecording");
                    }else{
                        eventState.put("startliverecording", "startliverecordingStarted");
                    }
                }else {
                    eventState.put("startliverecording", "startliverecordingStarted");
                }
            }
            triggerAcknowledgeLIveRecordingStopInRoom(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomLiveRecordingOn(JSONObject args) {
        try {
            triggerRoomLiveRecordingOn(args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomLiveRecordingOff(JSONObject args) {
        try {
            triggerRoomLiveRecordingOff(args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomLiveRecordingFailed(JSONObject args) {
        try {
            triggerRoomLiveRecordingFailed(args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomLiveRecordingUpdate(JSONObject args) {
        try {
            triggerRoomLiveRecordingUpdate(args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveRecordingOn(JSONObject json){
        try {
            // Only a moderator's recording state follows room events, and only when the event type
            // matches; every role's observer is still notified.
            if(getRole().equalsIgnoreCase("moderator")) {
                if (json.optString("type").equalsIgnoreCase("room-live-recording-on"))
                    eventState.put("startliverecording", "startliverecordingStarted");
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mEnxLiveRecordingObserver != null)
                            mEnxLiveRecordingObserver.onRoomLiveRecordingOn(json);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void triggerRoomLiveRecordingOff(JSONObject json){
        try {
            // A moderator goes back to idle on this event, which lets a new start through.
            if(getRole().equalsIgnoreCase("moderator")) {
                if(json.optString("type").equalsIgnoreCase("room-live-recording-off"))
                    eventState.put("startliverecording", "startliverecording");
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mEnxLiveRecordingObserver != null)
                            mEnxLiveRecordingObserver.onRoomLiveRecordingOff(json);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveRecordingFailed(JSONObject json){
        try {
            if(getRole().equalsIgnoreCase("moderator")) {
                // A failed recording resets a moderator's state to idle, like a stop.
                if(json.optString("type").equalsIgnoreCase("room-live-recording-failed"))
                    eventState.put("startliverecording", "startliverecording");
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mEnxLiveRecordingObserver != null)
                            mEnxLiveRecordingObserver.onRoomLiveRecordingFailed(json);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates never change the recording state; they are only passed to the observer.
     */
    private void triggerRoomLiveRecordingUpdate(JSONObject json){
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mEnxLiveRecordingObserver != null)
                            mEnxLiveRecordingObserver.onRoomLiveRecordingUpdate(json);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
