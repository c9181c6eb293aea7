package pelvania.Controller;

import android.app.Activity;

import com.enablex.pelvania.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.VideoSource;

/**
 * Room-side handler for signaling callbacks. Most callbacks follow one convention: data[0] holds
 * the success payload, and when it is null the error payload is in data[1]. Handlers catch their
 * own exceptions, so a malformed payload is only logged.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {
    private EnxBreakoutRoom enxBreakoutRoom;
    private EnxRtc enxRtc;
    private EnxSignaling enxSignaling;
    protected boolean isAsideRoom;
    protected boolean isBreakoutRoom;
    private int mFrameRate;
    private int mMaxHeightSupported;
    private int mMaxWidthSupported;
    private VideoSource mVideoSource;
    private EnxMergeRoom mergeRoom;
    /**
     * Remote streams keyed by stream id. Concurrent because signaling callbacks and the executor
     * can touch it from different threads.
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    protected JSONObject eventState;
    private JSONArray userList;
    protected volatile Activity mActivity;
    private EnxRoomObserver mEnxRoomObserver;
    private String externalIp = "";
    private boolean subscribedDone = false;
    private EnxUtilityManager mEnxUtilityManager = null;
    private boolean roomError = false;
    private boolean moderatorHardMuteActiveState;
    private JSONObject roomMetadata;
    List<String> clientList = new ArrayList<>();
    /**
     * Floor state per client id. Entries are added on a granted floor and dropped on release, deny
     * or disconnect.
     */
    private final HashMap<String, String> storedProcessFloorRequest;
    private String processClientId;
    private final ExecutorService executor;

    @Override
    public void onUserJoinedBreakoutRoomEvent(Object... data) {
        try {
            triggerUserJoinedBreakoutRoom((JSONObject) data[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onStreamingNotification : " + (JSONObject) data[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeLogs(Object... data) {
        try {
            // A null data[0] means the log upload failed and the reply is in data[1]. "sendlogs"
            // is recorded either way.
            if(data[0] != null) {
                triggerAcknowledgeLogUpload((JSONObject) data[0]);
            }else {
                triggerAcknowledgeLogUpload((JSONObject)data[1] );
            }
            eventState.put("sendlogs", "sendlogs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeProcessFloor(Object... data) {
        try {

            // A null payload is only logged. No callback fires and no room state changes.
            if (data[0] != null) {
                JSONObject jsonData = (JSONObject) data[0];
                int result = jsonData.optInt("result");
                JSONObject paramsJson = jsonData.optJSONObject("request");
                String action = paramsJson.optJSONObject("params").optString("action");
                String roomerrorclientId = paramsJson.optJSONObject("params").optString("clientId");

                // A requestFloor with result 0 and one with result 1719 are handled the same way.
                // The check at the end of this block keeps both out of the process-floor callback.
                if (action.equalsIgnoreCase("requestFloor") && result == 0) {
                    eventState.put("requestfloor", "requestedfloor");
                    triggerAcknowledgeFloorRequest(jsonData);
                } else if (action.equalsIgnoreCase("requestFloor") && result == 1719) {
                    eventState.put("requestfloor", "requestedfloor");
                    triggerAcknowledgeFloorRequest(jsonData);
                } else if (action.equalsIgnoreCase("cancelFloor") && result == 0) {
                    eventState.put("requestfloor", "requestfloor");
                    eventState.put("cancelfloor", "cancelfloor");
                    triggerAcknowledgeFloorCancel(jsonData);
                    return;
                } else if (action.equalsIgnoreCase("finishFloor") && result == 0) {
                    eventState.put("requestfloor", "requestfloor");
                    eventState.put("finishfloor", "finishfloor");
                    triggerAcknowledgeFloorFinish(jsonData);
                    // The floor is released only after the observer has been told of the finish.
                    releaseFloor();
                    return;
                } else if (action.equalsIgnoreCase("grantFloor") && result == 0) {

                    // Moves the first raised hand with this client id into approvedHands, editing
                    // roomMetadata in place. The break stops the scan right after the removal, so
                    // the shifted indices are never read.
                    JSONArray raisedHandsArray = roomMetadata.optJSONArray("raisedHands");
                    JSONArray approvedHandsArray = roomMetadata.optJSONArray("approvedHands");
                    for (int i = 0; i < raisedHandsArray.length(); i++) {
                        JSONObject element = raisedHandsArray.optJSONObject(i);
                        if (element.optString("clientId").equalsIgnoreCase(roomerrorclientId)) {
                            approvedHandsArray.put(element);
                            raisedHandsArray.remove(i);
                            break;
                        }
                    }
                    storedProcessFloorRequest.put(roomerrorclientId, "grantedfloorrequest");
                    // Under a room-wide hard mute, a granted floor unmutes processClientId. That
                    // is the field, not the client id from the response.
                    if (moderatorHardMuteActiveState) {
                        if (processClientId != null) {
                            if (enxSignaling != null) {
                                enxSignaling.unMuteUser(processClientId);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase("releaseFloor") && result == 0) {
                    // Releasing clears every trace of the request: the raised hand, clientList and
                    // the stored state. Under hard mute the client is muted again.
                    removeRaiseHandFromRoomMeta(roomerrorclientId);
                    clientList.remove(processClientId);
                    storedProcessFloorRequest.remove(roomerrorclientId);
                    if (moderatorHardMuteActiveState) {
                        if (processClientId != null) {
                            if (enxSignaling != null) {
                                enxSignaling.muteUser(processClientId);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase("denyFloor") && result == 0) {
                    removeRaiseHandFromRoomMeta(roomerrorclientId);
                    clientList.remove(processClientId);
                    storedProcessFloorRequest.remove(roomerrorclientId);
                } else if (action.equalsIgnoreCase("grantFloor") && result == 1710) {
                    // Result 1710 on a grant clears only the stored state. Raised hands and
                    // clientList stay as they are.
                    storedProcessFloorRequest.remove(roomerrorclientId);
                } else if (action.equalsIgnoreCase("denyFloor") && result == 1709) {
                    removeRaiseHandFromRoomMeta(roomerrorclientId);
                    clientList.remove(processClientId);
                    storedProcessFloorRequest.remove(roomerrorclientId);
                } else if (action.equalsIgnoreCase("releaseFloor") && result == 1712) {
                    removeRaiseHandFromRoomMeta(roomerrorclientId);
                    clientList.remove(processClientId);
                    storedProcessFloorRequest.remove(roomerrorclientId);
                    if (moderatorHardMuteActiveState) {
                        if (processClientId != null) {
                            if (enxSignaling != null) {
                                enxSignaling.muteUser(processClientId);
                            }
                        }
                    }
                }
                // Handled floor requests are acknowledged above; everything else goes to the process-floor callback
                if (!(action.equalsIgnoreCase("requestFloor") && (result == 0 || result == 1719))) {
                    triggerAcknowledgeProcessFloorRequest(jsonData);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeProcessFloorInRoom: " + jsonData);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeProcessFloorInRoom error: ");
            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeprocessFloorRequest" + e);
        }
    }

    @Override
    public void onACKHandOverFloorRequest(Object... data) {
        try {
            if (data[0] != null) {
                JSONObject jsonData = (JSONObject) data[0];
                triggerInviteFloorSentSuccess(jsonData);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "onACKHandOverFloorRequest error: ");
            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "onACKHandOverFloorRequest" + e);
        }
    }

    @Override
    public void onAcknowledgeMuteAll(Object... data) {
        try {
            if(data[0] != null) {
                // Success turns on the hard-mute flag. The grant and release branches above read
                // it to decide whether to unmute or mute a client.
                moderatorHardMuteActiveState = true;
                eventState.put("muteroom", "mutedroom");
                triggerAcknowledgeMuteAll((JSONObject) data[0]);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMuteAllInRoom success");
            }else {
                // On failure the state goes back to "muteroom", so a later mute-all is still
                // allowed.
                eventState.put("muteroom", "muteroom");
                triggerAcknowledgeMuteAll((JSONObject) data[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMuteAllInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUnMuteAll(Object... data) {
        try {
            if(data[0] != null) {
                moderatorHardMuteActiveState = false;
                eventState.put("muteroom", "muteroom");
                triggerAcknowledgeUnMuteAll((JSONObject) data[0]);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeUnMuteAllInRoom success");
            }else {
                triggerAcknowledgeUnMuteAll((JSONObject) data[1]);
                // A failed unmute-all leaves the room recorded as muted.
                eventState.put("muteroom", "mutedroom");
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeUnMuteAllInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeMuteUser(Object... data) {
        try {
            triggerAcknowledgeMuteUser((JSONObject) data[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMuteUserInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUnMuteUser(Object... data) {
        try {
            triggerAcknowledgeUnMuteUser((JSONObject) data[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeUnMuteUserInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeSwitchUserRole(Object... data) {
        try {
            if(data[0] !=null) {
                triggerAcknowledgeSwitchUserRole((JSONObject) data[0]);
            }else {
                triggerAcknowledgeSwitchUserRole((JSONObject)data[1] );
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeSwitchUserRoleInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReconnect(final String msgComingFrom, final String actualMessage) {
        mEnxUtilityManager.d(EnxConstant.LogId, "Reconnecting In Room " + msgComingFrom + " : " + actualMessage);
        if(eventState!=null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (eventState.has("reconnect")){
                            if(!eventState.getString("reconnect").equalsIgnoreCase("reconnect_in_progress")){
                                validateReconnect(msgComingFrom, actualMessage);
                            }
                        }else {
                            validateReconnect(msgComingFrom, actualMessage);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else {
            // With no event state and no clientId, roomId or role, the room was never joined. The
            // drop is reported as network error 1161 with errorType 0, which means disconnect
            // without reconnect.
            if (enxSignaling!=null) {
                if (enxSignaling.clientId == null && enxSignaling.roomId == null && enxSignaling.role == null) {
                    onRoomErrorInRoom(getCustomJsonObject("Network disconnected", 1161, "Network not responding"),0);
                }
            }
        }
    }

    @Override
    public void onDisconnect(Object... data) {
        // Server- and client-initiated disconnects destroy enxRtc once. Setting it to null stops a
        // second destroy. A ping timeout goes through the reconnect path instead, and any other
        // message is ignored.
        try {
            if(data[0]!=null){
                String message=data[0].toString();
                if(message.equalsIgnoreCase("io server disconnect")){
                    if (enxRtc!=null && enxSignaling!= null){
                        enxRtc.destroy();
                        enxRtc = null;
                    }
                }else if(message.equalsIgnoreCase("io client disconnect")){
                    if (enxRtc!=null && enxSignaling!= null){
                        enxRtc.destroy();
                        enxRtc = null;
                    }
                }else if(message.equalsIgnoreCase("ping timeout")){
                   onReconnect("ping timeout","room Error");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomErrorInRoom(JSONObject reason, int errorType) {
        // Latch: only the first room error is handled, and later ones return at once.
        // subscribedDone is also set so subscribe logic treats setup as finished.
        if (roomError) return;
        subscribedDone = true;
        roomError = true;
        if (enxSignaling!=null) {
            enxSignaling.socketEnxLogEmit(EnxLogParser.clientConnFailed(EnxRoom.this,externalIp));
        }
        mEnxUtilityManager.d(EnxConstant.LogId, "triggerRoomError " + mActivity + " " + mEnxRoomObserver);
        mEnxUtilityManager.eventLogging("room-event", "event_socket_connect_failed", reason, EnxUtilityManager.LogsLavel.ERROR);
        // errorType 0 tears down only. Any other value triggers a reconnect first, then tears
        // down.
        if (errorType == 0) {
            disconnectingConnection(1);
        }else {
            triggerReconnect(1);
            disconnectingConnection(1);
        }

        // Breakout and aside rooms mark their parent as disconnected and report through their own
        // error path. The observer's room-error callback fires only for a main room.
        if (isBreakoutRoom) {
            enxBreakoutRoom.isConnected = false;
            breakoutRoomError();
        }  else if(isAsideRoom) {
            mergeRoom.isConnected = false;
            asideRoomError();
        }else {
            triggerRoomError(reason);
        }
    }

    @Override
    public void onRemoveStream(Object... data) {
        try {
            JSONObject removeStreamJson = null;
            // Parsing through toString accepts either a JSON string or a JSONObject. A stream id
            // that is not in the map is ignored.
            removeStreamJson = new JSONObject(data[0].toString());
            String streamId = removeStreamJson.getString("id");

            EnxStream tempEnxStream = mRemoteStream.get(streamId);

            if (tempEnxStream != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "RemoveStreamInRoom: " + tempEnxStream);
                removeStream(tempEnxStream);

                // The stream leaves the map before the observer is told, but its peer connection
                // is closed only after the callback, so the observer still gets an open stream.
                mRemoteStream.remove(streamId);
                triggerStreamRemoved(tempEnxStream, streamId);
                if (tempEnxStream.pc != null) {
                    tempEnxStream.pc.close();
                }
            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "RemoveStreamInRoom: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Matches on clientId with case-sensitive equals, unlike the case-insensitive matching used on
     * disconnect. A user entry without clientId throws JSONException.
     */
    private boolean containsObject(JSONObject jsonObject) throws JSONException {
        for (int i = 0; i < userList.length(); i++) {
            JSONObject object = userList.getJSONObject(i);
            if (jsonObject.get("clientId").equals(object.get("clientId"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserConnect(Object... data) {
        try {
            // User join and leave events are ignored inside a breakout room.
            if (!isBreakoutRoom) {
                if (data[0] != null) {
                    JSONObject jsonObject = (JSONObject) data[0];
                    // The local client is not reported to the observer but is still added to
                    // userList, so the list counts this client too.
                    if (!getClientId().equalsIgnoreCase(jsonObject.optString("clientId"))) {
                        triggerUserConnected(jsonObject);
                    }
                    if (!containsObject(jsonObject))
                        userList.put(jsonObject);
                    // Once anyone else is present, the publisher resolution is recalculated.
                    if (userList.length() > 1) {
                        setPublisherResolution();
                    }
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onUserConnectedInRoom");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserDisConnect(Object... data) {
        try {
            if (!isBreakoutRoom) {
                if (data[0] != null) {
                    JSONObject jsonObject = (JSONObject) data[0];
                    triggerUserDisConnected(jsonObject);
                    for (int i = 0; i < userList.length(); i++) {
                        JSONObject object = userList.getJSONObject(i);
                        if (object.optString("clientId").equalsIgnoreCase(jsonObject.optString("clientId"))) {
                            userList.remove(i);
                        }
                    }

                    // Only a moderator tracks floor requests, so only a moderator clears the
                    // leaving client's entries.
                    if (getRole()!=null && getRole().equalsIgnoreCase("moderator")) {
                        for (int i = 0; i < clientList.size(); i++) {
                            String clientId = clientList.get(i);
                            try {
                                if (clientId.equalsIgnoreCase(((JSONObject) data[0]).optString("clientId"))) {
                                    clientList.remove(clientId);
                                    storedProcessFloorRequest.remove(clientId);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // When only the local client is left, stats stop and capture returns to the
                    // maximum supported width, height and frame rate.
                    if (userList.length() == 1) {

                        stopLocalStas();
                        mVideoSource.adaptOutputFormat(mMaxWidthSupported, mMaxHeightSupported, mFrameRate);
                    }
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onUserDisConnectedInRoom");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBandWidthAlert(Object... data) {
        mEnxUtilityManager.d(EnxConstant.LogId, "BandWidthAlert: " + (JSONArray) data[0]);
        if ((JSONArray) data[0] != null) {
            try {
                JSONArray resultArray = (JSONArray) data[0];
                // Each entry describes one stream. "subscriber" shows the download icon and any
                // other type shows the upload icon. A "bw" value that does not contain "low"
                // clears the icon.
                for (int i=0; i < resultArray.length(); i++) { //Iterate in this to access multiple streams
                    JSONObject bwObject = resultArray.getJSONObject(i);
                    if (bwObject.has("type")) {
                        String bandwidthtype = bwObject.optString("type");
                        EnxStream enxBandwidthStream = mRemoteStream.get(bwObject.optString("streamId"));
                        if (enxBandwidthStream.mEnxPlayerView!=null) {
                            if (bwObject.optString("bw").contains("low")) {
                                if (bandwidthtype.equalsIgnoreCase("subscriber")) {
                                    enxBandwidthStream.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.download);
                                } else {
                                    enxBandwidthStream.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.upload);
                                }
                            } else {
                                enxBandwidthStream.mEnxPlayerView.removeBandwidthOverlayIcons();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The observer gets the whole array even if an icon update failed partway through.
            triggerBandwidthUpdate((JSONArray) data[0]);
        }else {
            triggerBandwidthUpdate((JSONArray)data[1] );
        }
    }
    @Override
    public void onRoomBandWidthAlert(Object... data) {

        try {
            // Any failure here is swallowed without logging.
            subscriberBandwidthAlert((JSONObject) data[0]);
        } catch (Exception e) {

        }

    }

    @Override
    public void onCanvasStateEvent(Object... data) {
        mEnxUtilityManager.d(EnxConstant.LogId, "onCanvasStateEventInRoom: " + (JSONObject) data[0]);
        if ((JSONObject) data[0] != null) {
            // The observer is notified before the overlay update, so a missing stream or view
            // cannot suppress the callback.
            triggerCanvasStreamEvent((JSONObject) data[0]);
            try {
                JSONObject videoMuteJSon = (JSONObject) data[0];
                EnxStream enxBandwidthStream = mRemoteStream.get(videoMuteJSon.optString("streamId"));
                if (videoMuteJSon.optString("bw").contains("low")) {
                    enxBandwidthStream.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.enxbandwidth);
                } else {
                    enxBandwidthStream.mEnxPlayerView.removeBandwidthOverlayIcons();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            triggerCanvasStreamEvent((JSONObject)data[1] );
        }
    }

    @Override
    public void onShareStateEvent(Object... data) {
        mEnxUtilityManager.d(EnxConstant.LogId, "shareStateEventInRoom: " + (JSONObject) data[0]);
        if ((JSONObject) data[0] != null) {
            triggerSharedStreamEvent((JSONObject) data[0]);
            try {
                JSONObject videoMuteJSon = (JSONObject) data[0];
                EnxStream enxBandwidthStream = mRemoteStream.get(videoMuteJSon.optString("streamId"));
                // The overlay follows the "videomuted" flag, not the bandwidth value.
                if (videoMuteJSon.optBoolean("videomuted")) {
                    enxBandwidthStream.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.enxbandwidth);
                } else {
                    enxBandwidthStream.mEnxPlayerView.removeBandwidthOverlayIcons();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            triggerSharedStreamEvent((JSONObject)data[1] );
        }
    }

}
