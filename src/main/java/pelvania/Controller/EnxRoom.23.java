package pelvania.Controller;

import android.app.Activity;
import android.view.View;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

/**
 * Room controller that receives signaling events and hands them to the registered observers.
 * Callbacks are posted to the UI thread through mActivity, so while mActivity is null most events
 * are dropped without reaching any observer.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    protected JSONObject mPlayerConfiguration;
    protected JSONObject eventState;
    private List<JSONObject> availableFilesJSON;
    private EnxReconnectObserver mEnxReconnectObserver;
    private EnxBandwidthObserver mEnxBandwidthObserver;
    private String roomDisconnected = "Room Disconnected";
    private EnxLogsObserver mEnxLogsObserver;
    private EnxFileShareObserver mEnxFileShareObserver;
    private EnxScreenShareObserver mEnxScreenShareObserver;
    private EnxRecordingObserver mEnxRecordingObserver;
    private EnxMuteRoomObserver mEnxMuteRoomObserver;
    private EnxTalkerObserver mEnxTalkerObserver;

    private EnxRoomMuteUserObserver enxRoomMuteUserObserver;
    private EnxStatsObserver mEnxStatsObserver;
    private EnxStream localAnswerStream;

    private EnxStream publishedStream;
    private EnxStream canvasStream;

    protected static boolean stasEnable;
    private MyPcObserver pcObsPublish;

    private String mediaConfiguration;
    View view;
    private int fileIndex = 0;

    private boolean moderatorHardMuteActiveState;

    private EnxScreenShotObserver mEnxScreenShotObserver;


    private SessionDescription localAnswerSdp;

    private String messageToUser = "";

    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;

    private int mSelfMaxBW;
    private int mServerMaxVideoBW;

    /**
     * Volatile so that a change made on one thread is seen by signaling callbacks running on other
     * threads.
     */
    protected volatile Activity mActivity;
    private String mClientId;
    private String mToken;
    private HashMap<String, SessionDescription> LocalSDPHashMap = new HashMap<>();
    private EnxUtilityManager mEnxUtilityManager = null;
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    private EnxRoomObserver mEnxRoomObserver;


    private void triggerScreenSharedStart(final JSONObject screenShareSuccessData) {
        try {
            // While eventState says "screenshare_started", this event answers this client's own
            // share request. Otherwise it describes a share started by someone else, found in
            // mRemoteStream by streamId.
            if (eventState.has("annotations") && eventState.getString("annotations").equalsIgnoreCase("screenshare_started")) {
                if (screenShareSuccessData.has("result")) {
                    if(screenShareSuccessData.getInt("result")==0) {
                        reportSuccessEventLogs("0000", "event_start_screenshare_success", "Screen shared Started", "Screen shared Started With :" + screenShareSuccessData.get("clientId"));
                        // Audio on the canvas stream is muted only when the server reports result
                        // 0.
                        canvasStream.muteAudioForScreenshare();
                    }else {
                        reportErrorEventLogs("1145", "event_start_screenshare_failed", "Screen shared failed", "Strat Screen shared failed With :" + screenShareSuccessData.get("clientId"));
                    }
                }
                if (mEnxScreenShareObserver != null) {
                    mEnxScreenShareObserver.onStartScreenShareACK(screenShareSuccessData);
                }
            } else {
                final EnxStream stream = mRemoteStream.get(screenShareSuccessData.optString("streamId"));
                // The stream entry is reused for the share, so fields left from its earlier media
                // are reset before a view is built for it.
                stream.setMediaType("");
                stream.mClientId = screenShareSuccessData.optString("clientId");
                if(screenShareSuccessData.has("layout")){
                    stream.mLayout = screenShareSuccessData.getString("layout");
                }

                stream.setAudioOnlyStream(false);
                String name = screenShareSuccessData.optString("name");
                stream.getAttributes().put("name", name);
                stream.setName(name);
                stream.setReasonForMuteVideo("");
                stream.setVideoAspectRatio("");

                // View creation and the onScreenSharedStarted callback happen only when an
                // activity is set. Without one the stream fields are still updated, but no view is
                // built and the observer is not told.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Both branches end with a new player view built from the current
                            // mPlayerConfiguration. An existing view is released first, so
                            // overlays and options from a previous share do not carry over.
                            if (stream.mEnxPlayerView == null) {
                                EnxPlayerView stub = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                                stub.setPlayerViewOptions(mPlayerConfiguration);
                                stream.attachRenderer(stub);
                                stub.createScreenShotOverlayIcons();
                                stub.setScreenShotObserver(mEnxScreenShotObserver);
                                // The stats overlay follows the static stasEnable flag at the time
                                // the view is built.
                                if (stasEnable) {
                                    stub.createStatsOverlayIcons();
                                } else {
                                    stub.removeStatsOverlayIcons();
                                }
                            }
                            else {
                                stream.mEnxPlayerView.release();
                                stream.mEnxPlayerView = null;
                                EnxPlayerView stub = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                                stub.setPlayerViewOptions(mPlayerConfiguration);
                                stream.attachRenderer(stub);
                                stub.createScreenShotOverlayIcons();
                                stub.setScreenShotObserver(mEnxScreenShotObserver);
                                if (stasEnable) {
                                    stub.createStatsOverlayIcons();
                                } else {
                                    stub.removeStatsOverlayIcons();
                                }
                            }
                            if (mEnxScreenShareObserver != null) {
                                mEnxScreenShareObserver.onScreenSharedStarted(stream);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerScreenSharedStop(final JSONObject screenShareStopData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject updatedBandwidthDetails = new JSONObject();
                        // A self limit of 0 means none is set, so the server's maximum applies.
                        // For example, with mSelfMaxBW 0 and mServerMaxVideoBW 800, maxVideoBW
                        // becomes 800.
                        if (mSelfMaxBW == 0) {
                            updatedBandwidthDetails.put("maxVideoBW", mServerMaxVideoBW);
                        } else {
                            updatedBandwidthDetails.put("maxVideoBW", mSelfMaxBW);
                        }
                        updatedBandwidthDetails.put("minVideoBW", "120");
                        updatedBandwidthDetails.put("maxAudioBW", "120");
                        updatedBandwidthDetails.put("minAudioBW", "120");

                        // Bandwidth is restored on every stop event, whether the share was local
                        // or remote, before the event is routed.
                        updateConfiguration(updatedBandwidthDetails);

                        if (eventState.has("annotations") && eventState.getString("annotations").equalsIgnoreCase("screenshare_started")) {
                            // The state is cleared before the observer runs, so the next start or
                            // stop event is no longer treated as this client's own share.
                            eventState.put("annotations", "annotations");
                            if (screenShareStopData.has("result")) {
                                if (screenShareStopData.getInt("result") == 0) {
                                    reportSuccessEventLogs("0000", "event_stop_screenshare_success", "Screen shared stopprd", "Screen shared has stopped");
                                } else {
                                    reportErrorEventLogs("0000", "event_stop_screenshare_failed", "Screen shared failed", "Stop Screen shared failed");
                                }
                            }
                            if (mEnxScreenShareObserver != null) {
                                mEnxScreenShareObserver.onStoppedScreenShareACK(screenShareStopData);
                            }
                        } else {
                            EnxStream remoteStream = mRemoteStream.get(screenShareStopData.optString("streamId"));
                            if (remoteStream.mEnxPlayerView != null) {
                                // The renderer is detached and overlays are removed before
                                // release. The field is then nulled so the next share start builds
                                // a fresh view.
                                remoteStream.detachRenderer();
                                remoteStream.mEnxPlayerView.removeStatsOverlayIcons();
                                remoteStream.mEnxPlayerView.removeScreenShotOverlayIcons();
                                remoteStream.mEnxPlayerView.release();
                                remoteStream.mEnxPlayerView = null;
                            }
                            if (mEnxScreenShareObserver != null) {
                                mEnxScreenShareObserver.onScreenSharedStopped(remoteStream);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void triggerAcknowledgeLogUpload(final JSONObject message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLogsObserver != null) {
                        mEnxLogsObserver.onLogUploaded(message);
                    }
                }
            });
        }
    }

    private void triggerBandwidthUpdate(final JSONArray jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBandwidthObserver != null) {
                        mEnxBandwidthObserver.onBandWidthUpdated(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Share-stream and canvas-stream events are delivered through the bandwidth observer, so they
     * are lost if only other observers are set.
     */
    private void triggerSharedStreamEvent(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBandwidthObserver != null) {
                        mEnxBandwidthObserver.onShareStreamEvent(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerCanvasStreamEvent(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBandwidthObserver != null) {
                        mEnxBandwidthObserver.onCanvasStreamEvent(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Stream removal is processed only while a room observer is registered.
     */
    private void triggerStreamRemoved(EnxStream streamRem, String streamId) {
        if (mEnxRoomObserver != null) {
            streamRemoved(streamRem, false);
        }
    }

    private void triggerMediaAvailable(EnxStream streamAvail) {
        attachRenderer(streamAvail);
    }

    private void triggerReconnect(int attempt) {
        if (mEnxReconnectObserver != null) {
            // An attempt value of 1 here means the reconnect attempts are exhausted, and the user
            // is told. Any other value joins again with the stored token.
            if (attempt == 1) {
                triggerReconnectToUser("Maximum attempt reached");
                mEnxUtilityManager.d(EnxConstant.LogId, "triggerReconnect Maximum attempt reached");
            } else {
                setToken(mToken);
                mEnxUtilityManager.d(EnxConstant.LogId, "triggerReconnect Reconnecting");

            }
        }
    }

    private void triggerReconnectToUser(final String message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxReconnectObserver != null) {
                        mEnxReconnectObserver.onReconnect(message);
                    }
                }
            });
        }
    }

    private void triggerDisconnect(int method) {
        // Only method 0 reports the disconnect to the app. Other values do nothing.
        if (mEnxRoomObserver != null && method == 0) {
            try {

                if (eventState != null) {
                    // eventState is marked disconnected on the calling thread before the UI
                    // callback is posted.
                    eventState.put("disconnect", "kDisconnected");
                }
                reportSuccessEventLogs("0000", "event_room_disconnection_success", "Room Disconnected");
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The room observer is notified before destroyAllObservers runs.
                            mEnxRoomObserver.onRoomDisConnected(getJsonObject(roomDisconnected));
                            destroyAllObservers();

                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void triggerUserConnected(final JSONObject data) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onUserConnected(data);
                    }
                }
            });
        }
    }

    private void triggerUserDisConnected(final JSONObject data) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onUserDisConnected(data);
                    }
                }
            });
        }
    }

    private void triggerReceivedChatData(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Messages without a "type" key are ignored.
                        if (jsonObject.has("type")) {
                            String chatData = jsonObject.getString("type");
                            if (chatData.equalsIgnoreCase("data-internal-in")) {
                                String fileType = jsonObject.optJSONObject("message").optString("type");
                                if (mEnxFileShareObserver != null) {
                                    JSONObject fileJsonObject = fileDetails(jsonObject.optJSONObject("message"), fileType);
                                    fileJsonObject.put("senderId", jsonObject.optString("senderId"));
                                    fileJsonObject.put("sender", jsonObject.optString("sender"));
                                    fileJsonObject.put("broadcast", jsonObject.optBoolean("broadcast"));
                                    // Map the file share event type to its handler
                                    int pos = -1;
                                    // Each case constant has to equal fileType.hashCode() for the
                                    // literal it tests, or that branch is never reached. The
                                    // equals() check is still needed because different strings can
                                    // share a hash. Any other file-share type leaves pos at -1,
                                    // and no observer method is called.
                                    switch (fileType.hashCode()) {
                                        case -241078859:
                                            if (fileType.equals("fs-upload-started")) {
                                                pos = 0;
                                            }
                                            break;
                                        case -667319112:
                                            if (fileType.equals("fs-file-available")) {
                                                pos = 1;
                                            }
                                            break;
                                    }

                                    switch (pos) {
                                        case 0:
                                            mEnxFileShareObserver.onFileUploadStarted(fileJsonObject);
                                            break;
                                        case 1:
                                            // Both the stored raw message and the object given to
                                            // the observer get the same index. That lets a later
                                            // lookup in availableFilesJSON match what the app was
                                            // shown. The first available file gets 0, the next
                                            // gets 1, and so on.
                                            jsonObject.put("index", fileIndex);
                                            fileJsonObject.put("index", fileIndex);
                                            fileIndex++;
                                            // The raw incoming message is stored here, not the
                                            // fileJsonObject built from it.
                                            availableFilesJSON.add(jsonObject);
                                            mEnxFileShareObserver.onFileAvailable(fileJsonObject);
                                            break;
                                    }

                                }

                            } else if (chatData.equalsIgnoreCase("Typing-Indicator")) {
                                mEnxRoomObserver.onUserStartTyping(jsonObject.optJSONObject("message").optBoolean("isTyping"));
                            } else if (chatData.equalsIgnoreCase("chat")) {
                                mEnxRoomObserver.onMessageReceived(jsonObject);
                            } else {
                                mEnxRoomObserver.onUserDataReceived(jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void triggerNotifyDeviceUpdate(int op, EnxUtilityManager.AudioDevice audioDevice, String s) {

        // op selects the message. audioDevice is read only for op 4, and s only for op 5. Any
        // other op keeps the previous messageToUser, which is then delivered again.
        if (op == 0) {
            messageToUser = "Bluetooth Connected";
        } else if (op == 1) {
            messageToUser = "Bluetooth Disconnected";
        } else if (op == 2) {
            messageToUser = "WireHeadset attached";
        } else if (op == 3) {
            messageToUser = "WireHeadset Removed";
        }  else if (op == 4) {
            messageToUser = "Audio is on " + audioDevice.name();
        } else if (op == 5) {
            messageToUser = s + " is not right input to switch your media device";
        }

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null && messageToUser != null) {
                        mEnxRoomObserver.onNotifyDeviceUpdate(messageToUser);
                    }
                }
            });
        }
    }

    private void triggerRoomError(final JSONObject data) {
        try {
            if (mActivity != null) {
                // The disconnected state is set even if no room observer is registered.
                if (eventState != null) {
                    eventState.put("disconnect", "kDisconnected");
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxRoomObserver != null) {

                            // The error callback runs first. Cache cleanup and observer teardown
                            // follow it, and all of this is skipped when no room observer is set.
                            mEnxRoomObserver.onRoomError(data);
                            EnxUtils.deleteDir(mActivity.getCacheDir());
                            destroyAllObservers();

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerUserJoinedBreakoutRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null) {
                        mEnxBreakoutRoomObserver.onUserJoinedBreakoutRoom(EnxRoom.this, jsonObject);

                    }
                }
            });
        }
    }

    private void triggerAcknowledgeRecordingStart(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRecordingObserver != null) {
                        mEnxRecordingObserver.onStartRecordingEvent(jsonData);

                    }
                }
            });
        }
    }


    private void triggerAcknowledgeRecordingStop(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRecordingObserver != null) {
                        mEnxRecordingObserver.onStopRecordingEvent(jsonData);

                    }
                }
            });
        }
    }

    private void triggerAcknowledgeMuteAll(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxMuteRoomObserver != null) {
                        mEnxMuteRoomObserver.onHardMuted(jsonData);

                    }
                }
            });
        }

    }

    private void triggerAcknowledgeUnMuteAll(final JSONObject jsonData) {
        // The published stream is unmuted on the calling thread right away. The hard-mute flag is
        // cleared only on the UI thread, and only when an activity is set.
        if (publishedStream != null) {
            publishedStream.muteAudioForModerator(false);
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moderatorHardMuteActiveState = false;
                    if (mEnxMuteRoomObserver != null) {
                        mEnxMuteRoomObserver.onHardUnMuted(jsonData);
                    }
                }
            });
        }


    }

    private void triggerAcknowledgeMuteUser(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxRoomMuteUserObserver != null) {
                        enxRoomMuteUserObserver.onAckHardMuteUserAudio(jsonData);

                    }
                }
            });
        }
        // The stream update runs on the calling thread, so it happens even when no activity is set
        // to deliver the acknowledgement.
        publishedStream.hardMutedAudio(jsonData);

    }

    private void triggerAcknowledgeUnMuteUser(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxRoomMuteUserObserver != null) {
                        enxRoomMuteUserObserver.onAckHardunMuteUserAudio(jsonData);
                    }
                }
            });
        }

        publishedStream.hardUnMutedAudio(jsonData);

    }

    private void triggerAcknowledgeHardMutedVideo(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxRoomMuteUserObserver != null) {
                        enxRoomMuteUserObserver.onAckHardMuteUserVideo(jsonData);

                    }
                }
            });
        }

        publishedStream.hardMutedVideo(jsonData);

    }

    private void triggerAcknowledgeHardUnMutedVideo(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxRoomMuteUserObserver != null) {
                        enxRoomMuteUserObserver.onAckHardUnMuteUserVideo(jsonObject);
                    }
                }
            });
        }

        publishedStream.hardUnMutedVideo(jsonObject);

    }

    private void triggerAcknowledgeSetTalkerCount(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerObserver != null) {
                        mEnxTalkerObserver.onSetTalkerCount(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeGetTalkerCount(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerObserver != null) {
                        mEnxTalkerObserver.onGetTalkerCount(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeMaxTalkerCount(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerObserver != null) {
                        mEnxTalkerObserver.onMaxTalkerCount(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeStats(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStatsObserver != null) {
                        mEnxStatsObserver.onAcknowledgeStats(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeSendMessage(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onAcknowledgedSendData(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeSwitchPublishMediaCodec(final JSONObject jsonObject) {
        try {
            // The codec switch is applied only when the server's result reads "0". Any other
            // result leaves the connections untouched.
            if (jsonObject.getString("result").equalsIgnoreCase("0")) {
                mediaConfiguration = jsonObject.getString("mediaConfiguration");
                SessionDescription sd = LocalSDPHashMap.get("");
                // The publishing connection's local description is set first. Then the answer is
                // rewritten for the new mediaConfiguration and applied as the remote description
                // of the answering stream's connection.
                publishedStream.pc.setLocalDescription(pcObsPublish.getSdpObserver(), sd);
                SessionDescription sdMod = this.modifySDP(localAnswerSdp, mediaConfiguration, "switchMediaCodec");
                localAnswerStream.pc.setRemoteDescription(pcObsPublish.getSdpObserver(), sdMod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
