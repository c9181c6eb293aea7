package pelvania.Controller;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {


    private String mMode;
    private String mRole;
    private String mClientId;
    private String clientName;
    private String mRoomId;
    private String localStreamID;
    private boolean activeTalker;
    private boolean isPublish;
    private EnxActiveTalkerLeaderObserver mEnxActiveTalkerLeaderObserver;
    private EnxNetworkObserever mEnxNetworkObserver;
    protected boolean isBreakoutRoom;

    private JSONArray userList;
    /**
     * This is volatile because the state is read from callbacks on other threads as well as the UI
     * thread.
     */
    private volatile String mState = "kUninitialized";

    private List<EnxStream> activeTalkerList;
    private EnxStream publishedStream;
    private EnxStream annotationStream;

    protected volatile Activity mActivity;
    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;

    private BreakoutRoomEventHandler breakoutRoomEventHandler;
    private EnxBreakoutRoom enxBreakoutRoom;

    /*Network health change*/
    private String currentNetwork;
    private String previousNetwork;

    private EnxUtilityManager mEnxUtilityManager = null;
    private EnxSignaling enxSignaling;


    /**
     * This is concurrent because remote streams are looked up while signaling callbacks may be
     * changing the map.
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    /*JSON*/
    private JSONObject roomMetadata;
    private JSONObject whoAmI;
    private boolean isLeaderView;

    private int mScreenWidth;
    private int mScreenHeight;

    /*Room Mute Unmute*/
    private boolean isAudioMutedDueToBOR;
    private boolean isVideoMutedDueToBOR;
    long start;

    private EnxRecyclerViewAdapter mEnxRecyclerViewAdapter;


    protected JSONObject eventState;//for keeping last state of Publisher Callbacks

    protected boolean isChatOnly;

    /**
     * Refused inside a breakout room or in lecture mode. Otherwise it is sent only if signaling
     * exists, with no error when it does not.
     */
    public void rejectBreakOutRoom(String _Id) {
        if (isBreakoutRoom || mMode.equalsIgnoreCase("lecture")
        ) {
            reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
            return;
        }
        if (enxSignaling != null)
            enxSignaling.requestRejectBreakOutRoom(_Id);
    }


    /**
     * The same guard as rejectBreakOutRoom applies.
     */
    public void inviteToBreakOutRoom(JSONObject jsonObject) {
        if (isBreakoutRoom || mMode.equalsIgnoreCase("lecture")) {
            reportEventError("You are in group mode so your request is not processed.", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
            return;
        }
        if (enxSignaling != null)
            enxSignaling.requestForinviteToBreakOutRoom(jsonObject);
    }


    public void pauseParentRoom() {
        try {
            // Audio is muted here only when the user has not already muted it or been hard-muted.
            // The flag records that this method did the muting, so resumeParentRoom undoes only
            // that mute. If the key is absent, no mute state is known, so audio is muted.
            if (eventState.has("self_mute_audio")) {
                if (!eventState.getString("self_mute_audio").equalsIgnoreCase("self_muted_audio") && !eventState.getString("self_mute_audio").equalsIgnoreCase("hard_mute_audio")) {
                    isAudioMutedDueToBOR = true;
                    publishedStream.muteSelfAudio(true);

                }
            } else {
                isAudioMutedDueToBOR = true;
                publishedStream.muteSelfAudio(true);
            }

            // Same rule for video: an existing self-mute or "single_hardmute_video" is left as it
            // is and is not flagged.
            if (eventState.has("selfmutevideo")) {
                if (!eventState.getString("selfmutevideo").equalsIgnoreCase("self_muted_video") && !eventState.getString("selfmutevideo").equalsIgnoreCase("single_hardmute_video")) {
                    isVideoMutedDueToBOR = true;
                    publishedStream.muteSelfVideo(true);

                }
            } else {
                isVideoMutedDueToBOR = true;
                publishedStream.muteSelfVideo(true);
            }
            // Local mutes are applied before the pause request. If publishedStream is null, the
            // exception is caught below and no pause is signalled.
            if (enxSignaling != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audio", true);
                jsonObject.put("video", true);
                jsonObject.put("notify", true);
                enxSignaling.requestForPause(jsonObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeParentRoom() {
        try {
            // Each flag is cleared before unmuting, so a repeated resume does nothing locally.
            // Media the user muted before pauseParentRoom stays muted.
            if (isAudioMutedDueToBOR) {

                isAudioMutedDueToBOR = false;
                publishedStream.muteSelfAudio(false);

            }
            if (isVideoMutedDueToBOR) {
                isVideoMutedDueToBOR = false;
                publishedStream.muteSelfVideo(false);
            }
            if (enxSignaling != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audio", false);
                jsonObject.put("video", false);
                jsonObject.put("notify", true);
                enxSignaling.requestForResume(jsonObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Pause the room*/
    public void pause() {
        try {

            if (enxSignaling != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audio", true);
                jsonObject.put("video", true);
                jsonObject.put("notify", true);
                enxSignaling.requestForPause(jsonObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Resume the room*/
    public void resume() {
        try {

            if (enxSignaling != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audio", false);
                jsonObject.put("video", false);
                jsonObject.put("notify", true);
                enxSignaling.requestForResume(jsonObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Switch active talker view between leader and grid*/
    public void switchATView(String atViewMode) {
        try {
            // Without a leader observer, no view switch is attempted at all.
            if (mEnxActiveTalkerLeaderObserver == null) {
                return;
            }

            // Leader view is entered only when more than one active talker exists. With 0 or 1
            // talkers the request is ignored. Both branches relayout using the last stored screen
            // size.
            if (atViewMode.equalsIgnoreCase("leader")) {
                if (!isLeaderView) {
                    if (activeTalkerList.size() > 1) {
                        isLeaderView = true;
                        adjustLayout(mScreenWidth, mScreenHeight);
                    }
                }
            } else if (atViewMode.equalsIgnoreCase("grid")) {
                if (isLeaderView) {
                    isLeaderView = false;
                    adjustLayout(mScreenWidth, mScreenHeight);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EnxPlayerView getPlayer(String clientId) {
        if (clientId == null) {
            return null;
        }
        try {

            if (activeTalkerList != null && activeTalkerList.size() > 0) {
                for (int i = 0; i < activeTalkerList.size(); i++) {
                    if (activeTalkerList.get(i).getClientId().equalsIgnoreCase(clientId)) {
                        return activeTalkerList.get(i).mEnxPlayerView;
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Streams whose client id is in the array get overlay icons, and all others have them removed.
     * A null or empty array changes nothing, so it cannot be used to clear every highlight.
     */
    public void highlightBorderForClient(ArrayList<String> clientIdArray) {
        try {
            if (clientIdArray != null && clientIdArray.size() > 0) {
                for (int i = 0; i < activeTalkerList.size(); i++) {
                    if (activeTalkerList.get(i) != null && clientIdArray.contains(activeTalkerList.get(i).getClientId())) {
                        if (activeTalkerList.get(i) != null) {
                            activeTalkerList.get(i).mEnxPlayerView.createAudioApiOverlayIcons();
                        }
                    } else {
                        if (activeTalkerList.get(i) != null) {
                            activeTalkerList.get(i).mEnxPlayerView.removeAudioApiOverlayIcons();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB". A bad string throws at the first
     * matching stream and is caught, so no later stream is recoloured.
     */
    public void changeBgColorForClients(ArrayList<String> clientIdArray, String bgColor) {
        try {
            if (clientIdArray != null && clientIdArray.size() > 0) {
                for (int i = 0; i < activeTalkerList.size(); i++) {
                    if (activeTalkerList.get(i) != null && clientIdArray.contains(activeTalkerList.get(i).getClientId())) {
                        if ((activeTalkerList.get(i).mEnxPlayerView != null) && (activeTalkerList.get(i).mEnxPlayerView.getSurfaceViewRenderer() != null)) {
                            activeTalkerList.get(i).mEnxPlayerView.getSurfaceViewRenderer().setBackgroundColor(Color.parseColor(bgColor));
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Mute Room*/
    public void muteRoom(JSONObject jsonObject) throws JSONException {
        // The value is passed straight to muteSelfAudio, so {"audio":true} mutes. optBoolean
        // yields false for a non-boolean value, which unmutes. The local change happens before
        // signalling.
        if (jsonObject.has("audio")) {
            publishedStream.muteSelfAudio(jsonObject.optBoolean("audio"));
        }
        if (jsonObject.has("video")) {
            publishedStream.muteSelfVideo(jsonObject.optBoolean("video"));
        }
        if(enxSignaling != null)enxSignaling.requestForMuteRoom(jsonObject);
    }

    /*Unmute Room*/
    public void unmuteRoom(JSONObject jsonObject) throws JSONException {

        // The same mapping as muteRoom applies: the flag is the mute state, so unmuting needs
        // {"audio":false}.
        if (jsonObject.has("audio")) {
            publishedStream.muteSelfAudio(jsonObject.optBoolean("audio"));
        }
        if (jsonObject.has("video")) {
            publishedStream.muteSelfVideo(jsonObject.optBoolean("video"));
        }
        if(enxSignaling != null)enxSignaling.requestForUnMuteRoom(jsonObject);
    }

    /*Destroy all Active Breakout Room */
    public void destroyAllBreakOutSession() {
        // Only a moderator in a non-lecture parent room may do this. mMode must be non-null here,
        // or equalsIgnoreCase throws.
        if (!isBreakoutRoom && !mMode.equalsIgnoreCase("lecture")) {

            String role = mRole;
            if (role != null && role.equalsIgnoreCase("moderator")) {
                if (enxBreakoutRoom != null) {
                    // The parent room is resumed before the breakout rooms are cleared, so mutes
                    // set by pauseParentRoom are released first.
                    resumeParentRoom();
                    enxBreakoutRoom.clearAllBOR();
                }
            } else {
                reportEventError("Unauthorized Access", 5003, "A User with participant role is not authorized to destroy breakout room");
            }
        } else {
            reportEventError("You are in group mode so your request is not processed.", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
        }
    }


    public EnxStream getStream() {
        if (annotationStream != null) {
            return annotationStream;
        }
        return null;
    }

    /* getEnxStream(int) is used to get EnxStream object with position , when stream is recieved by remote */
    public EnxStream getEnxStream(int position) {
        EnxStream enxStream = null;

        try {
            enxStream = activeTalkerList.get(position);
        } catch (Exception e) {
        }


        return enxStream;
    }

    /**
     * There is no break, so when several streams share a client id (case-insensitive), the last
     * one in the list is returned. getPlayer returns the first.
     */
    public EnxStream getEnxStream(String clientId) {
        EnxStream enxStream = null;
        try {

            if (this.activeTalkerList.size() >= 1) {
                for (int i = 0; i < this.activeTalkerList.size(); i++) {

                    if (activeTalkerList.get(i).getClientId().equalsIgnoreCase(clientId)) {
                        enxStream = activeTalkerList.get(i);

                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Exception: ", ex.getMessage());
        }
        return enxStream;
    }

    /*Method to cover to fit in RTC */
    public void setScaleToFit(boolean toFit) {
        try {
            mEnxRecyclerViewAdapter.setScaleToFit(toFit);
            mEnxRecyclerViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Clear all BreakOutSession*/
    public void clearAllBreakOutSession() {
        // Unlike destroyAllBreakOutSession, there is no role check. If no breakout room exists, it
        // returns without any event.
        if (!isBreakoutRoom && !mMode.equalsIgnoreCase("lecture")) {
            if (enxBreakoutRoom != null) {
                resumeParentRoom();
                enxBreakoutRoom.cleanAllBreakoutRoom();
            }
            return;
        }
        reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
    }

    /*Set BreakoutRoomEventHandler*/
    public void setBreakoutRoomEventHandler(BreakoutRoomEventHandler breakoutRoomEventHandler) {
        this.breakoutRoomEventHandler = breakoutRoomEventHandler;
    }

    /**
     * Only a moderator may approve. Other roles get error 5067, and nothing is sent.
     */
    public void approveAwaitedUser(String _clientId) {
        String role = mRole;
        if (role != null && role.equalsIgnoreCase("moderator")) {
            if (enxSignaling != null)
                enxSignaling.approveAwaitedUser(_clientId);
        } else {
            reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
        }
    }

    public void denyAwaitedUser(String _clientId) {
        String role = mRole;
        if (role != null && role.equalsIgnoreCase("moderator")) {
            if (enxSignaling != null)
                enxSignaling.denyAwaitedUser(_clientId);
        } else {
            reportEventError("You are in group mode so your request is not processed.", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
        }
    }

    /**
     * The checks run in this order: connected, not chat-only, non-empty list, then moderator role.
     * Only the first failure is reported. For ["a","b"] the payload is
     * {"clientIds":["a","b"],"id":"spotlight-users","request":"add"}.
     */
    public void addSpotlightUsers(List<String> clientIdArray) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }

            if (clientIdArray != null && clientIdArray.size() > 0) {
                String role = mRole;
                if (role != null && role.equalsIgnoreCase("moderator")) {
                    if (enxSignaling != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < clientIdArray.size(); i++) {
                            jsonArray.put(clientIdArray.get(i));
                        }
                        jsonObject.put("clientIds", jsonArray);
                        jsonObject.put("id", "spotlight-users");
                        jsonObject.put("request", "add");
                        enxSignaling.setAdvanceOption(jsonObject);
                    }
                } else {
                    reportEventError("Unauthorised Access", 5003, "A User with participant role is not authorized to addSpotlightUsers or removeSpotlightUsers user streams");
                }
            } else {
                reportEventError("Invalid Client ID", 5126, "Failed to addSpotlightUsers  a User Stream with an Invalid Client ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchRoomMode(String mode) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            // The request is sent only on the first call or after eventState is set back to
            // "switchRoomMode". While "switch_room_in_progress" is set, a retry reports 5130. Any
            // other value neither sends nor reports.
            if (!eventState.has("switchRoomMode") || eventState.getString("switchRoomMode").equalsIgnoreCase("switchRoomMode")) {
                String role = mRole;
                if (role != null && role.equalsIgnoreCase("moderator")) {
                    if (enxSignaling != null)
                        enxSignaling.switchRoomMode(mode);
                } else {
                    reportEventError("Unauthorised Access", 5003, "A User with participant role is not authorized to change room mode");
                }
                // The state is set to in-progress after the role branch, whichever branch ran.
                eventState.put("switchRoomMode", "switch_room_in_progress");
            } else if (eventState.getString("switchRoomMode").equalsIgnoreCase("switch_room_in_progress")) {
                reportEventError("Switch Room is in process", 5130, "Wait for completion of previous request before retrying");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses the same checks and payload as addSpotlightUsers, with "request" set to "remove".
     */
    public void removeSpotlightUsers(List<String> clientIdArray) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            if (clientIdArray != null && clientIdArray.size() > 0) {
                String role = mRole;
                if (role != null && role.equalsIgnoreCase("moderator")) {
                    if (enxSignaling != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < clientIdArray.size(); i++) {
                            jsonArray.put(clientIdArray.get(i));
                        }
                        jsonObject.put("clientIds", jsonArray);
                        jsonObject.put("id", "spotlight-users");
                        jsonObject.put("request", "remove");
                        enxSignaling.setAdvanceOption(jsonObject);
                    }
                } else {
                    reportEventError("Unauthorised Access", 5003, "A User with participant role is not authorized to addSpotlightUsers or removeSpotlightUsers  user streams");
                }
            } else {
                reportEventError("Invalid Client ID", 5126, "Failed to  removeSpotlightUsers  a User Stream with an Invalid Client ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void breakoutRoomDisconnected() {

        // The event handler is called synchronously on the calling thread before the observer runs
        // on the UI thread. breakoutRoomEventHandler must be set first.
        if (mActivity != null) {
            breakoutRoomEventHandler.onBreakoutRoomDisconnected(this);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null) {
                        mEnxBreakoutRoomObserver.onDisconnectedBreakoutRoom(getJsonObject("Breakout Room disconnected"));
                    }
                }
            });
        }

    }

    private void breakoutRoomError() {
        // Without an activity, the failure is dropped and no observer is called.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mEnxBreakoutRoomObserver != null) {
                            mEnxBreakoutRoomObserver.onFailedJoinBreakOutRoom(getJsonObject("Failed to connect breakoutRoom"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * signalString must be JSON array text, for example "[\"x\",1]". Any other text throws
     * JSONException, which is caught, and nothing is sent.
     */
    public void sendSignal(String signalName, String signalString) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", signalName);
            jsonObject.put("data", new JSONArray(signalString));
            sendUserData(jsonObject, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     *
     * @return The Room Mode in which End-Point Application is Connected
     */

    public String getMode() {
        return mMode;
    }

    private void setMode(String mMode) {
        this.mMode = mMode;
    }

    /***
     *
     * @return The Participant Role
     */

    public String getRole() {
        return mRole;
    }

    private void setRole(String _Role) {
        this.mRole = _Role;
    }

    /***
     * @return The Client Id
     */

    public String getClientId() {
        return mClientId;
    }

    /**
     * mEnxUtilityManager must already exist, because the id is forwarded to it as well.
     */
    private void setClientId(String clientId) {
        this.mClientId = clientId;
        mEnxUtilityManager.setClientId(clientId);

    }

    /***
     *
     * @return The RoomId
     */
    public String getRoomId() {
        return mRoomId;
    }

    private void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    /***
     *
     * @return name of the client
     */
    public String getClientName() {
        return clientName;
    }

    private void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /***
     *
     * @return true if room is active talker room
     */
    public boolean isRoomActiveTalker() {
        return activeTalker;
    }

    /***
     *
     * @return local publish stream Id
     */
    public String getLocalStreamID() {
        return localStreamID;
    }

    private void setLocalStreamID(String localStreamID) {
        this.localStreamID = localStreamID;
    }

    /***
     *
     * @param streamId the stream id to look up
     * @return The EnxStream from RemoteStream by Stream Id
     */
    public EnxStream getStreamByStreamId(String streamId) {
        if (mRemoteStream != null) {
            return mRemoteStream.get(streamId);
        }
        return null;
    }

    /***
     * Provides the list of users in the Room
     *
     * @return The user list
     */
    public JSONArray getUserList() {
        return userList;
    }

    private void setUserList(JSONArray userList) {
        this.userList = userList;
    }

    private void setActiveTalker(boolean activeTalker) {
        this.activeTalker = activeTalker;
    }

    /***
     *
     * @return the list of active talker's EnxStream
     */
    public List<EnxStream> getActiveTalkers() {
        // This returns the live list the room itself iterates and lays out.
        return activeTalkerList;
    }

    /***
     *
     * @return room meta data as JSONObject
     */
    public JSONObject getRoomMetadata() {
        return roomMetadata;
    }

    /***
     *
     * @return The State of Room
     */
    public String getState() {
        return mState;
    }

    public boolean isConnected() {
        return mState == "kConnected";
    }

    /***
     * @return Participant information as JSONObject
     */
    public JSONObject whoAmI() {
        return whoAmI;
    }

    /***
     *
     * @return Remote Streams in the Room as Map<String, EnxStream>
     */
    public Map<String, EnxStream> getRemoteStreams() {
        // This returns the live map, and callers see later additions and removals.
        return mRemoteStream;
    }

    /**
     * @return true if the room is in publishing media stream state.
     */
    public boolean isPublishing() {
        return isPublish;
    }

//Network Handling
private void initUtilityManager() {
    // Both the manager and the activity are required, or no network or audio monitoring starts.
    // The starting network class is captured before listening begins.
    if (mEnxUtilityManager != null && mActivity != null) {
        mEnxUtilityManager.create(mActivity.getApplicationContext(), this);
        previousNetwork = mEnxUtilityManager.getNetworkClass(mActivity);
        mEnxUtilityManager
                .start(new EnxUtilityManager.AudioManagerEvents() {

                    @Override
                    public void onNetworkConnectionChanged(String _networkType) {
                        // The network is switched on every change. The interruption event, the log
                        // entry and the timer follow only when both signaling and a network
                        // observer are present.
                        switchNetwork(_networkType);
                        if (enxSignaling != null && mEnxNetworkObserver != null) {
                            currentNetwork = mEnxUtilityManager.currentNetwork;
                            reportErrorEventLogs("0000", "event_network_changes", "Connection intrupted :" + currentNetwork);

                            if (mActivity != null) {
                                // The observer is called on the UI thread. The timer and log below
                                // run on the callback's own thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEnxNetworkObserver.onConnectionInterrupted(getCustomJsonObject("Network switched " + _networkType, 5073, "Network has been scheduled to current Network"));
                                    }
                                });
                            }
                            handleNetworkTimer(_networkType);
                            mEnxUtilityManager.d(EnxConstant.LogId, "NetworkConnectionChanged: " + _networkType);
                        }
                    }

                    @Override
                    public void onAudioDeviceChanged(EnxUtilityManager.AudioDevice selectedAudioDevice, Set<EnxUtilityManager.AudioDevice> availableAudioDevices) {
                        onmEnxUtilityManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
                    }

                    @Override
                    public void onAddOrRemoveDevice(int flag) {
                        triggerNotifyDeviceUpdate(flag, null, null);
                        mEnxUtilityManager.d(EnxConstant.LogId, "onAddOrRemoveDevice: " + flag);
                    }
                });
    }

}

    /**
     * This edits roomMetadata in place. Only the first matching entry in each array is removed. If
     * "raisedHands" is missing, getJSONArray throws and "approvedHands" is left untouched too.
     */
    private void removeRaiseHandFromRoomMeta(String clientId) {
        try {
            JSONObject enxRoomMetaData;

            enxRoomMetaData = roomMetadata;
            JSONArray rasiedHanArray = enxRoomMetaData.getJSONArray("raisedHands");
            // The loop breaks right after the removal, so the index shift from JSONArray.remove
            // cannot skip an entry.
            for (int k = 0; k < rasiedHanArray.length(); k++) {
                if (rasiedHanArray.getJSONObject(k).getString("clientId").equalsIgnoreCase(clientId)) {
                    rasiedHanArray.remove(k);
                    break;
                }
            }


            JSONArray approveHandArray = enxRoomMetaData.getJSONArray("approvedHands");
            for (int l = 0; l < approveHandArray.length(); l++) {
                if (approveHandArray.getJSONObject(l).getString("clientId").equalsIgnoreCase(clientId)) {
                    approveHandArray.remove(l);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
