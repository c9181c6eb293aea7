package pelvania.Controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoSource;

public class EnxRoom implements EnxSignalingObserver,
        EnxRecyclerViewAdapter.ItemClickListener {

    private EnxStream publishedStream;
    private JSONArray streams;
    private EnxRoomObserver mEnxRoomObserver;
    protected JSONObject subscriptionJsonObject;
    /**
     * Volatile because timer and stats callbacks read it off the UI thread.
     */
    protected volatile Activity mActivity;
    private EnxSignaling enxSignaling;
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    private EnxUtilityManager mEnxUtilityManager = null;

    private Activity mFacialExpressionActivity;
    private EnxFacialExpressionObserver mEnxFacialExpressionObserver;
    private EnxFacialExpression enxFacialExpression;
    private Timer facialExpressionTimer;
    private Bitmap bitmap;
    protected HashMap<String, Boolean> facialExpressionMap = new HashMap<String, Boolean>();

    private VideoSource mVideoSource;
    private String googLocalAddress = "";
    private String googRemoteAddress = "";
    private String externalIp = "";

    private int mServerMaxVideoBW;
    private int mFrameRate;
    private int mMinWidth;
    private int mMinHeight;
    private int mMaxHeight;
    protected JSONObject eventState;
    private int mMaxWidth;
    private boolean isVideoResolution;
    private boolean reconnect_Flag_SelfMute;

    private List<JSONObject> uploadsInProgress;
    private List<JSONObject> downloadInProgress;

    /* For logging the log parsing */
    private String loggingVideoCodecName = "";

    private Timer publishTimer;
    private Timer subscribeTimer;
    private PeerConnection pc_local = null;

    /**
     * Waits 5000 ms once, so the stats read the candidate pair actually in use, and then emits one
     * publish log. It needs publishTimer to be set beforehand, or nothing is scheduled. The timer
     * is cancelled and cleared only after a log is emitted; without signaling it stays alive.
     */
    private void sendPublishLogs() {
        if (publishTimer != null) {
            publishTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pc_local.getStats(new StatsObserver() {
                        @Override
                        public void onComplete(StatsReport[] statsReports) {
                            parseStatReports(statsReports);
                            if (enxSignaling != null) {
                                enxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamPublishSuccess(EnxRoom.this, sendNegotiatedCodec(),
                                        googRemoteAddress, googLocalAddress, externalIp));
                                publishTimer.cancel();
                                publishTimer = null;
                            }
                        }
                    },null);
                }
            }, 5000L);
        }
    }

    /**
     * Same delayed stats log for one subscribed stream. Timer.cancel drops every task still queued
     * on subscribeTimer, so passing isTimerCancel true also drops logs for other streams not yet
     * sent. Once the field is cleared, later calls do nothing until it is set again.
     */
    private void sendSubscribeLogs(final PeerConnection peerconnection, final String streamId, final boolean isTimerCancel) {
        if (subscribeTimer != null) {
            subscribeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (peerconnection == null) return;
                    peerconnection.getStats(new StatsObserver() {
                        @Override
                        public void onComplete(StatsReport[] statsReports) {
                            parseStatReports(statsReports);
                            if (enxSignaling != null) {
                                enxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamSubscribeSuccess(EnxRoom.this, streamId, sendNegotiatedCodec(),
                                        googRemoteAddress, googLocalAddress, externalIp));
                                if (subscribeTimer != null && isTimerCancel) {
                                    subscribeTimer.cancel();
                                    subscribeTimer = null;
                                }
                            }
                        }
                    },null);
                }
            }, 5000L);
        }
    }

    /**
     * Duplicate value names keep the last value.
     */
    private Map<String, String> getReportMap(StatsReport report) {
        Map<String, String> reportMap = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }

    /**
     * Keeps the local and remote addresses of the active candidate pair only. If several pairs are
     * active, the last one read wins. If none is active, the previous values stay.
     */
    private void parseStatReports(StatsReport[] stats) {
        for (StatsReport report : stats) {
            if (report.type.equals("googCandidatePair")) {
                Map<String, String> reportMap = getReportMap(report);
                String activeConnection = reportMap.get("googActiveConnection");
                if (activeConnection != null && activeConnection.equals("true")) {
                    for (StatsReport.Value value : report.values) {
                        if (value.name.equalsIgnoreCase("googLocalAddress") && value.value != null)
                            googLocalAddress = value.value;
                        if (value.name.equalsIgnoreCase("googRemoteAddress") && value.value != null)
                            googRemoteAddress = value.value;
                    }
                }
            }
        }
    }

    private JSONObject sendNegotiatedCodec() {
        JSONObject codec = new JSONObject();
        try {
            JSONObject audiocodec = new JSONObject();
            // Audio is always reported as opus; video uses whatever codec name has been recorded
            // for logging.
            audiocodec.put("codec", "opus");
            codec.put("audio", audiocodec);
            JSONObject videocodec = new JSONObject();
            videocodec.put("codec", loggingVideoCodecName);
            codec.put("video", videocodec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return codec;
    }

    /**
     * Checks the user's min and max size against the server range by pixel area only, not by each
     * side. For example, with a server range of 320x240 (76800) to 1280x720 (921600), a user max
     * of 1920x1080 (2073600) is out of range: it resets to 1280x720 and reports info 1184. A zero
     * width or height counts as unset and takes the server value with no report.
     */
    private void handleResolutions(int minW, int minH, int maxW, int maxH) {
        int minRes = 0, maxRes = 0;
        minRes = minW * minH;
        maxRes = maxW * maxH;
        if (mMinWidth != 0 && mMinHeight != 0) {
            int uMin = mMinWidth * mMinHeight;
            if (uMin < minRes || uMin > maxRes) {
                mMinWidth = minW;
                mMinHeight = minH;
                reportEventInfo("user video resolution invalid range", 1184, "");
            }
        } else {
            mMinWidth = minW;
            mMinHeight = minH;
        }

        if (mMaxWidth != 0 && mMaxHeight != 0) {
            int uMax = mMaxWidth * mMaxHeight;
            if (uMax < minRes || uMax > maxRes) {
                mMaxWidth = maxW;
                mMaxHeight = maxH;
                reportEventInfo("user video resolution invalid range", 1184, "");
            }
        } else {
            mMaxWidth = maxW;
            mMaxHeight = maxH;
        }
        EnxCaptureQualityController mEnxCaptureQualityController = new EnxCaptureQualityController();
        // The list returned here is read as [width, height, fps]; its width and height replace the
        // max size chosen above.
        List<Object> videoSizeList = mEnxCaptureQualityController.adaptOutputFormat(mMaxWidth, mServerMaxVideoBW);
        mMaxWidth = Integer.parseInt(videoSizeList.get(0).toString());
        mMaxHeight = Integer.parseInt(videoSizeList.get(1).toString());
        if (isVideoResolution) {
            // Frame rate only rises, to the larger of the current and the returned value. With
            // isVideoResolution it is capped at 23. For example, current 15 and returned 30 gives
            // 23 with the flag and 30 without it.
            if (Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString())) > 23) {
                mFrameRate = 23;
            } else {
                mFrameRate = Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString()));
            }
        } else {
            mFrameRate = Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString()));
        }
        publishedStream.mMinWidth = mMinWidth;
        publishedStream.mMinHeight = mMinHeight;
        publishedStream.mMaxWidth = mMaxWidth;
        publishedStream.mMaxHeight = mMaxHeight;
        // Capture format changes reach the camera only when a video source exists. The published
        // stream fields above are updated either way.
        if (mVideoSource != null) {
            mVideoSource.adaptOutputFormat(mMaxWidth, mMaxHeight, mFrameRate);  //<width> <height> <fps>
            triggerFramerate();
        }
    }

    private String quality;

    /**
     * Caps max width and height by quality, each side on its own: HD gives 1280x720, SD 640x480,
     * and anything else, including a missing key, gives 352x288. Then it goes through the same
     * bandwidth adaptation and frame rate rule as handleResolutions. Any failure is swallowed and
     * leaves the values set so far.
     */
    private void gettingPublishVideoQuality(JSONObject videoProfile) {
        try {
            quality = videoProfile.optString("quality");
            if (quality.equalsIgnoreCase("HD")) {
                if (mMaxWidth > 1280) {
                    mMaxWidth = 1280;
                }
                if (mMaxHeight > 720) {
                    mMaxHeight = 720;
                }
            } else if (quality.equalsIgnoreCase("SD")) {
                if (mMaxWidth > 640) {
                    mMaxWidth = 640;
                }
                if (mMaxHeight > 480) {
                    mMaxHeight = 480;
                }
            } else {
                if (mMaxWidth > 352) {
                    mMaxWidth = 352;
                }
                if (mMaxHeight > 288) {
                    mMaxHeight = 288;
                }
            }

            EnxCaptureQualityController mEnxCaptureQualityController = new EnxCaptureQualityController();
            List<Object> videoSizeList = mEnxCaptureQualityController.adaptOutputFormat(mMaxWidth, mServerMaxVideoBW);
            mMaxWidth = Integer.parseInt(videoSizeList.get(0).toString());
            mMaxHeight = Integer.parseInt(videoSizeList.get(1).toString());
            if (isVideoResolution) {
                if (Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString())) > 23) {
                    mFrameRate = 23;
                } else {
                    mFrameRate = Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString()));
                }
            } else {
                mFrameRate = Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString()));
            }
            publishedStream.mMaxWidth = mMaxWidth;
            publishedStream.mMaxHeight = mMaxHeight;
            if (mVideoSource != null) {
                mVideoSource.adaptOutputFormat(mMaxWidth, mMaxHeight, mFrameRate);  //<width> <height> <fps>
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setEnxStreamEventInfo(String message, int code, String source) {
        reportEventInfo(message, code, source);
    }

    protected void setEnxStreamEventError(String message, int code, String source) {
        reportEventError(message, code, source);
    }

    /**
     * Observer calls go to the UI thread. They are dropped when no activity is set, and the
     * observer is read when the task runs, not when it is posted.
     */
    private void reportEventError(final String message, final int code, final String source) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        JSONObject jsonObject = getCustomJsonObject(message, code, source);
                        mEnxRoomObserver.onEventError(jsonObject);
                    }
                }
            });
        }
    }

    private void reportEventInfo(final String message, final int code, final String source) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        JSONObject jsonObject = getInfoJsonObject(message, code, source);
                        mEnxRoomObserver.onEventInfo(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Creates eventState on first use and then reuses the same object. Each call rewrites publish
     * and maps every id in streams to "subscribe". A stream without an id stops the loop, and the
     * state built so far is kept.
     */
    private JSONObject createStateMechanismJsonObject() {
        if (eventState == null) {
            eventState = new JSONObject();
        }
        try {
            eventState.put("publish", "publish");

            JSONObject subscribe = new JSONObject();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject streamJsonObject = streams.getJSONObject(i);
                subscribe.put(streamJsonObject.getString("id"), "subscribe");
            }
            eventState.put("subscribe", subscribe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventState;
    }

    /**
     * Restores room state. The recording is restarted first, and the mute is applied before
     * publish so the stream goes out already muted. Any exception along the way, including a
     * missing eventState, skips the publish.
     */
    private void resetEventState() {
        try {
            eventState.put("publish", "publish");

            JSONObject subscribe = new JSONObject();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject streamJsonObject = streams.getJSONObject(i);
                subscribe.put(streamJsonObject.getString("id"), "subscribe");
            }
            eventState.put("subscribe", subscribe);
            mEnxUtilityManager.d(EnxConstant.LogId, "resetEventState : " + eventState);

            if (eventState.has("startrecord")) {
                if (eventState.getString("startrecord").equalsIgnoreCase("recording")
                        || eventState.getString("startrecord").equalsIgnoreCase("recording_in_progress")) {
                    eventState.put("startrecord", "startrecord");
                    startRecord();
                }
            }
            if (eventState.has("self_mute_audio")) {
                if (eventState.getString("self_mute_audio").equalsIgnoreCase("hard_mute_audio")) {
                    JSONObject json = new JSONObject();
                    json.put("status", false);
                    json.put("moderator", "");
                    json.put("moderatorId", "");
                    // A hard mute found in the state is reapplied with status false and empty
                    // moderator fields.
                    publishedStream.hardMuteAudioRemotely(true, json, "");
                } else if (eventState.getString("self_mute_audio").equalsIgnoreCase("self_muted_audio")) {
                    reconnect_Flag_SelfMute = true;
                    publishedStream.muteAudio(true);
                }
            }
            publish(publishedStream);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Returns true if Live recording Config exists */
    private boolean validateLiveRecordingConfig(JSONObject json) {
        try {
            if (json.has("urlDetails")) {
                JSONObject urlDetailsObj = json.optJSONObject("urlDetails");
                if (urlDetailsObj.has("url")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* Returns true if RTMP and Live recording Config exists */
    private boolean validateStreamingConfig(JSONObject json) {
        try {
            if (json.has("rtmpDetails") && json.has("urlDetails")) {
                JSONObject rtmpJsonObject = json.getJSONObject("rtmpDetails");
                JSONObject urlDetails = json.getJSONObject("urlDetails");
                if (rtmpJsonObject.has("rtmpUrl") && urlDetails.has("url")) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Groups the flat stats array by stream. Each subscriberStreamId gets its own entry, in
     * first-seen order with no duplicates. The published stream id is always added last, and every
     * selfPubStat entry goes under it. For example, entries [a, selfPubStat, a] with published id
     * p give {a:[e0,e2], p:[e1]}. Ids are compared ignoring case.
     */
    private JSONObject parseJsonStats(JSONObject jsonArray) {

        if (mRemoteStream == null && mRemoteStream.size() == 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject resultsJsonObject = jsonArray.optJSONObject("statData");
            JSONArray jsonArray1 = resultsJsonObject.optJSONArray("stats");
            JSONObject jsonObj = null, jsonObject1 = null, jsonObject2 = null;
            String subscriberStreamId = null;
            List<String> streamList = new ArrayList<>();

            for (int i = 0; i < jsonArray1.length(); i++) {
                jsonObj = jsonArray1.optJSONObject(i);
                if (jsonObj.has("subscriberStreamId")) {
                    subscriberStreamId = jsonObj.getString("subscriberStreamId");
                    streamList.add(subscriberStreamId);
                }
            }

            Set<String> streamSet = new LinkedHashSet<>(streamList);
            streamSet.add(publishedStream.getId());

            for (String idString : streamSet) {
                JSONArray jsonArray2 = new JSONArray();
                for (int j = 0; j < jsonArray1.length(); j++) {
                    jsonObject1 = jsonArray1.getJSONObject(j);
                    if (jsonObject1.has("subscriberStreamId") && idString.equalsIgnoreCase(jsonObject1.getString("subscriberStreamId"))) {
                        jsonArray2.put(jsonObject1);

                    } else if (jsonObject1.has("streamType") && jsonObject1.getString("streamType").equalsIgnoreCase("selfPubStat")
                            && idString.equalsIgnoreCase(publishedStream.getId())) {
                        jsonArray2.put(jsonObject1);
                    }
                }
                jsonObject2 = new JSONObject();
                jsonObject2.put(idString, jsonArray2);
                // An id not found among remote streams is shown on the published stream's player
                // view.
                EnxStream enxStream = mRemoteStream.get(idString);
                if (enxStream == null) {
                    if(publishedStream.mEnxPlayerView != null)
                        publishedStream.mEnxPlayerView.setPlayerViewStats(jsonObject2);
                } else {
                    if(enxStream.mEnxPlayerView != null)
                        enxStream.mEnxPlayerView.setPlayerViewStats(jsonObject2);
                }
                jsonObject.put(idString, jsonArray2);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Replaces the previous subscription object each call and copies only the listed keys. If a
     * value is not a boolean, the copy stops there, and keys copied before it remain.
     */
    private void handleSubscription(JSONObject jsonObject) {
        try {
            subscriptionJsonObject = new JSONObject();
            if (jsonObject.has("audio_video"))
                subscriptionJsonObject.put("audio_video", jsonObject.getBoolean("audio_video"));
            if (jsonObject.has("audio_only"))
                subscriptionJsonObject.put("audio_only", jsonObject.getBoolean("audio_only"));
            if (jsonObject.has("hd"))
                subscriptionJsonObject.put("hd", jsonObject.getBoolean("hd"));
            if (jsonObject.has("recording"))
                subscriptionJsonObject.put("recording", jsonObject.getBoolean("recording"));
            if (jsonObject.has("sip_outbound"))
                subscriptionJsonObject.put("sip_outbound", jsonObject.getBoolean("sip_outbound"));
            if (jsonObject.has("canvas"))
                subscriptionJsonObject.put("canvas", jsonObject.getBoolean("canvas"));
            if (jsonObject.has("share"))
                subscriptionJsonObject.put("share", jsonObject.getBoolean("share"));
            if (jsonObject.has("sip_inbound"))
                subscriptionJsonObject.put("sip_inbound", jsonObject.getBoolean("sip_inbound"));
            if (jsonObject.has("live_recording"))
                subscriptionJsonObject.put("live_recording", jsonObject.getBoolean("live_recording"));
            if (jsonObject.has("paged_videos"))
                subscriptionJsonObject.put("paged_videos", jsonObject.getBoolean("paged_videos"));
            if (jsonObject.has("datastore"))
                subscriptionJsonObject.put("datastore", jsonObject.getBoolean("datastore"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Facial Expression
    protected void startFacialExpression() {

        View view = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        enxFacialExpression = EnxFacialExpression.newInstance();
        enxFacialExpression.setEnxFacialExpressionObserver(mEnxFacialExpressionObserver, this);
        FragmentTransaction fragmentTransaction = ((FragmentActivity) mFacialExpressionActivity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(view.getId(), enxFacialExpression, "morphous-fragment");
        fragmentTransaction.commit();

        facialExpressionTimer = new Timer();
        facialExpressionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (publishedStream == null || publishedStream.mEnxPlayerView == null)
                    return;
                publishedStream.mEnxPlayerView.captureScreenShot(new EnxScreenShotObserver() {
                    @Override
                    public void OnCapturedView(Bitmap bitmap) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        EnxConstant.g_data = bos.toByteArray();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Cancels captures before removing the fragment. Parts that were never started are left alone.
     */
    protected void stopFacialExpression() {

        if (facialExpressionTimer != null) {
            facialExpressionTimer.cancel();
            facialExpressionTimer = null;
        }
        if (enxFacialExpression != null) {
            enxFacialExpression.removeFragment();
        }
    }

    protected void setEnxFacialExpressionObserver(EnxFacialExpressionObserver enxFacialExpressionObserver, Activity facialExpressionactivity) {
        mEnxFacialExpressionObserver = enxFacialExpressionObserver;
        mFacialExpressionActivity = facialExpressionactivity;
    }

    /**
     * These flags are only stored in facialExpressionMap under fixed keys; a later call for the
     * same key overwrites the earlier value.
     */
    protected void enableFeatures(boolean isFeatureEnabled) {
        facialExpressionMap.put("Features", isFeatureEnabled);
    }

    protected void enableArousalValence(boolean isArousalValenceEnabled) {
        facialExpressionMap.put("ArousalValence", isArousalValenceEnabled);
    }

    protected void enableAttention(boolean isAttentionEnabled) {
        facialExpressionMap.put("Attention", isAttentionEnabled);
    }

    protected void enableAge(boolean isAgeEnabled) {
        facialExpressionMap.put("Age", isAgeEnabled);
    }

    protected void enablePose(boolean isPoseEnabled) {
        facialExpressionMap.put("Pose", isPoseEnabled);
    }

    protected void enableGender(boolean isGenderEnabled) {
        facialExpressionMap.put("Gender", isGenderEnabled);
    }

    protected void enableEmotion(boolean isEmotionEnabled) {
        facialExpressionMap.put("Emotion", isEmotionEnabled);
    }

    protected void enableDetector(boolean isDetectorEnabled) {
        facialExpressionMap.put("Detector", isDetectorEnabled);
    }

    protected void enableWish(boolean isWishEnabled) {
        facialExpressionMap.put("Wish", isWishEnabled);
    }


    /**
     * Removes only the first entry whose upJobId matches, ignoring case. Nothing happens if json
     * has no upJobId. Errors are swallowed.
     */
    private void removeFromUploadList(JSONObject json) {
        try {
            if (uploadsInProgress.size() > 0) {
                Iterator<JSONObject> iterator = uploadsInProgress.iterator();
                while (iterator.hasNext()) {
                    JSONObject fileJson = iterator.next();
                    if (json.has("upJobId")) {
                        if (fileJson.optString("upJobId").equalsIgnoreCase(json.optString("upJobId"))) {
                            System.out.println("Removing " + fileJson);
                            iterator.remove();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Same as removeFromUploadList but keyed on jobId.
     */
    private void removeFromDownloadList(JSONObject json) {
        try {
            if (downloadInProgress.size() > 0) {
                Iterator<JSONObject> iterator = downloadInProgress.iterator();
                while (iterator.hasNext()) {
                    JSONObject fileJson = iterator.next();
                    if (json.has("jobId")) {
                        if (fileJson.optString("jobId").equalsIgnoreCase(json.optString("jobId"))) {
                            System.out.println("Removing " + fileJson);
                            iterator.remove();
                            return;
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * For upload start, the file fields are read from data."0"; if data is missing, a
     * NullPointerException escapes. Size is stored as text with "KB" appended, for example
     * "120KB". Unknown events return an empty object.
     */
    private JSONObject fileDetails(JSONObject dataJson, String event) throws JSONException {
        JSONObject fileObj = new JSONObject();
        switch (event) {
            case "fs-upload-started":
                JSONObject jsonObject1 = dataJson.optJSONObject("data").optJSONObject("0");
                fileObj.put("name", jsonObject1.optString("name"));
                fileObj.put("type", jsonObject1.optString("type"));
                fileObj.put("size", jsonObject1.optString("size") + "KB");
                fileObj.put("lastModifiedDate", jsonObject1.optString("lastModifiedDate"));
                fileObj.put("lastModified", jsonObject1.optString("lastModified"));
                return fileObj;
            case "fs-file-available":
                fileObj.put("name", dataJson.optString("name"));
                fileObj.put("size", dataJson.optString("size") + "KB");
                fileObj.put("speed", dataJson.optString("speed"));
                fileObj.put("createdAt", dataJson.optString("createdAt"));
                fileObj.put("dlimit", dataJson.optString("dlimit"));
                fileObj.put("time", dataJson.optString("time"));
                fileObj.put("expiresAt", dataJson.optString("expiresAt"));
                fileObj.put("timeLimit", dataJson.optString("timeLimit"));
                return fileObj;
        }
        return fileObj;
    }
}
