package pelvania.Controller;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.VideoSource;

/**
 * Receives signaling events and forwards them to the registered observers. Every observer call is
 * posted to the UI thread through mActivity, and an event is dropped when mActivity is null.
 * Observers are checked for null inside the posted runnable, at the time it runs.
 */
public class EnxRoom implements EnxSignalingObserver,
        EnxRecyclerViewAdapter.ItemClickListener {

    // ===============================================================
    // ------------------------- definations ------------------------
    // ===============================================================
    protected volatile Activity mActivity;
    private EnxSignaling enxSignaling;
    private EnxUtilityManager mEnxUtilityManager = null;
    private String mClientId;
    private EnxStream publishedStream;
    private List<EnxStream> storedActiveList;
    private EnxRoomObserver mEnxRoomObserver;
    private EnxLockRoomManagementObserver mEnxLockRoomManagementObserver;
    private EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;
    private EnxTalkerNotificationObserver mEnxTalkerNotificationObserver;
    private EnxLiveStreamingObserver mEnxLiveStreamingObserver;
    private EnxScreenShotObserver mEnxScreenShotObserver;
    private EnxStatsObserver mEnxStatsObserver;
    private EnxAnnotationObserver mEnxAnnotationObserver;
    private EnxCanvasObserver mEnxCanvasObserver;
    private EnxSwitchRoomObserver mEnxSwitchRoomObserver;
    protected JSONObject mPlayerConfiguration;
    /**
     * Keyed by streamId. It is read on the calling thread in the canvas and annotation start
     * handlers and on the UI thread in their stop handlers.
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    private boolean rooomLock = false;
    protected JSONObject eventState;
    private boolean isVideoResolution;
    private int mFrameRate, mSelfMaxBW, mMaxWidth, mMaxHeight;
    View view;
    private VideoSource mVideoSource;
    /**
     * These flags are static, so they are shared by every EnxRoom instance in the process.
     */
    protected static boolean mEnableTalkerNotification = false;
    protected static boolean stasEnable = false;
    /**
     * Must hold both bpsQualityMapTable and camResTable for setServerResolution to apply anything.
     */
    private JSONObject videoBitrateQualityMap;
    private int subscribedCount = 0;
    private int subscriberStreamCount;

    private JSONObject canvasJsonObject;


    // ================================================================
    // -------------------triggerAcknowledgements List------------------
    // ================================================================
    private void triggerAcknowledgeSelfBandwidthAlert(final JSONObject jsonObject) {
        // The alert needs both message and bandwidth; otherwise it is only logged. Bandwidth
        // arrives as a string, and a non-numeric value throws into the catch before anything is
        // changed.
        try {
            mEnxUtilityManager.d(EnxConstant.LogId, "SelfBandwidthAlert: " + jsonObject);
            if (jsonObject.has("message") && jsonObject.has("bandwidth")) {
                int video_bandwidth = Integer.valueOf(jsonObject.getString("bandwidth"));
                // The bitrate is set to the self maximum, not to the alerted value; only the
                // resolution follows the alerted bandwidth.
                updateBitRate(mSelfMaxBW);
                setServerResolution(video_bandwidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded to the observer unchanged; unlike the self alert, it does not touch the local
     * capture.
     */
    private void subscriberBandwidthAlert(JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mEnxRoomObserver != null) mEnxRoomObserver.onRoomBandwidthAlert(jsonObject);
            });
        }
    }

    /**
     * Picks the capture size and frame rate for a target bandwidth from videoBitrateQualityMap. It
     * needs both bpsQualityMapTable and camResTable. If either is missing, the array access throws
     * into the catch and the current size and rate stay as they were.
     */
    private void setServerResolution(int max_video_bw_target) {
        try {
            JSONArray pArray = null;
            JSONArray cArray = null;
            if (videoBitrateQualityMap.has("bpsQualityMapTable"))
                pArray = videoBitrateQualityMap.getJSONArray("bpsQualityMapTable");
            if (videoBitrateQualityMap.has("camResTable"))
                cArray = videoBitrateQualityMap.getJSONArray("camResTable");

            // the first quality entry below the target bandwidth selects the resolution
            int resIndex = -1;
            // The scan stops at the first entry whose kbps is strictly below the target, so table
            // order decides the pick. With entries of 800, 400 and 200 kbps and a target of 500,
            // the 400 entry wins. If no entry is below the target, resIndex stays -1 and nothing
            // changes, not even mFrameRate.
            for (int i = 0; i < pArray.length(); i++) {
                JSONObject pOb = pArray.optJSONObject(i);
                if (pOb.optInt("kbps") < max_video_bw_target) {
                    resIndex = pOb.optJSONObject("resTable").optInt("index");
                    this.mFrameRate = pOb.optJSONObject("fps").optInt("max");
                    // When isVideoResolution is set, the frame rate is capped at 23: a table max
                    // of 30 becomes 23, and a max of 15 stays 15.
                    if (isVideoResolution && mFrameRate > 23) {
                        this.mFrameRate = 23;
                    } else {
                        this.mFrameRate = pOb.optJSONObject("fps").optInt("max");
                    }
                    break;
                }
            }
            if (resIndex != -1) {
                int height = 0, width = 0;
                // If resIndex is past the end of camResTable, or the res list is empty, width and
                // height stay 0, and 0 is what gets passed on below.
                if (cArray.length() > resIndex) {
                    JSONArray rArray = cArray.optJSONObject(resIndex).optJSONArray("res");
                    if (rArray.length() > 0) {
                        height = rArray.optJSONObject(0).optInt("height");
                        width = rArray.optJSONObject(0).optInt("width");
                    }
                }

                mEnxUtilityManager.d(EnxConstant.LogId, "resolutions server: " + width + " :   " + height + " : " + mFrameRate + " : " + resIndex + " : " + max_video_bw_target);

                // The controller gets only the table width and the target. Its result holds the
                // width at index 0 and the height at index 1, each parsed back from its string
                // form. The table height is only logged.
                List<Object> obj = new EnxCaptureQualityController().adaptOutputFormat(width, max_video_bw_target);
                mMaxWidth = Integer.parseInt(obj.get(0).toString());
                mMaxHeight = Integer.parseInt(obj.get(1).toString());

                // The published stream's limits are updated even when there is no video source.
                // The capture itself and triggerFramerate change only when mVideoSource is set.
                publishedStream.mMaxWidth = mMaxWidth;
                publishedStream.mMaxHeight = mMaxHeight;
                if (mVideoSource != null) {
                    mVideoSource.adaptOutputFormat(mMaxWidth, mMaxHeight, mFrameRate);
                    triggerFramerate();
                }

                mEnxUtilityManager.d(EnxConstant.LogId, "resolutions setted: " + mMaxWidth + " :   " + mMaxHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void triggerAcknowledgeSwitchUserRole(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onSwitchedUserRole(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeExtendConference(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onConferencessExtended(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeLockedRoom(final JSONObject jsonObject) {
        // The lock flag is set on the calling thread before the UI post, so it reflects the ack
        // even with no lock observer or no activity.
        rooomLock = true;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLockRoomManagementObserver != null) {
                        mEnxLockRoomManagementObserver.onAckLockRoom(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeUnLockedRoom(final JSONObject jsonObject) {
        rooomLock = false;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLockRoomManagementObserver != null) {
                        mEnxLockRoomManagementObserver.onAckUnLockRoom(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeDropUserInRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onAckDropUser(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeDestroyInRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onAckDestroy(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeStreamingStartInRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLiveStreamingObserver != null)
                        mEnxLiveStreamingObserver.onAckStartStreaming(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeStreamingStopInRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLiveStreamingObserver != null)
                        mEnxLiveStreamingObserver.onAckStopStreaming(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeRoomSwitched(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxSwitchRoomObserver != null)
                        mEnxSwitchRoomObserver.onAckSwitchedRoom(jsonObject);
                }
            });
        }
    }

    /**
     * Sets up a remote stream to show a canvas. The stream is looked up by streamId; an unknown id
     * gives null, the first call on it throws into the catch, and the observer is never told.
     * Stream fields are reset on the calling thread, and the player view is built on the UI
     * thread.
     */
    private void triggerCanvasStarted(final JSONObject jsonObject) {

        try {
            final EnxStream stream = mRemoteStream.get(jsonObject.optString("streamId"));
            stream.setMediaType("");
            stream.setAudioOnlyStream(false);

            String name = jsonObject.optString("name");
            stream.getAttributes().put("name", name);
            stream.setName(name);
            stream.setReasonForMuteVideo("");
            stream.setVideoAspectRatio("");

            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any existing player view is released before a new one is attached, so
                        // the stream never keeps two renderers. The screenshot overlay is always
                        // added, and stats icons follow the static stasEnable flag.
                        if (stream.mEnxPlayerView == null) {
                            EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                            enxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            stream.attachRenderer(enxPlayerView);
                            enxPlayerView.createScreenShotOverlayIcons();
                            enxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            if (stasEnable) enxPlayerView.createStatsOverlayIcons();
                            else enxPlayerView.removeStatsOverlayIcons();
                        } else {
                            stream.mEnxPlayerView.release();
                            stream.mEnxPlayerView = null;
                            EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                            enxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            stream.attachRenderer(enxPlayerView);
                            enxPlayerView.createScreenShotOverlayIcons();
                            enxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            if (stasEnable) enxPlayerView.createStatsOverlayIcons();
                            else enxPlayerView.removeStatsOverlayIcons();
                        }
                        if (mEnxCanvasObserver != null) mEnxCanvasObserver.onCanvasStarted(stream);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup and teardown both run on the UI thread. The renderer is detached before the view is
     * released, and the view is nulled so a later start builds a fresh one.
     */
    private void triggerCanvasStopped(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final EnxStream stream = mRemoteStream.get(jsonObject.optString("streamId"));
                        if (stream.mEnxPlayerView != null) {
                            stream.detachRenderer();
                            stream.mEnxPlayerView.removeStatsOverlayIcons();
                            stream.mEnxPlayerView.removeScreenShotOverlayIcons();
                            stream.mEnxPlayerView.release();
                            stream.mEnxPlayerView = null;
                        }
                        // canvasJsonObject is cleared only when a canvas observer is registered.
                        if (mEnxCanvasObserver != null) {
                            canvasJsonObject = null;
                            mEnxCanvasObserver.onCanvasStopped(stream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same rebuild as the canvas start, reported to the annotation observer instead.
     */
    private void triggerAnnotationStarted(final JSONObject jsonObject) {
        try {
            final EnxStream stream = mRemoteStream.get(jsonObject.optString("streamId"));
            stream.setMediaType("");
            stream.setAudioOnlyStream(false);

            String name = jsonObject.optString("name");
            stream.getAttributes().put("name", name);
            stream.setName(name);
            stream.setReasonForMuteVideo("");
            stream.setVideoAspectRatio("");

            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stream.mEnxPlayerView == null) {
                            EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                            enxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            stream.attachRenderer(enxPlayerView);
                            enxPlayerView.createScreenShotOverlayIcons();
                            enxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            if (stasEnable) enxPlayerView.createStatsOverlayIcons();
                            else enxPlayerView.removeStatsOverlayIcons();
                        } else {
                            stream.mEnxPlayerView.release();
                            stream.mEnxPlayerView = null;
                            EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                            enxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            stream.attachRenderer(enxPlayerView);
                            enxPlayerView.createScreenShotOverlayIcons();
                            enxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            if (stasEnable) enxPlayerView.createStatsOverlayIcons();
                            else enxPlayerView.removeStatsOverlayIcons();
                        }
                        if (mEnxAnnotationObserver != null)
                            mEnxAnnotationObserver.onAnnotationStarted(stream);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerAnnotationStopped(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final EnxStream stream = mRemoteStream.get(jsonObject.optString("streamId"));
                        if (stream.mEnxPlayerView != null) {
                            stream.detachRenderer();
                            stream.mEnxPlayerView.removeStatsOverlayIcons();
                            stream.mEnxPlayerView.removeScreenShotOverlayIcons();
                            stream.mEnxPlayerView.release();
                            stream.mEnxPlayerView = null;
                        }
                        // Annotation stop clears canvasJsonObject too, the same field the canvas
                        // stop clears.
                        if (mEnxAnnotationObserver != null) {
                            canvasJsonObject = null;
                            mEnxAnnotationObserver.onAnnotationStopped(stream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Stats are parsed on the UI thread, and a null parse result is not delivered.
     */
    private void triggerStatsSubscription(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStatsObserver != null) {
                        JSONObject mStatsObject = parseJsonStats(jsonObject);
                        if (mStatsObject != null) mEnxStatsObserver.onReceivedStats(mStatsObject);
                    }
                }
            });
        }
    }

    private void triggerGenericEvents(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxAdvancedOptionsObserver != null)
                        mEnxAdvancedOptionsObserver.onAdvancedOptionsUpdate(jsonObject);
                }
            });
        }
    }

    /**
     * Nothing happens here, speaker icons included, unless a talker notification observer is
     * registered. A payload with result is a subscribe or unsubscribe ack, chosen by the static
     * mEnableTalkerNotification. A payload without result but with data is a talker update.
     */
    private void triggerAckTalkerAndSpeakerNotification(JSONObject jsonObject) {
        if (mEnxTalkerNotificationObserver != null) {
            try {
                if (jsonObject.has("result")) {
                    if (mEnableTalkerNotification) {
                        JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                        if (resultJsonObject.getString("msg").equalsIgnoreCase("Success")) {
                            onAckSubscribeTalkerNotification(resultJsonObject);
                            eventState.put("subscribe_talker_notofication", "subscribed_talker_notofication");
                        } else {
                            eventState.put("subscribe_talker_notofication", "subscribe_talker_notofication");
                        }
                    } else {
                        JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                        if (resultJsonObject.getString("msg").equalsIgnoreCase("Success")) {
                            onAckUnsubscribeTalkerNotification(resultJsonObject);
                            eventState.put("subscribe_talker_notofication", "subscribe_talker_notofication");
                        }
                    }
                } else {
                    if (jsonObject.has("data")) {
                        setandRemoveSpekerIconsforPlayer(jsonObject);
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Everything below runs on the UI thread, and triggerSpeakerNotification is called only after
     * all icons are updated. A data entry that is not an object throws a JSONException and skips
     * both the icon update and the notification.
     */
    private void setandRemoveSpekerIconsforPlayer(final JSONObject jsonObject) {
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("Notification:", jsonObject + "======================================");
                            ArrayList mTalkerStreamIDs = new ArrayList();
                            JSONArray spekerDataJsonArray = jsonObject.optJSONArray("data");
                            for (int i = 0; i < spekerDataJsonArray.length(); i++) {
                                JSONObject resultJsonObject = spekerDataJsonArray.getJSONObject(i);
                                if (resultJsonObject != null) {
                                    JSONArray mUsers = resultJsonObject.optJSONArray("users");
                                    for (int j = 0; j < mUsers.length(); j++) {
                                        // This local mClientId shadows the field; it holds a
                                        // talker's client id, later matched against each stored
                                        // stream's mClientId.
                                        String mClientId = mUsers.optJSONObject(j).optString("clientId");
                                        mTalkerStreamIDs.add(mClientId);
                                    }
                                }
                            }
                            // Overlay icons are created only for a listed client whose stream
                            // reports audio inactive; every other stored stream, listed or not,
                            // has them removed. Streams without a player view are left alone.
                            if (storedActiveList != null && storedActiveList.size() > 0) {
                                for (int i = 0; i < storedActiveList.size(); i++) {
                                    EnxStream tempStream = storedActiveList.get(i);
                                    if (mTalkerStreamIDs.contains(tempStream.mClientId)) {
                                        if (!tempStream.isAudioActive()) {
                                            if (tempStream.mEnxPlayerView != null) {
                                                tempStream.mEnxPlayerView.createAudioApiOverlayIcons();
                                            }
                                        } else {
                                            if (tempStream.mEnxPlayerView != null) {
                                                tempStream.mEnxPlayerView.removeAudioApiOverlayIcons();
                                            }
                                        }
                                    } else {
                                        if (tempStream.mEnxPlayerView != null) {
                                            tempStream.mEnxPlayerView.removeAudioApiOverlayIcons();
                                        }
                                    }
                                }
                            }
                            triggerSpeakerNotification(jsonObject);
                        } catch (JSONException o) {

                        }


                    }
                });
            }
        } catch (Exception e) {

        }
    }


    private void triggerAckAddPinnedUser(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onAckPinUsers(jsonObject);
                }
            });
        }
    }

    private void triggerAckRemovePinnedUser(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onAckUnpinUsers(jsonObject);
                }
            });
        }
    }

    private void triggerAckAddSpotlightUser(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null)
                        mEnxRoomObserver.onAckAddSpotlightUsers(jsonObject);
                }
            });
        }
    }

    private void triggerAckRemoveSpotlightUser(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null)
                        mEnxRoomObserver.onAckRemoveSpotlightUsers(jsonObject);
                }
            });
        }
    }

    private void triggerGetAdvancedOptions(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxAdvancedOptionsObserver != null)
                        mEnxAdvancedOptionsObserver.onGetAdvancedOptions(jsonObject);
                }
            });
        }
    }

    private void triggerRoleChanged(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null)
                        mEnxRoomObserver.onUserRoleChanged(jsonObject);
                }
            });
        }
    }

    /**
     * Runs only when a room observer is registered. If the activity is already finishing, the
     * socket is closed and onRoomConnected is never called.
     */
    private void triggerRoomConnect(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {

                        if (mActivity != null && mActivity.isFinishing()) {
                            if (enxSignaling != null) {
                                enxSignaling.closeSocket();
                            }

                            System.out.print("Enablex  finish"+mActivity);

                        } else {
                            mEnxRoomObserver.onRoomConnected(EnxRoom.this, jsonObject);
                            // The counters are reset only after the observer has been told.
                            // subscriberStreamCount is set to 2 before being handed to
                            // subscribeAllStream along with 0.
                            subscribedCount = 0;
                            subscriberStreamCount = 2;
                            subscribeAllStream(subscriberStreamCount, 0);
                        }
                    }
                }
            });
        }
    }

}
