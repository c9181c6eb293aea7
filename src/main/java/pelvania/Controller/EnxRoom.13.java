package pelvania.Controller;

import android.app.Activity;
import org.json.JSONObject;

/**
 * Receives signalling callbacks for a room. Most callbacks use args[0] for a success payload and
 * args[1] for an error payload, so args[1] is read only when args[0] is null. Every handler
 * catches its own exceptions, so a malformed payload ends that handler early and silently.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    /**
     * Built from the dial "status" strings. "dialing" maps to Ringing, and "dtmf-collected" has no
     * state.
     */
    public enum EnxOutBoundCallState {
        Initiated,
        Ringing,
        Connected,
        Failed,
        Disconnected,
        Timeout
    }

    private EnxSignaling enxSignaling;

    private String externalIp = "";
    /**
     * -1 until a talker count is set or the first max-talker response arrives.
     */
    private int talkerCountByUser = -1;
    private EnxUtilityManager mEnxUtilityManager = null;
    private EnxAnnotationObserver mEnxAnnotationObserver;
    private EnxCanvasObserver mEnxCanvasObserver;
    private EnxOutBoundCallObserver mEnxOutBoundCallObserver;

    private boolean moderatorHardMuteActiveState;
    private EnxMuteRoomObserver mEnxMuteRoomObserver;

    private JSONObject roomMetadata;
    private boolean isPublish;
    private EnxStream publishedStream;

    private EnxRoomObserver mEnxRoomObserver;

    /**
     * Set true for a room without video. It picks the audio-only talker setup and the
     * "changed_to_audio" state.
     */
    protected boolean isAudioOnlyRoom;
    private int audioTalkerCount;
    protected JSONObject eventState;
    protected boolean isFirstTimemaxTalkerCount;
    protected volatile Activity mActivity;
    private int videoTalkerCount;

    private String mClientId;
    private boolean localCanvasStarted;
    private JSONObject canvasJsonObject;

    /**
     * 0 means no client-side limit, so mServerMaxVideoBW applies.
     */
    private int mSelfMaxBW;
    private int mServerMaxVideoBW;

    @Override
    public void onCanvasStopped(Object... args) {
        try {
            if (canvasJsonObject != null) {
                String canvasType = canvasJsonObject.optString("canvasType");
                if (canvasType != null) {
                    if (canvasType.equalsIgnoreCase("annotation")) {
                        if (eventState != null && eventState.has("annotations")) {
                            // A missing or non-integer "result" throws here, so the catch below
                            // skips the bandwidth reset.
                            if (canvasJsonObject.getInt("result") == 0) {
                                reportSuccessEventLogs("0000", "event_start_screenshare_success", "Stop Annotation Success", "Annotation Stopped");
                            } else {
                                reportErrorEventLogs("0000", "event_start_screenshare_failed", "Stop Annotation  failed", "Annotation Stopped");
                            }
                            // The observer ack fires only for the "annotations_stopped" state. Any
                            // other state goes to triggerAnnotationStopped instead.
                            if (eventState.getString("annotations").equalsIgnoreCase("annotations_stopped")) {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // canvasJsonObject is cleared on the UI thread, so it
                                            // is still set when this method returns. It is not
                                            // cleared at all when mActivity is null.
                                            canvasJsonObject = null;
                                            mEnxAnnotationObserver.onStoppedAnnotationAck(getJsonObject("success"));

                                        }
                                    });
                                }
                            } else {
                                triggerAnnotationStopped(canvasJsonObject);
                            }
                        } else {
                            triggerAnnotationStopped(canvasJsonObject);
                        }
                    } else if (canvasType.equalsIgnoreCase("canvas")) {
                        // localCanvasStarted picks between acknowledging this client's own stop
                        // request and triggerCanvasStopped. It is reset on the UI thread together
                        // with canvasJsonObject.
                        if (localCanvasStarted) {
                            if (canvasJsonObject.getInt("result") == 0) {
                                reportSuccessEventLogs("0000", "event_start_screenshare_success", "Stop Canvas success", "Canvas Stopped Success" );
                            } else {
                                reportErrorEventLogs("0000", "event_start_screenshare_failed", "Stop Canvas failed", "Canvas Stopped Failed" );
                            }
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEnxCanvasObserver.onStoppedCanvasAck(getJsonObject("success"));
                                        localCanvasStarted = false;
                                        canvasJsonObject = null;
                                    }
                                });
                            }
                        } else {
                            triggerCanvasStopped(canvasJsonObject);
                        }
                    } else {
                        triggerCanvasStopped(canvasJsonObject);
                    }
                }
                // The bandwidth reset runs for every non-null canvasJsonObject, whatever its type.
                // A maxVideoBW of 0 from this client means not set, so the server value is used.
                // For example, with mSelfMaxBW 0 and mServerMaxVideoBW 800, maxVideoBW is 800;
                // with mSelfMaxBW 500 it is 500.
                JSONObject obj = new JSONObject();
                if(mSelfMaxBW == 0){
                    obj.put("maxVideoBW", mServerMaxVideoBW);
                }else{
                    obj.put("maxVideoBW", mSelfMaxBW);
                }
                obj.put("minVideoBW", "120");
                obj.put("maxAudioBW", "120");
                obj.put("minAudioBW", "120");
                updateConfiguration(obj);
                mEnxUtilityManager.d(EnxConstant.LogId, "onCanvasStoppedInRoom");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatSubscription(Object... args) {
        try {
            triggerStatsSubscription((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onStatSubscriptionInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeInRoom(Object... args) {
        try {
            JSONObject data = (JSONObject) args[0];
            String result = data.optString("result");
            String msg = data.optString("msg");
            // externalIp keeps its previous value when connectedIP is absent.
            if (data.has("connectedIP")) {
                externalIp = data.getString("connectedIP");
            }
            // "result" is compared as text. A missing result reads as "" and is treated as a
            // failure.
            if (!result.equalsIgnoreCase("0")) {
                mEnxUtilityManager.d(EnxConstant.LogId, "Token Acknowledged failed: " + msg);
                onRoomErrorInRoom(data,0);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "Token Acknowledged");
            }
        } catch (Exception e) {
            // Any parse failure is reported as a generic acknowledgement error with code 1161.
            try {
                JSONObject data = new JSONObject();
                data.put("msg", "Token Acknowledged Failed");
                data.put("result", "1161");
                onRoomErrorInRoom(data,0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "Token Acknowledge failed: " + e.getMessage());
        }
    }

    @Override
    public void onAcknowledgeStartRecording(Object... args) {
        try {
            if (args[0] != null) {
                // "startrecord" holds "recording" while recording is active and "startrecord"
                // while idle. The failure path puts back the value that was there before the
                // request.
                eventState.put("startrecord", "recording");
                reportSuccessEventLogs("0000", "event_start_recording_success", "Recording Started");
                triggerAcknowledgeRecordingStart((JSONObject) args[0]);
            } else if (args[1] != null) {
                triggerAcknowledgeRecordingStart((JSONObject) args[1]);
                eventState.put("startrecord", "startrecord");
                mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.ERROR, "event_start_recording_failed", (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeStopRecording(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeRecordingStop((JSONObject) args[0]);
                reportSuccessEventLogs("0000", "event_stop_recording_success", "Recording Stopped");
                eventState.put("startrecord", "startrecord");
            } else if (args[1] != null) {
                // A failed stop leaves the state as "recording".
                eventState.put("startrecord", "recording");
                triggerAcknowledgeRecordingStop((JSONObject) args[1]);
                mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.ERROR, "event_stop_recording_failed", (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeSetTalkerCount(boolean isVideoDisable, Object... args) {
        try {
            if (args[0] != null) {
                JSONObject data = (JSONObject) args[0];
                if (data.optString("result").equalsIgnoreCase("0")) {
                    String talkerCount = data.optString("numTalkers");
                    if (!isVideoDisable) {
                        eventState.put("set_active_talker", "set_active_talker");
                        // A non-numeric numTalkers throws, so the trigger and the talker list
                        // parse are skipped.
                        talkerCountByUser = Integer.valueOf(talkerCount);
                        triggerAcknowledgeSetTalkerCount(data);
                        parseActiveTalkerList();
                    } else {
                        // The success payload is checked on numVideoTalkers, while the error-path
                        // branch below checks numTalkers. "changed_to_audio" is set only for an
                        // audio-only room with zero talkers.
                        if (data.optString("numVideoTalkers").equalsIgnoreCase("0")) {
                            if (isAudioOnlyRoom) {
                                eventState.put("change_to_audio", "changed_to_audio");
                            } else {
                                eventState.put("change_to_audio", "change_to_audio");
                            }
                        } else {
                            eventState.put("change_to_audio", "change_to_audio");
                        }
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeSetTalkerCountInRoom: " + data);
                }
            } else {
                JSONObject data = (JSONObject) args[1];
                if (data.optString("result").equalsIgnoreCase("0")) {
                    String talkerCount = data.optString("numTalkers");
                    if (!isVideoDisable) {
                        eventState.put("set_active_talker", "set_active_talker");
                        talkerCountByUser = Integer.valueOf(talkerCount);
                        triggerAcknowledgeSetTalkerCount(data);
                        parseActiveTalkerList();
                    } else {
                        if (talkerCount.equalsIgnoreCase("0")) {
                            if (isAudioOnlyRoom) {
                                eventState.put("change_to_audio", "changed_to_audio");
                            } else {
                                eventState.put("change_to_audio", "change_to_audio");
                            }
                        } else {
                            eventState.put("change_to_audio", "change_to_audio");
                        }
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeSetTalkerCountInRoom: " + data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeGetTalkerCount(Object... args) {
        try {
            triggerAcknowledgeGetTalkerCount((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeGetTalkerCountInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeMaxTalkerCount(int isAudioOnly, Object... args) {
        try {
            if (args[0] != null) {
                // 0 forwards the response to the app. Any other value applies the audio-only
                // talker setup here.
                if (isAudioOnly == 0) {
                    triggerAcknowledgeMaxTalkerCount((JSONObject) args[0]);
                } else {
                    isFirstTimemaxTalkerCount = true;
                    JSONObject dataObj = (JSONObject) args[0];
                    int maxTalker = Integer.parseInt(dataObj.getString("maxTalkers"));
                    // -1 means the user never set a talker count, so the server maximum is used.
                    // For example, with maxTalkers "6" and no user value, the audio count is 6,
                    // the video count is 0, and setTalkerCount(6, 6, 0, true) is sent.
                    if (talkerCountByUser == -1) {
                        talkerCountByUser = maxTalker;
                    }
                    if (isAudioOnlyRoom) {
                        mEnxUtilityManager.d(EnxConstant.LogId,"setTalkerCount: setNumberOfTalker" + maxTalker + " " + isAudioOnlyRoom);
                        audioTalkerCount = talkerCountByUser;
                        videoTalkerCount = 0;
                        enxSignaling.setTalkerCount(talkerCountByUser,talkerCountByUser,0, true);
                        if(publishedStream.mEnxPlayerView!=null) {
                            publishedStream.mEnxPlayerView.updateAudioOnlyPlayer(isAudioOnlyRoom);
                        }
                        if(!publishedStream.muteSelfVideo){
                            publishedStream.muteSelfVideoForAudioOnly(false);
                        }
                    }
                }
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMaxTalkerCountInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeStats(Object... args) {
        try {
            if (args[0] != null) {
                // "status" must be present. "subscription started" in details marks the stats as
                // subscribed, and any other success detail marks them unsubscribed.
                if (((JSONObject) args[0]).getString("status").equalsIgnoreCase("Success")) {
                    triggerAcknowledgeStats((JSONObject) args[0]);
                    if (((JSONObject) args[0]).getString("details").equalsIgnoreCase("subscription started")) {
                        eventState.put("subscribe_stats", "subscribed_stats");
                    } else {
                        eventState.put("subscribe_stats", "subscribe_stats");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeStatsInRoom");
                } else {
                    if (mEnxRoomObserver != null) {
                        if (mEnxRoomObserver != null && ((JSONObject) args[0]).has("details")) {
                            // Failures are reported to the room with code 5081, but only when an
                            // observer is set and details are present.
                            reportEventError(((JSONObject) args[0]).getString("details"),5081,"");
                        }
                    }
                }
            } else {
                if (mEnxRoomObserver != null) {
                    if (mEnxRoomObserver != null && ((JSONObject) args[1]).has("details")) {
                        reportEventError(((JSONObject) args[1]).getString("details"),5081,"");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeFailLogs(String eventMessage, int errorCode, String errorMessage) {
        reportEventError(eventMessage,errorCode,errorMessage);
    }

    @Override
    public void OnGenericEvents(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject data = (JSONObject) args[0];
                String id = data.optString("id");
                if (id != null && id.equalsIgnoreCase("update-pin-users")) {
                    String requestType = data.optString("request");
                    // Any request other than "add", including a missing one, removes the pinned
                    // user.
                    if (requestType.equalsIgnoreCase("add")) {
                        triggerAckAddPinnedUser(data);
                    } else {
                        triggerAckRemovePinnedUser(data);
                    }
                } else if (id != null && (id.equalsIgnoreCase("speaker-notification") || id.equalsIgnoreCase("speaker_notification"))) {
                    triggerAckTalkerAndSpeakerNotification(data);
                } else if (id != null && id.equalsIgnoreCase("spotlight-users")) {
                    String requestType = data.optString("request");
                    // Any request other than "add" removes the spotlight.
                    if (requestType.equalsIgnoreCase("add")) {
                        triggerAckAddSpotlightUser(data);
                    } else {
                        triggerAckRemoveSpotlightUser(data);
                    }
                } else if (id != null && (id.equalsIgnoreCase("user-paused") || id.equalsIgnoreCase("user-resumed"))) {
                    String clientId = data.optJSONObject("data").getString("clientId");
                    // Pause/resume events about this client itself are ignored
                    if (!clientId.equalsIgnoreCase(mClientId)) {
                        if (id.equalsIgnoreCase("user-paused")) {
                            triggerUserPauseEvent(data);
                        } else {
                            triggerUserResumeEvents(data);
                        }
                    }
                } else {
                    triggerGenericEvents((JSONObject) args[0]);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "OnGenericEventsInRoom :" + (JSONObject) args[0]);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "OnGenericEventsInRoom :" + (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnGetAdvancedOptions(Object... args) {
        try {
            if (args[0] != null) {
                triggerGetAdvancedOptions(parseAdvancedOptions((JSONObject) args[0]));
                mEnxUtilityManager.d(EnxConstant.LogId, "OnGetAdvancedOptionsInRoom :" + (JSONObject) args[0]);
            } else {
                // Error payloads are passed through unparsed.
                triggerGetAdvancedOptions((JSONObject) args[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "OnGetAdvancedOptionsInRoom :" + (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserRoleChanged(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                triggerRoleChanged(jsonObject);
                if (jsonObject.has("moderator")) {
                    JSONObject obj = jsonObject.optJSONObject("moderator");
                    // Missing ids read as "" in either field.
                    String oldClientId = obj.optString("old");
                    String newClientId = obj.optString("new");
                    // This client lost the moderator role
                    if (mClientId.equalsIgnoreCase(oldClientId)) {
                        String mode = getMode();
                        if (mode != null) {
                            // In lecture mode a publishing moderator gives up the floor when
                            // demoted.
                            if (mode.equalsIgnoreCase("lecture") && isPublish) {
                                releaseFloor();
                            }
                        }
                        // The role is written to roomMetadata, the self record, the user list and
                        // setRole, so that all four stay in step.
                        roomMetadata.getJSONObject("user").put("role", "participant");
                        updateWhoAmI("participant");
                        updateUserList("participant", oldClientId);
                        updateUserList("moderator", newClientId);
                        setRole("participant");

                        // The room-wide mute passes from moderator state ("mutedroom") to a hard
                        // mute on this client's own audio ("hard_mute_audio").
                        if (eventState.has("muteroom") && eventState.getString("muteroom").equalsIgnoreCase("mutedroom")) {
                            eventState.put("muteroom", "muteroom");
                            boolean hardMute = publishedStream.hardMuteAudioRemotely(false, jsonObject,"");
                            eventState.put("self_mute_audio", "hard_mute_audio");
                            if (hardMute) {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mEnxMuteRoomObserver != null) {
                                                try {
                                                    JSONObject obj = new JSONObject();
                                                    obj.put("status", true);
                                                    mEnxMuteRoomObserver.onReceivedHardMute(obj);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The hard-mute flag is cleared on the UI thread along
                                        // with the unmute callback.
                                        moderatorHardMuteActiveState = false;
                                        if (mEnxMuteRoomObserver != null) {
                                            mEnxMuteRoomObserver.onHardUnMuted(getJsonObject("success"));
                                        }
                                    }
                                });
                            }
                        }
                        // Recording is still running after the role change. This client is sent a
                        // stop ack and then a room-recording-on event.
                        if(eventState.has("startrecord") && eventState.getString("startrecord").equalsIgnoreCase("recording")){
                            triggerAcknowledgeRecordingStop(getJsonObject("Success"));
                            triggerRoomRecordOn();
                        }
                        updateChairControlStates(jsonObject);
                    }

                    // This client became the moderator
                    if (mClientId.equalsIgnoreCase(newClientId)) {
                        String mode = getMode();
                        if (mode != null) {
                            if (mode.equalsIgnoreCase("lecture")) {
                                // In lecture mode the new moderator publishes immediately, and the
                                // floor request state is reset.
                                doPublish(publishedStream,"publish");
                                eventState.put("requestfloor", "requestfloor");
                            }
                        }
                        roomMetadata.getJSONObject("user").put("role", "moderator");
                        updateWhoAmI("moderator");
                        updateUserList("moderator", newClientId);
                        updateUserList("participant", oldClientId);
                        setRole("moderator");
                        // The client becomes moderator while hard-muted. The audio is released and
                        // the room is marked "mutedroom" again, which mirrors the handover in the
                        // lost-moderator block.
                        if (eventState.has("self_mute_audio") && eventState.getString("self_mute_audio").equalsIgnoreCase("hard_mute_audio")) {
                            eventState.put("self_mute_audio", "self_mute_audio");
                            // hardMuteAudio is forced false both before and after
                            // hardMuteAudioRemotely, so the stream ends up not hard-muted whatever
                            // that call leaves behind.
                            publishedStream.hardMuteAudio = false;
                            boolean hardMute = publishedStream.hardMuteAudioRemotely(false, jsonObject,"");
                            publishedStream.hardMuteAudio = false;
                            eventState.put("muteroom", "mutedroom");
                            if (hardMute) {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mEnxMuteRoomObserver != null) {
                                                mEnxMuteRoomObserver.onReceivedHardUnMute(getJsonObject("success"));
                                            }
                                        }
                                    });
                                }
                            }
                            triggerAcknowledgeMuteAll(getJsonObject("success"));
                        }
                        if(eventState.has("startrecord") && eventState.getString("startrecord").equalsIgnoreCase("recording")){
                            triggerAcknowledgeRecordingStart(getJsonObject("Success"));
                            triggerRoomRecordOn();
                        }
                        updateChairControlStates(jsonObject);
                    }
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onUserRoleChangedInRoom :" + (JSONObject) args[0]);
            } else {
                triggerRoleChanged((JSONObject) args[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "onUserRoleChangedInRoom :" + (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSendDataStream(Object... args) {
        if (args[0] != null) {
            triggerReceivedChatData((JSONObject) args[0]);
        } else {
            triggerReceivedChatData((JSONObject) args[1]);
        }
    }

    @Override
    public void onDialStateEvents(Object... args) {
        // outBoundCallState stays null for "dtmf-collected" and for unrecognised statuses.
        // triggerDialStateEvents is still called with null.
        EnxOutBoundCallState outBoundCallState = null;
        if (args[0] != null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "onDialStateEventsnRoom  " + args[0]);
            try {
                JSONObject jsonObject = (JSONObject) args[0];
                String state = jsonObject.optString("status");
                String dialID = jsonObject.optString("number");

                if (state.equalsIgnoreCase("initiated")) {
                    outBoundCallState = EnxOutBoundCallState.Initiated;
                } else if (state.equalsIgnoreCase("dialing")) {
                    outBoundCallState = EnxOutBoundCallState.Ringing;
                } else if (state.equalsIgnoreCase("connected")) {
                    // eventState is keyed by dialled number for connected calls. Failed,
                    // disconnected and timed-out calls remove the key.
                    eventState.put(dialID, "callStarted");
                    outBoundCallState = EnxOutBoundCallState.Connected;
                } else if (state.equalsIgnoreCase("failed")) {
                    eventState.remove(dialID);
                    outBoundCallState = EnxOutBoundCallState.Failed;
                } else if (state.equalsIgnoreCase("disconnected")) {
                    eventState.remove(dialID);
                    outBoundCallState = EnxOutBoundCallState.Disconnected;
                } else if (state.equalsIgnoreCase("timeout")) {
                    eventState.remove(dialID);
                    outBoundCallState = EnxOutBoundCallState.Timeout;
                } else if (state.equalsIgnoreCase("dtmf-collected")) {
                    if (mEnxOutBoundCallObserver != null) {
                        mEnxOutBoundCallObserver.onDTMFCollected(jsonObject.optString("description"));
                    }
                }
                triggerDialStateEvents(jsonObject, outBoundCallState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The error path reports an empty payload with a null state.
            triggerDialStateEvents(new JSONObject(), outBoundCallState);
            mEnxUtilityManager.d(EnxConstant.LogId, "onDialStateEventsnRoom  " + args[1]);
        }
    }

    @Override
    public void onAcknowledgeOutboundCall(Object... data) {
        try {
            if (data[0] != null) {
                String result = ((JSONObject) data[0]).optString("result");
                if (result.equalsIgnoreCase("0")) {
                    reportSuccessEventLogs("0000", "event_make_outbound_call_success", "Success");
                    triggerAcknowledgeOutboundCall((JSONObject) data[0]);
                } else {
                    JSONObject obj = (JSONObject) data[0];
                    // A non-numeric result throws, which skips the failure event log. Only "0"
                    // counts as success.
                    reportEventError(obj.optString("msg"),Integer.parseInt(result),"");
                    reportErrorEventLogs(obj.optString("result"), "event_make_outbound_call_failed", obj.getString("msg"));
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeOutboundCallInRoom  " + data[0]);
            } else {
                JSONObject obj = (JSONObject) data[1];
                // The error payload's result must be numeric, or the throw skips logging.
                reportEventError(obj.optString("msg"),Integer.parseInt(obj.optString("result")),"");
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeOutboundCallInRoom  " + data[1]);
                reportErrorEventLogs(obj.optString("result"), "event_make_outbound_call_failed", obj.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
