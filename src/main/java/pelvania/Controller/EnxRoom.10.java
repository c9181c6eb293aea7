package pelvania.Controller;

import android.app.Activity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * This is Controller class in the SDK.
 * It handles the signaling events received for the room and forwards them to the observers of the application.
 */

public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    protected volatile Activity mActivity;
    private MyPcObserver pcObsPublish;
    private EnxStream localAnswerStream;
    private EnxStream publishedStream;
    private SessionDescription localAnswerSdp;
    private String mRole;
    private String mediaConfiguration;
    private int closePeersDuringReconnect;
    private boolean isShareOverride;

    private EnxStreamObserver mEnxStreamObserver;
    private EnxLiveStreamingObserver mEnxLiveStreamingObserver;
    private EnxNetworkObserever mEnxNetworkObserver;
    private EnxSignaling enxSignaling;


    List<String> clientList = new ArrayList<>();
    private String changedPayload;
    private String defaultPayload;
    protected JSONObject eventState;
    private Timer reConnectTimer;
    private JSONObject roomMetadata;
    private JSONObject screenSharedJsonObject;

    /**
     * Number of "ready" messages received for subscribed peers.
     */
    private int subscribedReady =0;
    private boolean subscribedDone=false;
    private String processClientId = null;
    protected boolean isBreakoutRoom;
    private JSONObject activeTalkerJsonObject;
    private EnxUtilityManager mEnxUtilityManager =null;
    private HashMap<String,PeerConnection> peerConnectionHashMap;
    private boolean roomError =false;
    private boolean reconnect_Flag_SelfMute;
    /**
     * Streams by stream id. Concurrent because signaling callbacks and the reconnect timer run on
     * different threads.
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    private final ConcurrentHashMap<String, EnxStream> mLocalStream;
    /**
     * Peer connection observers keyed by peerId, used to route answers and resend offers.
     */
    private final HashMap<String, MyPcObserver> pcObserverHashMap;
    /**
     * Per clientId, holds "grantedfloorrequest" while a grant stands. It is removed when the floor
     * ends.
     */
    private final HashMap<String,String> storedProcessFloorRequest;

    private void handleProcessFloorOnModeratorSide(Object... args){

        try {
            Object processFloors = args[0];
            if (processFloors != null) {
                JSONObject floorJsonObject = (JSONObject) processFloors;
                int resultValue = floorJsonObject.optInt("result");
                String clientId = floorJsonObject.optString("clientId");
                // 1708 is the result that onFloorManagementEvents accepts with "floorGranted", so
                // this branch runs when a request is granted. If either hands array is missing
                // from roomMetadata, the loop throws, the catch below logs it, and nothing is
                // moved.
                if (resultValue == 1708) {
                    JSONArray raisedHand = roomMetadata.optJSONArray("raisedHands");
                    JSONArray approvedHand = roomMetadata.optJSONArray("approvedHands");
                    // move the granted client from raised hands to approved hands
                    for (int i = 0; i < raisedHand.length(); i++) {
                        JSONObject jsonObject = raisedHand.getJSONObject(i);
                        if (jsonObject.optString("clientId").equalsIgnoreCase(clientId)) {
                            approvedHand.put(jsonObject);
                            // The break is required: remove(i) shifts later entries down, so
                            // continuing would skip one. Only the first matching clientId
                            // (case-insensitive) is moved.
                            raisedHand.remove(i);
                            break;
                        }
                    }
                    // Records the grant per clientId; a later grant for the same client overwrites
                    // the entry.
                    storedProcessFloorRequest.put(clientId,"grantedfloorrequest");
                } else if (resultValue == 1709) {
                    // 1709 is the result onFloorManagementEvents accepts with "floorDenied". The
                    // client leaves raised hands and clientList, but a stored grant is kept.
                    removeRaiseHandFromRoomMeta(clientId);
                    // List.remove(Object) removes only the first occurrence, so a clientId added
                    // twice by repeated "floorRequested" events stays once.
                    clientList.remove(clientId);
                } else if (resultValue == 1712) {
                    removeRaiseHandFromRoomMeta(clientId);
                    clientList.remove(clientId);
                    storedProcessFloorRequest.remove(clientId);
                } else if (resultValue == 1711) {
                    removeRaiseHandFromRoomMeta(clientId);
                    clientList.remove(clientId);
                    storedProcessFloorRequest.remove(clientId);
                } else if (resultValue == 1707) {
                    removeRaiseHandFromRoomMeta(clientId);
                    clientList.remove(clientId);
                    storedProcessFloorRequest.remove(clientId);
                } else {
                    String idValue = floorJsonObject.optString("id");
                    if (idValue!=null && idValue.equalsIgnoreCase("floorCancelled")) {
                        removeRaiseHandFromRoomMeta(clientId);
                        clientList.remove(processClientId);
                        storedProcessFloorRequest.remove(clientId);
                    }else if(idValue!=null && idValue.equalsIgnoreCase("floorFinished")){
                        removeRaiseHandFromRoomMeta(clientId);
                        clientList.remove(processClientId);
                        storedProcessFloorRequest.remove(clientId);
                    }else{
                        removeRaiseHandFromRoomMeta(clientId);
                        clientList.remove(processClientId);
                        storedProcessFloorRequest.remove(clientId);
                    }
                }
            }
        }catch (Exception e){
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeprocessFloorRequest"+e);
        }
    }


    private void validateReconnect(String eventName,String msg ) {
        JSONObject customJsonObject;
        try {
            if (enxSignaling.allowReconnect) {
                // True once reConnectCounter >= reConnectAttempt. For example, with
                // reConnectAttempt 3, counters 0, 1 and 2 reconnect, and 3 reports an error.
                if(enxSignaling.reConnectCounter > enxSignaling.reConnectAttempt-1)
                {
                    // The first exhausted attempt always reports 1161. After roomError is set,
                    // only ICE connection changes report again, and then as 1160.
                    if(!roomError){
                        customJsonObject =new JSONObject();
                        customJsonObject.put("msg",msg);
                        customJsonObject.put("result",1161);
                        onRoomErrorInRoom(customJsonObject, 1);
                    }else{
                        if(eventName.equalsIgnoreCase("onIceConnectionChange")){
                            customJsonObject =new JSONObject();
                            customJsonObject.put("msg",msg);
                            customJsonObject.put("result",1160);
                            onRoomErrorInRoom(customJsonObject, 1);
                        }
                    }
                }else {
                    handleReconnect();
                }
            }else{
                customJsonObject =new JSONObject();
                customJsonObject.put("msg",msg);
                // When reconnect is not allowed, the error is reported at once: 1160 for ICE
                // connection changes, 1161 for every other event.
                if(eventName.equalsIgnoreCase("onIceConnectionChange")){
                    customJsonObject.put("result",1160);
                }else{
                    customJsonObject.put("result",1161);
                }
                onRoomErrorInRoom(customJsonObject, 1);
            } }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReconnect() {
        try {
            triggerReconnectToUser("Reconnecting");
            eventState.put("reconnect", "reconnect_in_progress");
            subscribedDone = true;
            // The counter is raised only when no timer is running, so repeated calls during one
            // reconnect cycle count as one attempt.
            if (reConnectTimer == null) {
                enxSignaling.reConnectCounter =enxSignaling.reConnectCounter + 1;
                mEnxUtilityManager.d(EnxConstant.LogId, "Going for Reconnect: " + enxSignaling.reConnectCounter);
                // Reset before scheduling, because the timer task reads it on its first run.
                closePeersDuringReconnect = 0;
                reConnectTimer = new Timer();
                // Runs on the Timer's own thread, not the UI thread, starting immediately and then
                // every 1000 ms until the timer is cancelled.
                reConnectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mEnxUtilityManager.d(EnxConstant.LogId, "Reconnecting schedule " + closePeersDuringReconnect);
                        closePeersDuringReconnect();
                    }
                }, 0, 1000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void onConnectionLostInRoom(){
        // Nothing is reported while mActivity is null. Observers are called on the UI thread.
        if(mActivity !=null)
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportErrorEventLogs("0000", "event_connection_lost", "Connection Lost");

                if (mEnxNetworkObserver != null) {
                    mEnxNetworkObserver.onConnectionLost(getCustomJsonObject("Network disconnected", 5074, "All attempts to reconnet to Server failed "));

                }
            }
        });
    }

    /**
     * Handles the signaling messages of the media connection: answers with their SDP,
     * "ready" messages of subscribed and published streams, and offers sent back for a peer.
     */

    @Override
    public void onReceiveSignalingMessage(Object... objects) {
        try {

            JSONObject data = (JSONObject) objects[0];
            mEnxUtilityManager.d(EnxConstant.LogId, "SignalingMediaConnecting: " + data);
            JSONObject sdpJson = ((JSONObject) objects[0]).optJSONObject("msg");
            String type = sdpJson.optString("type");
            if (type.equalsIgnoreCase("answer")) {
                String sdpval = sdpJson.optString("sdp");
                JSONArray mediaJSONArray = sdpJson.optJSONArray("media");
                JSONArray jsonArray = null;

                // Only the codecs of the last "video" section stay in jsonArray. Within it, the
                // last H264 payload goes to changedPayload and the last non-H264 payload to
                // defaultPayload.
                for (int i = 0; i < mediaJSONArray.length(); i++) {
                    JSONObject jsonObject = mediaJSONArray.getJSONObject(i);
                    if(jsonObject.optString("media").equalsIgnoreCase("video")){
                        jsonArray = jsonObject.optJSONArray("codecs");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.optJSONObject(j);
                            if (object.optString("name").equalsIgnoreCase("H264")) {
                                changedPayload = object.optString("payload");
                            } else {
                                defaultPayload = object.optString("payload");
                            }
                        }
                    }
                }
                MyPcObserver pcObserver;
                EnxStream stream = null;

                // This tests the whole message text, so "streamId" anywhere in it marks an answer
                // to the local publish. Otherwise the answer belongs to the remote stream keyed by
                // peerId.
                if (data.toString().contains("streamId")) {
                    String streamId = data.optString("streamId");
                    stream = mLocalStream.get(streamId);
                    localAnswerStream = stream;
                } else {
                    String streamId = data.optString("peerId");
                    stream = mRemoteStream.get(streamId);
                }

                SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdpval);

                SessionDescription sdpModified;
                // The SDP is rewritten only when the video section offers more than one codec,
                // since with a single codec there is nothing to switch.
                if (jsonArray != null && jsonArray.length() > 1) {
                    sdpModified = modifySDP(sessionDescription, mediaConfiguration, "switchMediaCodec");
                } else {
                    sdpModified = sessionDescription;
                }
                // Has its own catch so a failure while setting the remote description is logged
                // separately from parsing errors.
                try {
                    if (data.toString().contains("streamId")) {
                        // Keeps the unmodified answer, not sdpModified.
                        localAnswerSdp = sessionDescription;
                        // The remote description is not applied when the connection is missing or
                        // already closed.
                        if (stream.pc != null && stream.pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED) {
                            stream.pc.setRemoteDescription(pcObsPublish.getSdpObserver(), sdpModified);
                        }
                    } else {
                        pcObserver = pcObserverHashMap.get(data.optString("peerId"));
                        if (stream.pc != null && stream.pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED) {
                            stream.pc.setRemoteDescription(pcObserver.getSdpObserver(), sdpModified);
                        }
                    }

                } catch (Exception e) {
                    mEnxUtilityManager.d(EnxConstant.LogId, "sdp for setting remote description: " + e.getMessage());
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("ready")) {
                if (data.has("peerId")) {
                    // Counts every "ready" for a peer, including repeats for the same peerId.
                    subscribedReady = subscribedReady + 1;
                    String streamId = data.getString("peerId");
                    eventState.getJSONObject("subscribe").put(streamId, "subscribed");
                    // subscribedDone is true after any reconnect has started, so the logs can tell
                    // resubscriptions apart.
                    sendSubscribeLogs(peerConnectionHashMap.get(streamId),streamId,subscribedDone);
                    mEnxUtilityManager.d(EnxConstant.LogId, "Stream "+streamId+" subscribed successfully");

                } else if (data.has("streamId")) {
                    String streamId = data.getString("streamId");
                    eventState.put("publish", "published");
                    // A room-wide mute in the metadata is applied to the newly published stream,
                    // except in breakout rooms.
                    if(roomMetadata.has("room")){
                        if(roomMetadata.getJSONObject("room").has("mute")){
                            boolean mute = roomMetadata.getJSONObject("room").getBoolean("mute");
                            JSONObject muteObject = new JSONObject();
                            muteObject.put("status", mute);
                            muteObject.put("moderator", "");
                            muteObject.put("moderatorId", "");
                            if(mute && !isBreakoutRoom){
                                triggerHardMuteRoom(muteObject);
                            }
                        }
                    }
                    
                    if (eventState.has("self_mute_audio") && !isBreakoutRoom) {
                        if (eventState.getString("self_mute_audio").equalsIgnoreCase("self_muted_audio")) {
                            eventState.put("self_mute_audio", "self_mute_audio");
                            publishedStream.muteAudio(false);
                        }
                    }

                    if (reconnect_Flag_SelfMute) {
                        publishedStream.muteAudio(false);
                    }
                    sendPublishLogs();
                    mEnxUtilityManager.d(EnxConstant.LogId, "Stream published successfully: "+streamId);
                }


            } else {
                // Any other message type that carries a peerId resends the stored local offer of
                // that peer's observer.
                if (data.toString().contains("peerId")) {
                    JSONObject object = new JSONObject();
                    // optInt gives 0 when peerId is not numeric.
                    object.put("streamId", data.optInt("peerId"));
                    JSONObject object1 = new JSONObject();
                    object1.put("type", "offer");
                    object1.put("sdp",pcObserverHashMap.get(data.getString("peerId")).getSdpObserver().mLocalSdp.description);
                    object.put("msg", object1);
                    if (this.enxSignaling != null) {
                        enxSignaling.emitEvent("signaling_message", object);
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "signalingMessage with peerId: " + object);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a stream added to the room: the stream is parsed and, unless it is a local stream,
     * stored as a remote stream and reported to the application.
     */
    @Override
    public void onAddStream(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];
            if (enxSignaling != null) {
                boolean isLocalStream = false;
                // The stream is built first so its id can be compared with our own streams.
                EnxStream stream = EnxStream.parseJson(jsonObject, enxSignaling,mEnxStreamObserver);
                stream.setRemoteStreamJsonObject(jsonObject);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAddStreamInRoom AddStreamListener: "+jsonObject);
                EnxStream local_stream = mLocalStream.get(stream.getId());
                // A stream whose id matches one of our local streams is our own publish and is not
                // reported as remote.
                if(local_stream !=null){
                    isLocalStream =true;
                }

                if (!isLocalStream) {
                    // A stream with an existing id replaces the earlier entry.
                    mRemoteStream.put(stream.getId(), stream);
                    triggerStreamAdded(stream);
                    mEnxUtilityManager.d(EnxConstant.LogId, "AddStreamInRoom: "+jsonObject);
                }
            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "AddStreamInRoom: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * This method is used to handle the onDataAdded
     * event which is used handle chat events.
     */
    @Override
    public void onDataAdded(Object... objects) {

        try {
            Object dataAdded = objects[0];
            // With a null first argument, the second argument is used as the message itself, not
            // its "msg" field.
            if (dataAdded != null) {
                JSONObject chatjson = (JSONObject) dataAdded;
                triggerChatAdded(chatjson.optJSONObject("msg"));
                mEnxUtilityManager.d(EnxConstant.LogId, "Chat Messages Recieved success: "+chatjson);
            } else {
                JSONObject object = (JSONObject) objects[1];
                triggerChatAdded(object);
                mEnxUtilityManager.d(EnxConstant.LogId, "Chat Messages Recieved success: "+object);

            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Chat Messages Recieved exception: "+e.getMessage());
        }

    }

    /**
     * This method is used to handle the floor management events
     * which is used to Request, grant, released, cancelled and finished
     * the Floor Request, and the invitations to the floor.
     */
    @Override
    public void onFloorManagementEvents(Object... objects) {
        try {

            Object processFloors = objects[0];
            if (processFloors != null) {
                JSONObject floorJsonObject = (JSONObject) processFloors;
                String resultValue = floorJsonObject.optString("result");
                String idValue = floorJsonObject.optString("id");
                if (idValue != null && idValue.equalsIgnoreCase("floorRequested")) {
                    roomMetadata.getJSONArray("raisedHands").put(floorJsonObject);
                    triggerReceivedFloorRequest(floorJsonObject);
                    // getString throws when clientId is missing. The observer has already been
                    // notified at that point, but clientList stays unchanged.
                    clientList.add(floorJsonObject.getString("clientId"));
                }else if (idValue != null && idValue.equalsIgnoreCase("floorGranted")) {
                    // A granted event whose result is not "1708" is ignored, and no observer is
                    // notified.
                    if (resultValue.equalsIgnoreCase("1708")) {
                        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                            handleProcessFloorOnModeratorSide(objects);
                        } else {
                            // A participant publishes only after the moderator grants the floor.
                            doPublish(publishedStream,"publish");
                        }
                        triggerGrantSuccess(floorJsonObject);
                    }
                }
                else if (idValue != null && idValue.equalsIgnoreCase("floorDenied")) {
                    if (resultValue.equalsIgnoreCase("1709")) {
                        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                            handleProcessFloorOnModeratorSide(objects);
                        } else {
                            // Resets the local state so the participant can request the floor
                            // again.
                            eventState.put("requestfloor", "requestfloor");
                        }
                        triggerDenySuccess(floorJsonObject);
                    }
                } else if (idValue != null && idValue.equalsIgnoreCase("floorReleased")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        handleProcessFloorOnModeratorSide(objects);
                    } else {
                        // Only the participant releases its floor. The moderator updates
                        // roomMetadata instead.
                        releaseFloor();
                        eventState.put("requestfloor", "requestfloor");
                    }
                    triggerReleasedSuccess(floorJsonObject);
                } else if (idValue != null && idValue.equalsIgnoreCase("floorCancelled")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        handleProcessFloorOnModeratorSide(objects);
                    }
                    triggerCancelledSuccess(floorJsonObject);
                } else if (idValue != null && idValue.equalsIgnoreCase("floorFinished")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        handleProcessFloorOnModeratorSide(objects);
                    }
                    triggerFinishedSuccess(floorJsonObject);
                } else if (idValue != null && idValue.equalsIgnoreCase("inviteToFloor")) {
                    // The moderator sees every invitation. A participant is notified only when the
                    // invite names its own clientId.
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        triggerInvitedToFloorAccess(floorJsonObject);
                    }else if(floorJsonObject.optString("clientId").equalsIgnoreCase(getClientId())){
                        triggerInvitedFloorReceive(floorJsonObject);
                    }
                } else if (idValue != null && idValue.equalsIgnoreCase("cancelFloorInvite")) {
                    // && binds tighter than ||, so this passes for a moderator or for the invited
                    // client.
                    if (mRole != null && mRole.equalsIgnoreCase("moderator") ||floorJsonObject.optString("clientId").equalsIgnoreCase(getClientId()) ) {
                        triggerInvitedFloorCancel(floorJsonObject);
                    }
                }else if (idValue != null && idValue.equalsIgnoreCase("floorRejected")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        triggerInvitedFloorRejected(floorJsonObject);
                    }
                }else if (idValue != null && idValue.equalsIgnoreCase("floorAccepted")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        triggerAcceptedInviteFloor(floorJsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHardMuteRoom(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];

            triggerHardMuteRoom(jsonObject);
            mEnxUtilityManager.d(EnxConstant.LogId, "onHardMuteRoomSuccessInRoom: "+jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHardUnMuteRoom(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];

            triggerHardUnMuteRoom(jsonObject);
            mEnxUtilityManager.d(EnxConstant.LogId, "onHardUnMuteRoomSuccessInRoom : "+jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordingStart(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];
            triggerRoomRecordOn();
            // "recording" marks an active recording, and the stop event restores "startrecord".
            eventState.put("startrecord", "recording");
            mEnxUtilityManager.d(EnxConstant.LogId, "roomRecordOnSuccessInRoom : "+jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordingStop(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];
            triggerRoomRecordOff();
            eventState.put("startrecord", "startrecord");
            mEnxUtilityManager.d(EnxConstant.LogId, "roomRecordOffSuccessInRoom : "+jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTalkerList(Object... objects) {
        try {
            // Kept in a field because parseActiveTalkerList reads it from there.
            activeTalkerJsonObject = (JSONObject) objects[0];
            parseActiveTalkerList();
            mEnxUtilityManager.d(EnxConstant.LogId, "ActiveList: "+activeTalkerJsonObject);
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "ActiveList: "+e.getMessage());

        }
    }

    @Override
    public void onScreenSharedStart(Object... objects) {
        try {
            screenSharedJsonObject = (JSONObject) objects[0];
            triggerScreenSharedStart(screenSharedJsonObject);
            mEnxUtilityManager.d(EnxConstant.LogId, "screenSharedStart : "+screenSharedJsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScreenSharedStop(Object... objects) {
        try {
            // Cleared before notifying, so no observer sees a stale share.
            screenSharedJsonObject = null;
            triggerScreenSharedStop((JSONObject) objects[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "screenSharedStop : "+ (JSONObject) objects[0]);
            if (isShareOverride) {
                // The flag is cleared before restarting the share, so the next stop does not start
                // another share.
                isShareOverride = false;
                initiateScreenShare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamingStarted(JSONObject jsonObject) {
        try {
            triggerRoomLiveStreamingOn(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamingStopped(JSONObject jsonObject) {
        try {
            triggerRoomLiveStreamingOff(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamingFailed(JSONObject jsonObject) {
        try {
            triggerRoomLiveStreamingFailed(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamingUpdated(JSONObject jsonObject) {
        try {
            triggerRoomLiveStreamingUpdate(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void triggerRoomLiveStreamingOn(JSONObject jsonObject){
        try {
            // Only a moderator's eventState follows the streaming state, and only when the type
            // matches. A null role throws here, the catch logs it, and the observer is not
            // notified.
            if (getRole().equalsIgnoreCase("moderator")) {
                if (jsonObject.optString("type").equalsIgnoreCase("streaming-started")) {
                    eventState.put("streamingstart", "streamingstarted");
                }
            }
            // The observer is called on the UI thread and only while an activity is attached.
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxLiveStreamingObserver != null) {
                            mEnxLiveStreamingObserver.onStreamingStarted(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveStreamingOff(JSONObject jsonObject){
        try {
            if (getRole().equalsIgnoreCase("moderator")) {
                if (jsonObject.optString("type").equalsIgnoreCase("streaming-stopped")) {
                    eventState.put("streamingstart", "streamingstart");
                }
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mEnxLiveStreamingObserver != null) {
                            mEnxLiveStreamingObserver.onStreamingStopped(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveStreamingFailed(JSONObject jsonObject){
        try {
            if (getRole().equalsIgnoreCase("moderator")) {
                if (jsonObject.optString("type").equalsIgnoreCase("streaming-failed")) {
                    eventState.put("streamingstart", "streamingstart");
                }
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mEnxLiveStreamingObserver != null) {
                            mEnxLiveStreamingObserver.onStreamingFailed(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveStreamingUpdate(JSONObject jsonObject){
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxLiveStreamingObserver != null) {
                            mEnxLiveStreamingObserver.onStreamingUpdated(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
