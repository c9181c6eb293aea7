/*
 * connectSignaling opens a fresh socket to the host read from the token, registers every push
 * listener, and sends joinRoom once connected. The acknowledgement fills clientId, roomId and
 * role, and the room's mode is reported before the connection itself. Requests go through request,
 * which does nothing while no socket is open and passes acknowledgement arguments through slots.
 * emitEvent and the helpers built on it send and acknowledge raw. closeSocket detaches all
 * listeners before closing, so leaving produces no disconnect callback.
 */
package pelvania.Controller;

import android.app.Activity;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The client side of a room's signaling, over socket.io. The token names the server it is for
 * (its payload's "host"). Each request is one socket event named after the method; the server's
 * acknowledgement goes to the paired EnxSignalingObserver callback as it came: the payload alone
 * on success, null then the payload on failure. Each server push is an event named after the
 * observer callback that receives it.
 */
public class EnxSignaling {
    /**
     * Filled from a successful joinRoom acknowledgement; null before it and left unchanged by a
     * failed one.
     */
    protected String clientId, roomId, role;
    /**
     * Defaults are no reconnecting and three attempts, until setReconnectAttempt overrides both.
     */
    protected boolean allowReconnect = false;
    protected int reConnectAttempt = 3;
    protected int reConnectCounter;

    private final EnxSignalingObserver observer;
    /**
     * The open socket, or null before connectSignaling and after closeSocket; request and
     * emitEvent do nothing while it is null.
     */
    private Socket socket;

    public EnxSignaling(EnxRoom room, Activity activity, EnxSignalingObserver observer) {
        this.observer = observer;
    }

    /** The server URL a token names: the "host" claim of its payload, the middle of its three parts. */
    static String hostOf(String token) throws JSONException {
        // split takes a regular expression, so the dot is escaped; an unescaped "." would match
        // every character.
        String[] parts = token.split("\\.");
        // Exactly three parts are required: "a.b" or "a.b.c.d" are rejected here.
        if (parts.length != 3) throw new JSONException("Invalid token");
        // The payload is URL-safe Base64 without padding or line breaks; bad Base64 throws
        // IllegalArgumentException, which connectSignaling's catch also turns into a room error.
        String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        // getString throws JSONException when the payload has no "host".
        return new JSONObject(payload).getString("host");
    }

    public void setReconnectAttempt(boolean allow, int attempts) {
        allowReconnect = allow;
        reConnectAttempt = attempts;
    }

    public void connectSignaling(final String token, final JSONArray serverAdvancedOptions) {
        // Any earlier socket is closed first, so its listeners cannot fire into the observer
        // alongside the new one.
        closeSocket();
        try {
            IO.Options options = new IO.Options();
            // WebSocket only, with no polling fallback.
            options.transports = new String[]{"websocket"};
            // socket.io's own reconnection is off; reconnecting is left to the observer through
            // onReconnect.
            options.reconnection = false;
            // forceNew gives this socket its own connection instead of sharing one cached for the
            // same URL.
            options.forceNew = true;
            final Socket s = IO.socket(hostOf(token), options);
            socket = s;
            // Push listeners are registered before connect, so no server event can arrive unheard.
            listen(s);
            s.on(Socket.EVENT_CONNECT, args -> {
                try {
                    // A null options array is sent as an empty array, so the server always sees
                    // the key.
                    JSONObject join = new JSONObject().put("token", token).put("options", serverAdvancedOptions == null ? new JSONArray() : serverAdvancedOptions);
                    // The join acknowledgement goes to onJoined, which reports success or failure
                    // through the observer.
                    s.emit("joinRoom", new Object[]{join}, (Ack) this::onJoined);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            // The error's first argument becomes the message; with none, "Network disconnected" is
            // used.
            s.on(Socket.EVENT_CONNECT_ERROR, args -> observer.onReconnect("connect_error", args.length > 0 ? String.valueOf(args[0]) : "Network disconnected"));
            s.on(Socket.EVENT_DISCONNECT, args -> {
                String reason = args.length > 0 ? String.valueOf(args[0]) : "";
                observer.onDisconnect(reason);
                // onDisconnect always runs; onReconnect is skipped for a disconnect by the server,
                // by this client or by ping timeout. For example, "transport close" triggers both
                // callbacks.
                if (!reason.equals("io server disconnect") && !reason.equals("io client disconnect") && !reason.equals("ping timeout"))
                    observer.onReconnect("onDisconnect", reason);
            });
            s.connect();
        } catch (Exception e) {
            // Reached when the token cannot be read or the socket cannot be built. The room hears
            // of it as an error with result 1161 and second argument 0. When hostOf or IO.socket
            // fails, socket stays null, as closeSocket left it.
            JSONObject reason = new JSONObject();
            try {
                // A JSONException while filling reason is ignored, so the observer still gets an
                // object, possibly missing some keys.
                reason.put("result", 1161).put("msg", "Invalid token").put("desc", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
            observer.onRoomErrorInRoom(reason, 0);
        }
    }

    private void onJoined(Object... args) {
        Object[] a = slots(args);
        // Success acknowledgements carry the payload first and failures carry null then the
        // payload, so the first non-null of the two slots is taken. A payload that is not a
        // JSONObject makes this cast throw ClassCastException.
        JSONObject payload = (JSONObject) (a.length > 0 && a[0] != null ? a[0] : a.length > 1 ? a[1] : null);
        // No payload in either slot means no callback at all.
        if (payload == null) return;
        // optString renders a numeric 0 as "0" too, so a result sent as a number or as a string
        // both count as success.
        if ("0".equals(payload.optString("result"))) {
            clientId = payload.optString("clientId");
            roomId = payload.optString("id");
            JSONObject user = payload.optJSONObject("user");
            role = user != null ? user.optString("role") : null;
            JSONObject room = payload.optJSONObject("room");
            JSONObject settings = room != null ? room.optJSONObject("settings") : null;
            // A room without settings or mode counts as "group"; the mode is reported before
            // onConnected so it is known when the connection is handled.
            observer.onAcknowledgeMode(settings != null ? settings.optString("mode", "group") : "group");
        }
        // Called on failure too, with the failed payload, so onConnected must check the result
        // itself.
        observer.onConnected(payload);
    }

    /** socket.io hands a JSON null over as JSONObject.NULL; the room tests slots against null. */
    private static Object[] slots(Object[] args) {
        // At least two slots, so callers may read a[0] and a[1] without a length check: a single
        // argument becomes [payload, null] and none becomes [null, null].
        Object[] out = new Object[Math.max(args.length, 2)];
        for (int i = 0; i < args.length; i++) out[i] = args[i] == JSONObject.NULL ? null : args[i];
        return out;
    }

    private void on(Socket s, String event, Emitter.Listener listener) {
        // Every push listener goes through slots, so observers see null for JSON null and always
        // get at least two slots.
        s.on(event, args -> listener.call(slots(args)));
    }

    private void listen(Socket s) {
        EnxSignalingObserver o = observer;
        on(s, "onReceiveSignalingMessage", o::onReceiveSignalingMessage);
        on(s, "onAddStream", o::onAddStream);
        on(s, "onRemoveStream", o::onRemoveStream);
        on(s, "onUserConnect", o::onUserConnect);
        on(s, "onUserDisConnect", o::onUserDisConnect);
        on(s, "onDataAdded", o::onDataAdded);
        on(s, "OnSendDataStream", o::OnSendDataStream);
        on(s, "onFloorManagementEvents", o::onFloorManagementEvents);
        on(s, "onHardMuteRoom", o::onHardMuteRoom);
        on(s, "onHardUnMuteRoom", o::onHardUnMuteRoom);
        on(s, "onRecordingStart", o::onRecordingStart);
        on(s, "onRecordingStop", o::onRecordingStop);
        on(s, "onTalkerList", o::onTalkerList);
        on(s, "onScreenSharedStart", o::onScreenSharedStart);
        on(s, "onScreenSharedStop", o::onScreenSharedStop);
        on(s, "onCanvasStarted", o::onCanvasStarted);
        on(s, "onCanvasStopped", o::onCanvasStopped);
        // These handlers pass only the first slot, as a JSONObject, which is null when the server
        // sent nothing or JSON null; the other handlers get the whole slot array.
        on(s, "onStreamingStarted", a -> o.onStreamingStarted((JSONObject) a[0]));
        on(s, "onStreamingStopped", a -> o.onStreamingStopped((JSONObject) a[0]));
        on(s, "onStreamingFailed", a -> o.onStreamingFailed((JSONObject) a[0]));
        on(s, "onStreamingUpdated", a -> o.onStreamingUpdated((JSONObject) a[0]));
        on(s, "onRoomLiveRecordingOn", a -> o.onRoomLiveRecordingOn((JSONObject) a[0]));
        on(s, "onRoomLiveRecordingOff", a -> o.onRoomLiveRecordingOff((JSONObject) a[0]));
        on(s, "onRoomLiveRecordingFailed", a -> o.onRoomLiveRecordingFailed((JSONObject) a[0]));
        on(s, "onRoomLiveRecordingUpdate", a -> o.onRoomLiveRecordingUpdate((JSONObject) a[0]));
        on(s, "onBandWidthAlert", o::onBandWidthAlert);
        on(s, "onRoomBandWidthAlert", o::onRoomBandWidthAlert);
        on(s, "onCanvasStateEvent", o::onCanvasStateEvent);
        on(s, "onShareStateEvent", o::onShareStateEvent);
        on(s, "onSelfBandwidthAlert", o::onSelfBandwidthAlert);
        on(s, "onSwitchPublishMediaCodec", o::onSwitchPublishMediaCodec);
        on(s, "userMuteAudioInRoom", o::userMuteAudioInRoom);
        on(s, "userUnMuteAudioInRoom", o::userUnMuteAudioInRoom);
        on(s, "userMuteVideoInRoom", o::userMuteVideoInRoom);
        on(s, "userUnMuteVideoInRoom", o::userUnMuteVideoInRoom);
        on(s, "userHardAudioMutedInRoom", o::userHardAudioMutedInRoom);
        on(s, "userHardAudioUnMutedInRoom", o::userHardAudioUnMutedInRoom);
        on(s, "userHardMuteVideoInRoom", o::userHardMuteVideoInRoom);
        on(s, "userHardUnMutedVideoInRoom", o::userHardUnMutedVideoInRoom);
        on(s, "onStatSubscription", o::onStatSubscription);
        on(s, "onUserRoleChanged", o::onUserRoleChanged);
        on(s, "OnGenericEvents", o::OnGenericEvents);
        on(s, "onDialStateEvents", o::onDialStateEvents);
        on(s, "onRoomManagementEvents", o::onRoomManagementEvents);
        on(s, "onRoomDisconnectEvents", o::onRoomDisconnectEvents);
        on(s, "onUserAwaited", o::onUserAwaited);
        on(s, "onRoomModeSwitched", o::onRoomModeSwitched);
        on(s, "onGotInvitationForBreakoutRoom", o::onGotInvitationForBreakoutRoom);
        on(s, "onUserJoinedBreakoutRoomEvent", o::onUserJoinedBreakoutRoomEvent);
        on(s, "onBreakoutRoomDestroyedEvent", o::onBreakoutRoomDestroyedEvent);
        on(s, "onBreakoutRoomUserDisconnectedEvent", o::onBreakoutRoomUserDisconnectedEvent);
        on(s, "onStopAllSharing", o::onStopAllSharing);
        on(s, "onScreenSharingOverride", o::onScreenSharingOverride);
        on(s, "onlayoutUpdate", o::onlayoutUpdate);
        on(s, "onPageTalkerList", o::onPageTalkerList);
        on(s, "onTranscriptionEvents", o::onTranscriptionEvents);
        on(s, "onRoomTranscriptionOnEvents", o::onRoomTranscriptionOnEvents);
        on(s, "onRoomTranscriptionOffEvents", o::onRoomTranscriptionOffEvents);
        on(s, "onSelfTranscriptionOnEvents", o::onSelfTranscriptionOnEvents);
        on(s, "onSelfTranscriptionOffEvents", o::onSelfTranscriptionOffEvents);
        on(s, "onHLSStreamingNotification", o::onHLSStreamingNotification);
        on(s, "onHLSStreamingNotificationToPublisher", o::onHLSStreamingNotificationToPublisher);
    }

    /** Sends a request; the server's acknowledgement, if one is wanted, goes to callback. */
    private void request(String event, Object payload, Emitter.Listener callback) {
        Socket s = socket;
        // Without an open socket the request is dropped and its callback never runs.
        if (s == null) return;
        // A null payload is sent as an empty object, so every request carries exactly one
        // argument.
        Object[] args = {payload == null ? new JSONObject() : payload};
        if (callback == null) s.emit(event, args);
        else s.emit(event, args, (Ack) ack -> callback.call(slots(ack)));
    }

    /** A JSON object of the given keys and values. */
    static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            // Arguments come in key and value pairs with String keys; an odd count throws
            // ArrayIndexOutOfBoundsException. org.json drops null values, so json("streamId",
            // null) yields {}.
            for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /** Leaves the room: the socket is closed without telling the room, which tears itself down. */
    public void disconnect() {
        closeSocket();
    }

    public void closeSocket() {
        Socket s = socket;
        // The field is cleared first, so requests made meanwhile see null and are dropped instead
        // of going to a closing socket.
        socket = null;
        if (s != null) {
            // All listeners come off before disconnecting, so the disconnect event does not reach
            // the observer and leaving raises no onReconnect.
            s.off();
            s.disconnect();
            s.close();
        }
    }

    public void socketEnxLogEmit(JSONObject log) {
        // Sent under "enxLog" with no acknowledgement wanted, as for the records EnxLogParser
        // builds.
        request("enxLog", log, null);
    }

    public void emitEvent(String event, JSONObject msg) {
        request(event, msg, null);
    }

    /**
     * Unlike request, the message is sent as given, even when null, and the ack receives the raw
     * arguments, JSONObject.NULL included, without slots.
     */
    public void emitEvent(String event, JSONObject msg, Ack ack) {
        Socket s = socket;
        if (s == null) return;
        // With no ack the message is the sole argument, sent without wrapping in an array.
        if (ack == null) s.emit(event, msg);
        else s.emit(event, new Object[]{msg}, ack);
    }

    public void sendSDPSocket(String event, JSONObject msg, Ack ack, String extra) {
        emitEvent(event, msg, ack);
    }

    public void unpublishStream(String event, String streamId, Ack ack) {
        // unpublishStream and sendMessageSocket both send {"streamId": id} under whatever event
        // the caller names.
        emitEvent(event, json("streamId", streamId), ack);
    }

    public void sendMessageSocket(String event, String streamId, Ack ack) {
        emitEvent(event, json("streamId", streamId), ack);
    }

    public void startRecording() {
        request("startRecording", null, observer::onAcknowledgeStartRecording);
    }

    public void stopRecording() {
        request("stopRecording", null, observer::onAcknowledgeStopRecording);
    }

    /** Uploads the library's log lines. */
    public void postClientLogs() {
        // The payload holds whatever EnxUtilityManager's readLogs returns under "logs"; the
        // server's answer goes to onAcknowledgeLogs.
        request("postClientLogs", json("logs", EnxUtilityManager.getInstance().readLogs()), observer::onAcknowledgeLogs);
    }

    public void setVideoQuality(String quality, String streamId) {
        request("setVideoQuality", json("videoQuality", quality, "streamId", streamId), null);
    }

    public void processFloorRequest(String action, String clientId) {
        request("processFloorRequest", json("action", action, "clientId", clientId), observer::onAcknowledgeProcessFloor);
    }

    public void inviteToFloorRequest(String clientId) {
        request("inviteToFloorRequest", json("clientId", clientId), observer::onACKHandOverFloorRequest);
    }

    public void makeOutboundCall(String number, String callerId, JSONObject options) {
        request("makeOutboundCall", json("number", number, "callerId", callerId, "options", options), observer::onAcknowledgeOutboundCall);
    }

    public void cancelMakeoutBondCall(String number) {
        request("cancelMakeoutBondCall", json("number", number), observer::onAcknowledgeCancelOutboundCall);
    }

    public void muteAll() {
        request("muteAll", null, observer::onAcknowledgeMuteAll);
    }

    public void unMuteAll() {
        request("unMuteAll", null, observer::onAcknowledgeUnMuteAll);
    }

    public void setTalkerCount(int numTalkers, int audioTalkers, int videoTalkers, final boolean audioOnly) {
        // audioOnly is not read back from the server; it is captured here and handed to the
        // callback along with the acknowledgement.
        request("setTalkerCount", json("numTalkers", numTalkers, "numAudioTalkers", audioTalkers, "numVideoTalkers", videoTalkers, "audioOnly", audioOnly),
                args -> observer.onAcknowledgeSetTalkerCount(audioOnly, args));
    }

    public void getTalkerCount() {
        request("getTalkerCount", null, observer::onAcknowledgeGetTalkerCount);
    }

    public void getMaxTalkers(final int flag) {
        // No payload is sent; flag only travels to the callback with the acknowledgement.
        request("getMaxTalkers", null, args -> observer.onAcknowledgeMaxTalkerCount(flag, args));
    }

    public void setVideoResolutionChange(boolean enable) {
        // Resolution-change notification is one advanced option, with the id
        // "notify-video-resolution-change" and an enable flag.
        setAdvanceOption(json("id", "notify-video-resolution-change", "enable", enable));
    }

    public void setAdvanceOption(JSONObject option) {
        // The acknowledgement goes to OnGenericEvents, the same callback that handles the
        // "OnGenericEvents" push.
        request("setAdvanceOption", option, observer::OnGenericEvents);
    }

    public void getVideoResolutionChange() {
        // Asks for all advanced options, not only the resolution one; the reply goes to
        // OnGetAdvancedOptions.
        request("getAdvanceOptions", null, observer::OnGetAdvancedOptions);
    }

    public void switchUserRole(String clientId) {
        request("switchUserRole", json("clientId", clientId), observer::onAcknowledgeSwitchUserRole);
    }

    public void extendConferenceDuration() {
        request("extendConferenceDuration", null, observer::onAcknowledgeExtendConferenceDuration);
    }

    public void lockRoom(boolean lock) {
        // Event and callback are chosen together, so a lock request is never acknowledged as an
        // unlock.
        request(lock ? "lockRoom" : "unlockRoom", null, lock ? observer::onAcknowledgeLockRoom : observer::onAcknowledgeUnLockRoom);
    }

    public void dropUser(JSONObject request) {
        request("dropUser", request, observer::onAcknowledgeDropUser);
    }

    public void enableStats(String streamId, boolean enable) {
        request("enableStats", json("streamId", streamId, "enable", enable), observer::onAcknowledgeStats);
    }

    public void startStreaming(JSONObject spec) {
        request("startStreaming", spec, observer::onAcknowledgeStreamingStart);
    }

    public void stopStreaming(JSONObject spec) {
        request("stopStreaming", spec, observer::onAcknowledgeStreamingStop);
    }

    public void sendPrivateMessage(JSONObject message) {
        request("sendPrivateMessage", message, observer::onAcknowledgeSendMessage);
    }

    public void requestForCreateBreakOutRoom(JSONObject data) {
        request("createBreakoutRoom", data, observer::onAcknowledgeCreateBreakoutRoom);
    }

    public void requestForCreateAndInviteBreakOutRoom(JSONObject data) {
        request("createAndInviteBreakoutRoom", data, observer::onAcknowledgeCreateAndInviteBreakoutRoom);
    }

    public void requestForJoinBreakOutRoom(JSONObject request, JSONObject media) {
        // The join request and media settings travel as one object under "request" and "media".
        request("joinBreakoutRoom", json("request", request, "media", media), observer::onAcknowledgeJoinBreakoutRoom);
    }

    public void requestRejectBreakOutRoom(String id) {
        // The server receives this id under "room_id".
        request("rejectBreakoutRoom", json("room_id", id), observer::onAcknowledgeRejectBreakoutRoom);
    }

    public void requestForinviteToBreakOutRoom(JSONObject data) {
        request("inviteToBreakoutRoom", data, observer::onAcknowledgeInviteBreakoutRoom);
    }

    public void requestForPause(JSONObject data) {
        request("pauseRoom", data, observer::onAcknowledgePauseBreakoutRoom);
    }

    public void requestForResume(JSONObject data) {
        request("resumeRoom", data, observer::onAcknowledgeResumeBreakoutRoom);
    }

    public void requestForMuteRoom(JSONObject data) {
        request("muteRoom", data, observer::onAcknowledgeMuteRoomForBreakoutRoom);
    }

    public void requestForUnMuteRoom(JSONObject data) {
        request("unmuteRoom", data, observer::onAcknowledgeUnMuteRoomForBreakoutRoom);
    }

    public void approveAwaitedUser(String clientId) {
        request("approveAwaitedUser", json("clientId", clientId), observer::onAcknowledgeUserAllowed);
    }

    public void denyAwaitedUser(String clientId) {
        request("denyAwaitedUser", json("clientId", clientId), observer::onAcknowledgeUserDenied);
    }

    public void switchRoomMode(String mode) {
        request("switchRoomMode", json("mode", mode), observer::onAcknowledgeRoomSwitched);
    }

    public void muteUser(String id) {
        request("muteUser", json("id", id), observer::onAcknowledgeMuteUser);
    }

    public void unMuteUser(String id) {
        request("unMuteUser", json("id", id), observer::onAcknowledgeUnMuteUser);
    }

    public void hardMuteVideo(String streamId) {
        request("hardMuteVideo", json("streamId", streamId), observer::onAcknowledgeHardMuteVideo);
    }

    public void hardUnMuteVideo(String streamId) {
        request("hardUnMuteVideo", json("streamId", streamId), observer::onAcknowledgeHardUnMuteVideo);
    }

    public void muteSelfAudio() {
        // The self mute and unmute requests want no acknowledgement.
        request("muteSelfAudio", null, null);
    }

    public void unMuteSelfAudio() {
        request("unMuteSelfAudio", null, null);
    }

    public void muteSelfVideo() {
        request("muteSelfVideo", null, null);
    }

    public void unMuteSelfVideo() {
        request("unMuteSelfVideo", null, null);
    }

    public void pingBack() {
        request("pingBack", null, observer::onAcknowledgePingBack);
    }

    public void startClientUsage(JSONObject meta) {
        request("startClientUsage", meta, observer::onAcknowledgeStartClientUsage);
    }

    public void stopClientUsage(JSONObject meta) {
        request("stopClientUsage", meta, observer::onAcknowledgeStopClientUsage);
    }

    public void createTokenForAsideRoom(String roomId) {
        request("createTokenForAsideRoom", json("roomId", roomId), observer::onAckCreateTokenForAsideRoom);
    }

    public void startLiveRecording(JSONObject data) {
        request("startLiveRecording", data, observer::onAcknowledgeLiveRecordingStart);
    }

    public void stopLiveRecording() {
        request("stopLiveRecording", null, observer::onAcknowledgeLiveRecordingStop);
    }

    public void overrideScreenSharing(String clientId) {
        request("overrideScreenSharing", json("clientId", clientId), observer::onACKOverrideScreenSharing);
    }

    public void stopAllSharing(String clientId) {
        request("stopAllSharing", json("clientId", clientId), observer::onACKStopAllSharing);
    }

    public void sendUpdateLoyout(JSONObject layout) {
        request("updateLayout", layout, observer::onACKlayOutUpdate);
    }

    public void saveCustomData(JSONObject value, JSONObject options) {
        // Value and options travel as one object; the reply goes to onCustomDataSaved.
        request("saveCustomData", json("value", value, "options", options), observer::onCustomDataSaved);
    }

    public void getCustomData(JSONObject options) {
        request("getCustomData", options, observer::onGetCustomData);
    }

    public void pageTalket(JSONObject query) {
        // optString gives "" for a missing "req", so the comparisons below never see null; query
        // itself must not be null.
        String req = query.optString("req");
        // "subscribePagedLayout" and "unsubscribePagedLayout" pick their own callbacks; any other
        // value, or none, is acknowledged through onACKGetPageVideo.
        request("pageTalker", query, req.equals("subscribePagedLayout") ? observer::onACKSubscribePageVideo
                : req.equals("unsubscribePagedLayout") ? observer::onACKUnsubscribePageVideo : observer::onACKGetPageVideo);
    }

    public void startLiveTranscription(JSONObject data) {
        request("startLiveTranscription", data, observer::onACKStartLiveTranscription);
    }

    public void stoptLiveTranscription() {
        request("stopLiveTranscription", null, observer::onACKStoptLiveTranscription);
    }
}
