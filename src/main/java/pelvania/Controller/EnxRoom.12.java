package pelvania.Controller;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

// This file shows part 12 of 30 of the EnxRoom class. This part handles room connection
// results, talker bookkeeping, and the mute, hard-mute and acknowledgement callbacks from
// the signaling layer. Members used here and declared in other parts:
//   private void setMode(String mode)
//   private void setRole(String role)
//   private void setClientId(String clientId)
//   private void setRoomId(String roomId)
//   private void setClientName(String clientName)
//   private void setUserList(JSONArray userList)
//   private void setActiveTalker(boolean activeTalker)
//   public void onRoomErrorInRoom(JSONObject object, int i)
//   private void updateUserList(String clientId, String name)
//   private void updateUserList(boolean muted, String clientId)
//   private JSONObject setFileObject(JSONObject object, String serviceId, String confNum) throws JSONException
//   private JSONObject parseMetaData(JSONObject object)
//   private JSONObject getJsonObject(String name)
//   private JSONObject createStateMechanismJsonObject()
//   private void resetEventState()
//   private void handleSubscription(JSONObject object)
//   private void reportErrorEventLogs(String code, String event, String message, Object... args)
//   private void reportSuccessEventLogs(String code, String event, String message, Object... args)
//   private void triggerUserAudioMuted(JSONObject object)
//   private void triggerUserAudioUnMuted(JSONObject object)
//   private void triggerAcknowledgeHardMutedVideo(JSONObject jsonData)
//   private void triggerAcknowledgeHardUnMutedVideo(JSONObject jsonObject)
//   private void triggerAcknowledgeLockedRoom(JSONObject jsonObject)
//   private void triggerCanvasStarted(JSONObject object)
//   private void triggerAnnotationStarted(JSONObject object)
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    // INFO:  Private variables
    private EnxSignaling enxSignaling;
    private String mStunServerUrl;
    private int mMinWidthSupported;
    private int mMinHeightSupported;
    private int mMaxWidthSupported;
    private int mMaxHeightSupported;
    private EnxStream publishedStream;
    private boolean roomScreenShareEnable;
    private JSONArray streams;
    private JSONObject videoBitrateQualityMap;

    private boolean activeTalker; //its mixing related ,irrespective of roomSyle (Realtime/interactive)
    private String quality; //Audio Video quality
    private String mClientId; //self Identify
    private JSONObject whoAmI;
    protected JSONObject eventState;
    private String mRole;
    private JSONObject roomMetadata;
    private String mediaConfiguration;
    private JSONObject canvasJsonObject;
    private JSONObject fileObject;
    /**
     * Filled from the iceServers list in onConnected. This part only ever appends to it.
     */
    private final ArrayList<PeerConnection.IceServer> mIceServers;
    private boolean localCanvasStarted;
    protected boolean isAsideRoom;

    private String loggingVideoCodecName =  "";
    private EnxUtilityManager mEnxUtilityManager = null;
    private boolean rooomLock = false;

    /**
     * Set by parseTalkers from the stream list received at connect.
     */
    private int activeTalkerCount =  0;
    private int totalActiveTalkerCount =  0;
    private int totalPageTalkerCount =  0;
    private String externalIp = "";
    /**
     * Searched by clientId to update audio overlays when a remote user is muted or unmuted.
     */
    private List<EnxStream> storedActiveList;
    private int mServerMaxVideoBW;
    /**
     * Upper bound on video layers. The server can lower it but never raise it.
     */
    private int mMaxVideoLayers;
    protected boolean appIsInBackground;
    protected boolean isAudioOnlyRoom;
    protected boolean isChatOnly;



    private EnxCanvasObserver mEnxCanvasObserver;
    private EnxAnnotationObserver mEnxAnnotationObserver;

    /**
     * True while held awaiting approval or a moderator, and cleared once connectedToUser runs.
     */
    protected boolean isLobby =  false;
    protected volatile Activity mActivity;
    /**
     * In this part it takes the values kUninitialized, kAwaited (held in the lobby) and
     * kConnected.
     */
    private volatile String mState = "kUninitialized";

    private EnxRoomObserver mEnxRoomObserver;

    @Override
    public void onConnected(Object... args) {
        try {
            JSONObject jsonObject = (JSONObject) args[0];
            String resultCode = jsonObject.optString("result");
            // Stays null when the payload has no "msg", and the log text then reads "null".
            String message = null;
            if (jsonObject.has("msg")) {
                message = jsonObject.optString("msg");
            }
            // Any result other than "0" is a failure. The reconnect marker in eventState decides
            // which failure event is logged.
            if (!resultCode.equalsIgnoreCase("0")) {
                // got an error
                onRoomErrorInRoom(jsonObject, 0);
                mEnxUtilityManager.d(EnxConstant.LogId, "Room Connection failed: " + message);
                if (!eventState.has("reconnect"))
                    reportErrorEventLogs("0000", "event_room_connection_failed", "Room Connection failed: " + message);
               else
                    reportErrorEventLogs("0000", "event_room_reconnection_failed", "Room reconnection failed: " + message);
                return;
            }
            setUserList(jsonObject.optJSONArray("userList"));
            whoAmI = new JSONObject();
            JSONObject userObject = jsonObject.optJSONObject("user");
            whoAmI.put("whoAmI", userObject);
            String role = userObject.optString("role");
            setRole(role);
            setClientId(jsonObject.optString("clientId"));

            // Audience members get onRoomConnected with an empty object. They skip ICE setup,
            // metadata parsing and connectedToUser entirely. If the activity is already finishing,
            // the socket is closed instead of reporting the connection. With no activity, nothing
            // is reported.
            if (role.equalsIgnoreCase("audience")) {
                if(mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mEnxRoomObserver != null) {
                                if(mActivity != null && mActivity.isFinishing()) {
                                    if(enxSignaling != null)
                                        enxSignaling.closeSocket();
                                    System.out.print("Enablex  finish" + mActivity);
                                } else {
                                    mEnxRoomObserver.onRoomConnected(EnxRoom.this, new JSONObject());
                                }
                            }
                        }
                    });
                }
                return;
            }
            if (jsonObject.has("iceServers")) {
                JSONArray iceServers = jsonObject.optJSONArray("iceServers");
                // Entries with a username are added together with their credential. Others are
                // taken as STUN and also kept in mStunServerUrl, which ends up holding the last
                // such URL. Only the first URL of each entry is used, and empty URLs are skipped.
                for (int iceServerIdx = 0; iceServerIdx < iceServers.length(); iceServerIdx++) {
                    if (iceServers.getJSONObject(iceServerIdx).has("username")) {
                        String critArray = iceServers.getJSONObject(iceServerIdx).getJSONArray("urls").get(0).toString();
                        String username = iceServers.getJSONObject(iceServerIdx).optString("username");
                        String password = iceServers.getJSONObject(iceServerIdx).optString("credential");
                        if (!critArray.isEmpty()) {
                            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(critArray).setUsername(username).setPassword(password).createIceServer();
                            mIceServers.add(iceServer);
                        }
                    } else {
                        String critArray = iceServers.getJSONObject(iceServerIdx).getJSONArray("urls").get(0).toString();
                        mStunServerUrl = critArray;
                        if (!mStunServerUrl.isEmpty()) {
                            PeerConnection.IceServer iceServer =
                                    PeerConnection.IceServer.builder(mStunServerUrl).createIceServer();
                            mIceServers.add(iceServer);
                        }
                    }
                }
            }

            roomMetadata = parseMetaData(jsonObject);

            JSONObject roomObject = jsonObject.optJSONObject("room");
            JSONObject roomSetting = roomObject.optJSONObject("settings");
            // Only participants can be held back. Knock takes precedence over wait_for_moderator.
            // Either one sets kAwaited and isLobby and returns before connectedToUser, so none of
            // that setup runs.
            if (mRole.equalsIgnoreCase("participant")) {
                if (roomSetting.has("knock") && roomSetting.getBoolean("knock")) {
                    mState = "kAwaited";
                    isLobby = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mEnxRoomObserver != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("event_type", "wait_for_approval");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mEnxRoomObserver.onRoomAwaited(EnxRoom.this, jsonObject);
                            }
                        }
                    });
                    return;
                }
                else if (roomSetting.has("wait_for_moderator") && roomSetting.getBoolean("wait_for_moderator") && roomObject.has("waitRoom") && roomObject.getBoolean("waitRoom")) {
                    // The moderator wait needs both the settings flag and room.waitRoom to be
                    // true.
                    mState = "kAwaited";
                    isLobby = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mEnxRoomObserver != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("event_type", "no_moderator");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mEnxRoomObserver.onRoomAwaited(EnxRoom.this, jsonObject);

                            }
                        }
                    });
                    return;
                }
            }

            connectedToUser(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectedToUser(JSONObject jsonObject) {
        try {
            // Leaving the lobby: every path that reaches here clears the awaited flag first.
            isLobby = false;
                // The buffered logs are flushed only after the logger token is set.
                if(jsonObject.has("utilToken")) {
                    mEnxUtilityManager.setEventLoggerToken(jsonObject.getString("utilToken"));
                    mEnxUtilityManager.sendAllBufferLogs();
                }

                if(jsonObject.has("subscription")) {
                    handleSubscription(jsonObject.getJSONObject("subscription"));
                }
                // Falls back to 1500 when the server sends no limit.
                if(jsonObject.has("maxVideoBW"))
                    mServerMaxVideoBW = jsonObject.getInt("maxVideoBW");
                else mServerMaxVideoBW = 1500; //default.

                // Unlike the fields around it, this one is required. getJSONObject throws when it
                // is absent, and everything below is then skipped, including the state change and
                // the connect callback.
                videoBitrateQualityMap = jsonObject.getJSONObject("videoBitrateQualityMap");

                if(jsonObject.has("maxVideoLayers")) {
                    // The server value can only lower the local layer cap, never raise it. With a
                    // cap of 3, "2" gives 2 and "5" leaves 3. The value arrives as a string, and a
                    // non-numeric one throws and skips all of the setup below.
                    int ret = Integer.parseInt(jsonObject.getString("maxVideoLayers"));
                    if(ret <= mMaxVideoLayers)
                        mMaxVideoLayers = ret;
                }

                // The state becomes kConnected here, before the remaining setup below.
                mState = "kConnected";
                setRoomId(jsonObject.optString("id"));
                JSONObject userObject = jsonObject.getJSONObject("user");

                if (userObject.has("name")) {
                    setClientName(jsonObject.optJSONObject("user").optString("name"));
                }
                if (enxSignaling != null)
                    enxSignaling.socketEnxLogEmit(EnxLogParser.clientConnSuccess(this, externalIp));

                streams = jsonObject.optJSONArray("streams");
                parseTalkers(streams);
                // A reconnect resets the existing event state, while a fresh connection builds a
                // new one. The recording and connect checks below read eventState, so this has to
                // come first.
                if(eventState != null && eventState.has("reconnect"))
                    resetEventState();
                else
                    createStateMechanismJsonObject();

                JSONObject roomObject = jsonObject.optJSONObject("room");

                if(jsonObject.has("mediaRecord")) {
                    // Recording is announced only on a fresh connection. On reconnect it is not
                    // announced again and "startrecord" is left as it was.
                    if(!eventState.has("reconnect") && jsonObject.optBoolean("mediaRecord")) {
                        triggerRoomRecordOn();
                        eventState.put("startrecord", "recording");
                    }
                }

                // Width and height arrive as strings. A missing one parses as an empty string,
                // throws, and skips the rest of the setup.
                if (roomObject.has("videoResolutionRange")) {
                    JSONObject resolutionObject = roomObject.optJSONObject("videoResolutionRange");
                    JSONObject minObject = resolutionObject.optJSONObject("min");
                    mMinWidthSupported = Integer.parseInt(minObject.optString("width"));
                    mMinHeightSupported = Integer.parseInt(minObject.optString("height"));
                    JSONObject maxObject = resolutionObject.optJSONObject("max");
                    mMaxWidthSupported = Integer.parseInt(maxObject.optString("width"));
                    mMaxHeightSupported = Integer.parseInt(maxObject.optString("height"));
                }

                if (roomObject.has("share")) {
                    roomScreenShareEnable = roomObject.getBoolean("share");
                }

                JSONObject roomSetting = roomObject.optJSONObject("settings");
                if (roomObject.has("fileShareService")) {
                    fileObject = setFileObject(roomObject.getJSONObject("fileShareService"), roomObject.optString("service_id"), roomObject.optString("conf_num"));
                }
                quality = roomSetting.optString("quality");
                activeTalker = roomSetting.optBoolean("active_talker");
                roomSetting.optBoolean("canvas");
                setActiveTalker(activeTalker);
                enxSignaling.getMaxTalkers(1);
                mediaConfiguration = jsonObject.optString("mediaConfiguration");

                // The codec name is used only for logging, and "default" is logged as VP8.
                if (mediaConfiguration.equalsIgnoreCase("default")) {
                    loggingVideoCodecName = "VP8";
                } else {
                    loggingVideoCodecName = mediaConfiguration;
                }
                JSONArray userArray = jsonObject.optJSONArray("userList");
                setUserList(userArray);
                String clientId = jsonObject.optString("clientId");
                // whoAmI and role are rebuilt from the user-list entry whose clientId matches this
                // client, compared case-insensitively. This overrides what onConnected took from
                // "user". There is no break, so the last match wins.
                for (int clientIds = 0; clientIds < userArray.length(); clientIds++) {
                    JSONObject userObj = userArray.getJSONObject(clientIds);
                    String mclientId = userObj.optString("clientId");
                    if (mclientId.equalsIgnoreCase(clientId)) {
                        whoAmI = new JSONObject();
                        whoAmI.put("whoAmI", userObj);
                        setRole(userObj.optString("role"));
                    }
                }

                // Breakout rooms (room_type in settings) and aside rooms get their own connect
                // callback and no success log. Only the main room tells a first connection apart
                // from a reconnect.
                if(roomSetting.has("room_type"))
                    triggerBreakoutRoomConnect(roomMetadata);
                else {
                    if(isAsideRoom)
                        triggerAsideRoomConnect(roomMetadata);
                    else {
                        if(!eventState.has("reconnect")) {
                            reportSuccessEventLogs("0000", "event_room_connection_success", "Room Connection Successfully");
                            triggerRoomConnect(roomMetadata);
                        }
                        else {
                            reportSuccessEventLogs("0000", "event_room_reconnection_success", "Room reconnection Successfully");
                            triggerUserReconnectSuccess(roomMetadata);
                        }
                    }
                }

                // The lock acknowledgement is raised after the connect callback, and only when the
                // room is locked.
                if(roomObject.has("locked")) {
                    rooomLock = roomObject.getBoolean("locked");
                    if(rooomLock) {
                        triggerAcknowledgeLockedRoom(getJsonObject("Success"));
                    }
                }

            mEnxUtilityManager.d(EnxConstant.LogId, "Room Connected");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams whose layout is PAGED, in any case, count as paged. All others, including streams
     * with no layout, count as active talkers. Example: three streams with one PAGED give 2 active
     * and 1 paged. A null list throws, is caught here, and leaves the previous counts as they
     * were.
     */
    private void parseTalkers(JSONArray streams) {
        try {
            int activeTalkerCount =0;
            int pageTalkerCount =0;
            for (int i = 0; i < streams.length() ; i++) {
                JSONObject object = (JSONObject) streams.get(i);
                if(object.has("layout") && object.getString("layout").equalsIgnoreCase("PAGED"))
                    pageTalkerCount = pageTalkerCount+1;
                else
                    activeTalkerCount = activeTalkerCount+1;
            }
            // The current and total active counts start out equal.
            this.activeTalkerCount = activeTalkerCount;
            this.totalPageTalkerCount = pageTalkerCount;
            this.totalActiveTalkerCount = activeTalkerCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeMode(String mode) {
        setMode(mode);
    }

    /**
     * A non-null args[0] is the success payload. When args[0] is null the call failed and args[1]
     * carries the payload instead. Events about this client's own clientId are not applied to its
     * published stream.
     */
    @Override
    public void userMuteVideoInRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                if(!mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                    publishedStream.participantMutedVideo(jsonObject);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "userMuteVideoInRoom");
            } else {
                if(!mClientId.equalsIgnoreCase(((JSONObject) args[1]).optString("clientId"))) {
                    publishedStream.participantMutedVideo((JSONObject) args[1]);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "userMuteVideoInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same argument convention as userMuteVideoInRoom.
     */
    @Override
    public void userUnMuteVideoInRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                if(!mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                    publishedStream.participantUnMutedVideo(jsonObject);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "userUnMuteVideoInRoom");
            } else {
                if(!mClientId.equalsIgnoreCase(((JSONObject) args[1]).optString("clientId"))) {
                    publishedStream.participantUnMutedVideo((JSONObject) args[1]);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "userUnMuteVideoInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video hard mute is ignored while in the background and in audio-only or chat-only rooms. A
     * moderator only marks its own published stream, whatever the arguments. Other roles apply it
     * only when result is "0", passing false here and true for the hard unmute.
     */
    @Override
    public void userHardMuteVideoInRoom(Object... args) {
        try {

            if(appIsInBackground ||isAudioOnlyRoom ||isChatOnly)
                return;

            if(mRole!= null && mRole.equalsIgnoreCase("moderator")) {
                 if(publishedStream != null)
                     publishedStream.muteVideoForModerator(true);
            } else {
                if (args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    // getString throws when result is missing, which ends the handler without
                    // applying the mute.
                    String msg = jsonObject.getString("result");
                    if (msg.equalsIgnoreCase("0")) {
                        publishedStream.hardMuteVideoRemotely(false, jsonObject, "userHardMute");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "userHardMuteVideoInRoom: " + jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userHardUnMutedVideoInRoom(Object... args) {
        try {
            if(appIsInBackground || isAudioOnlyRoom || isChatOnly)
                return;

            if(mRole!= null && mRole.equalsIgnoreCase("moderator")) {
                if(publishedStream != null)
                    publishedStream.muteVideoForModerator(false);
            } else {
                if (args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    String msg = jsonObject.optString("result");
                    if (msg.equalsIgnoreCase("0")) {
                        publishedStream.hardMuteVideoRemotely(true, jsonObject, "userHardMute");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "userHardUnMutedVideoInRoom: " + jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For another client, the audio overlay is added on the first stored active stream with that
     * clientId. The user list is updated for every client, this one included. The failure path,
     * where args[0] is null, only notifies and leaves the list unchanged.
     */
    @Override
    public void userMuteAudioInRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                if(!mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                    triggerUserAudioMuted(jsonObject);

                    for(int storedStreamIndex =0; storedStreamIndex <storedActiveList.size(); storedStreamIndex++){
                        EnxStream stream = storedActiveList.get(storedStreamIndex);
                        if(stream.mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                            stream.mEnxPlayerView.createAudioOverlayIcons();
                            break;
                        }
                    }
                }
                updateUserList(true, jsonObject.optString("clientId"));
                mEnxUtilityManager.d(EnxConstant.LogId, "userMuteAudioInRoom");
            } else {
                triggerUserAudioMuted((JSONObject) args[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "userMuteAudioInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors userMuteAudioInRoom. The overlay is removed instead of added, and the user list
     * marks the client unmuted.
     */
    @Override
    public void userUnMuteAudioInRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                if(!mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                    triggerUserAudioUnMuted(jsonObject);
                    for(int storedStreamIndex =0; storedStreamIndex <storedActiveList.size(); storedStreamIndex++){

                        EnxStream stream = storedActiveList.get(storedStreamIndex);
                        if(stream.mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                            stream.mEnxPlayerView.removeAudioOverlayIcons();
                            break;
                        }
                    }
                }

                updateUserList(false, jsonObject.optString("clientId"));
                mEnxUtilityManager.d(EnxConstant.LogId, "userUnMuteAudioInRoom");
            } else {
                triggerUserAudioUnMuted((JSONObject) args[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "userUnMuteAudioInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio hard mute is ignored only in chat-only rooms. It still applies in the background and
     * in audio-only rooms.
     */
    @Override
    public void userHardAudioMutedInRoom(Object... args) {
        try {
            if (isChatOnly)
                return;

            // Moderators mark their own published stream only; the arguments are not read. Other
            // roles apply it only when result is "0", passing false here and true for the unmute.
            if(mRole!= null && mRole.equalsIgnoreCase("moderator")) {
                if(publishedStream != null)
                    publishedStream.muteAudioForModerator(true);
            } else {
                if (args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    String msg = jsonObject.optString("result");
                    if (msg.equalsIgnoreCase("0")) {
                        publishedStream.hardMuteAudioRemotely(false, jsonObject, "userHardMute");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "userHardAudioMutedInRoom: " + jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userHardAudioUnMutedInRoom(Object... args) {
        try {
            if (isChatOnly)
                return;
            if(mRole!= null && mRole.equalsIgnoreCase("moderator")) {
                if(publishedStream != null)
                    publishedStream.muteAudioForModerator(false);
            } else {
                if (args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    String msg = jsonObject.optString("result");
                    if (msg.equalsIgnoreCase("0")) {
                        publishedStream.hardMuteAudioRemotely(true, jsonObject, "userHardMute");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "userHardAudioUnMutedInRoom: " + jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeHardMuteVideo(Object... args) {
        try {
            // The acknowledgement callbacks below only forward args[0] and log the event.
            triggerAcknowledgeHardMutedVideo((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeHardMuteVideoInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeHardUnMuteVideo(Object... args) {
        try {
            triggerAcknowledgeHardUnMutedVideo((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeHardUnMuteVideoInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSwitchPublishMediaCodec(Object... args) {
        try {
            triggerAcknowledgeSwitchPublishMediaCodec((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeHardUnMuteVideoInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSelfBandwidthAlert(Object... args) {
        try {
            triggerAcknowledgeSelfBandwidthAlert((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "triggerAcknowledgeSelfBandwidthAlert: "+ (JSONObject) args[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An annotation start takes the local acknowledgement path only while eventState marks
     * annotations_started. A canvas start takes it only while localCanvasStarted is set. Every
     * other case goes to the matching started trigger.
     */
    @Override
    public void onCanvasStarted(Object... args) {
        try {
            canvasJsonObject = (JSONObject) args[0];
            String mCanvasType = canvasJsonObject.optString("canvasType");
            // optString returns an empty string rather than null. A missing canvasType therefore
            // reaches the final else and is treated as a canvas start.
            if (mCanvasType != null) {
                if (mCanvasType.equalsIgnoreCase("annotation")) {

                    if(eventState != null && eventState.has("annotations")) {
                        if (eventState.getString("annotations").equalsIgnoreCase("annotations_started")) {
                            // Only the logged event depends on result. The observer
                            // acknowledgement is built from "success" either way.
                            if (canvasJsonObject.getInt("result") == 0)
                                reportSuccessEventLogs("0000", "event_start_annotation_success", "Annotation started", "Annotation started With :" +canvasJsonObject.get("clientId"));
                            else
                                reportErrorEventLogs("0000", "event_start_annotation_failed", "Annotation failed", "Annotation failed With :" +canvasJsonObject.get("clientId"));
                            if(mActivity!= null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEnxAnnotationObserver.onStartAnnotationAck(getJsonObject("success"));
                                    }
                                });
                            }
                        } else
                            triggerAnnotationStarted(canvasJsonObject);
                    } else
                        triggerAnnotationStarted(canvasJsonObject);
                } else if (mCanvasType.equalsIgnoreCase("canvas")) {

                    if (localCanvasStarted)  {

                        // Same result handling as the annotation branch: result decides the log,
                        // and the acknowledgement is always built from "success".
                        if (canvasJsonObject.getInt("result") == 0)
                            reportSuccessEventLogs("0000", "event_start_canvas_success", "Canvas started", "Canvas started With :" +canvasJsonObject.get("clientId"));
                        else
                            reportErrorEventLogs("0000", "event_start_canvas_failed", "Canvas failed", "Canvas failed With :" +canvasJsonObject.get("clientId"));

                        if(mActivity!= null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEnxCanvasObserver.onStartCanvasAck(getJsonObject("success"));
                                }
                            });
                        }
                    } else
                        triggerCanvasStarted(canvasJsonObject);
                } else {
                    triggerCanvasStarted(canvasJsonObject);
                }
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "onCanvasStartedInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

 }
