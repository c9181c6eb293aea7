package pelvania.Controller;

import android.app.Activity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives signaling callbacks and forwards them to the observers the app registered. Most are
 * posted to the Activity's UI thread. A callback's payload is taken from args[0] when it is
 * non-null, otherwise from args[1].
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {
    private EnxUtilityManager mEnxUtilityManager = null;
    private String mMode;
    private String mRole;
    /**
     * Declared volatile so that a value set on one thread is visible to signaling callbacks that
     * read it on another.
     */
    protected volatile Activity mActivity;
    private EnxRoomObserver mEnxRoomObserver;
    private EnxTalkerNotificationObserver mEnxTalkerNotificationObserver;
    private EnxLockRoomManagementObserver mEnxLockRoomManagementObserver;
    private EnxFaceXObserver mEnxFaceXObserver;
    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;
    private JSONObject roomMetadata, whoAmI;
    /**
     * Keys written in the code shown are "streamingstart", "switchRoomMode" and "requestfloor".
     */
    protected JSONObject eventState;
    private List<EnxStream> storedActiveList;
    private EnxStream publishedStream;
    List<String> clientList = new ArrayList<>();
    /**
     * Changed only while the local role is "moderator". Lock events leave it untouched for other
     * roles.
     */
    private boolean rooomLock = false;
    /**
     * Default reason. onRoomDisconnectEvents overwrites it with the server's reason before
     * disconnecting.
     */
    private String roomDisconnected = "Room Disconnected";
    private boolean isForceJoinBOR;
    /**
     * Maps a clientId to a floor-request state string. It is filled from approvedHands and cleared
     * when a non-participant switches from lecture to group mode.
     */
    private final HashMap<String, String> storedProcessFloorRequest;

    @Override
    public void onAcknowledgeCancelOutboundCall(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeCancelOutboundCall((JSONObject) args[0]);
            } else {
                triggerAcknowledgeCancelOutboundCall((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomManagementEvents(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject object = (JSONObject) args[0];
                String eventId = object.getString("id");
                if (eventId.equalsIgnoreCase("conference-remaining-duration")) {
                    if (mEnxRoomObserver != null) {
                        // Posting assumes mActivity is set. This path, unlike the trigger helpers
                        // below, has no null check.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object1 = (JSONObject) args[0];
                                mEnxRoomObserver.onConferenceRemainingDuration(object1);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("room-locked")) {
                    // Only a moderator records the lock state locally. The lock observer is
                    // notified for every role.
                    if (mRole != null) {
                        if (mRole.equalsIgnoreCase("moderator")) {
                            rooomLock = true;
                        }
                    }
                    if (mEnxLockRoomManagementObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxLockRoomManagementObserver.onLockedRoom(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("room-unlocked")) {
                    if (mRole != null) {
                        if (mRole.equalsIgnoreCase("moderator")) {
                            rooomLock = false;
                        }
                    }
                    if (mEnxLockRoomManagementObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxLockRoomManagementObserver.onUnLockedRoom(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("update-pin-users")) {
                    if (mEnxRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxRoomObserver.onPinnedUsers(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("wait-room-disabled")) {
                    // When the waiting room is disabled for this user, the roomData lists, the
                    // recording state and the lock and mute flags are merged into the cached
                    // roomMetadata first. connectedToUser then sees the current room state rather
                    // than what was cached on entry.
                    if (object.has("roomData")) {
                        JSONObject data = object.optJSONObject("roomData");
                        if (data.has("userList")) {
                            roomMetadata.put("userList", data.get("userList"));
                        }
                        if (data.has("streams")) {
                            roomMetadata.put("streams", data.get("streams"));
                        }
                        if (data.has("videoMutedUser")) {
                            roomMetadata.put("videoMutedUser", data.get("videoMutedUser"));
                        }
                    }
                    if (object.has("mediaRecord")) {
                        roomMetadata.put("mediaRecord", object.get("mediaRecord"));
                    }
                    if (object.has("locked")) {
                        // roomMetadata must already hold a "room" object. Otherwise getJSONObject
                        // throws, the outer catch takes it, and the connect or disconnect step
                        // below never runs.
                        roomMetadata.getJSONObject("room").put("locked", object.get("locked"));
                    }
                    if (object.has("roomMute")) {
                        roomMetadata.getJSONObject("room").put("mute", object.get("roomMute"));
                    }
                    // Nothing happens unless a room observer is registered and event_type is
                    // present. Only "user-allowed" connects; any other event_type disconnects.
                    if (mEnxRoomObserver != null) {
                        if (object.has("event_type")) {
                            if (object.getString("event_type").equalsIgnoreCase("user-allowed")) {
                                connectedToUser(roomMetadata);
                            } else {
                                disconnect();
                            }
                        }
                    }
                } else if (eventId.equalsIgnoreCase("spotlight-users")) {
                    if (mEnxRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxRoomObserver.onUpdateSpotlightUsers(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("breakout-room-created")) {
                    if (mEnxBreakoutRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxBreakoutRoomObserver.onBreakoutRoomCreated(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("breakout-room-invited")) {
                    if (mEnxBreakoutRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxBreakoutRoomObserver.onBreakoutRoomInvited(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("breakout-invite-rejected")) {
                    if (mEnxBreakoutRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxBreakoutRoomObserver.onBreakoutRoomInviteRejected(object);
                            }
                        });
                    }
                }
                // Every event is logged after dispatch, so ids not matched above are only logged.
                mEnxUtilityManager.d(EnxConstant.LogId, "onRoomManagementEventsInRoom " + args[0]);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "onRoomManagementEventsInRoom " + args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reason is read from cause.msg when "cause" is present, otherwise from a top-level "msg".
     * roomDisconnected is stored before disconnect() runs. Any message other than the two known
     * ones, including an empty one, is recorded as "Conference Expired".
     */
    @Override
    public void onRoomDisconnectEvents(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject data = (JSONObject) args[0];
                if (data.has("cause")) {
                    String eventMsg = data.optJSONObject("cause").optString("msg");
                    if (eventMsg.equalsIgnoreCase("disconnected-by-moderator")) {
                        roomDisconnected = "disconnected-by-moderator";
                        disconnect();
                    } else if (eventMsg.equalsIgnoreCase("user-denied")) {
                        roomDisconnected = "user-denied";
                        // For a denied user, the published stream's track is removed before the
                        // room is disconnected.
                        if (publishedStream != null) {
                            publishedStream.removeTrack();
                        }
                        disconnect();
                    } else {
                        roomDisconnected = "Conference Expired";
                        disconnect();
                    }
                } else {
                    String eventMsg = data.optString("msg");
                    if (eventMsg.equalsIgnoreCase("disconnected-by-moderator")) {
                        roomDisconnected = "disconnected-by-moderator";
                        disconnect();
                    } else if (eventMsg.equalsIgnoreCase("user-denied")) {
                        roomDisconnected = "user-denied";
                        if (publishedStream != null) {
                            publishedStream.removeTrack();
                        }
                        disconnect();
                    } else {
                        roomDisconnected = "Conference Expired";
                        disconnect();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeExtendConferenceDuration(Object... args) {
        // These acknowledgements are forwarded only when they arrive in args[0]. A payload in
        // args[1] is dropped.
        if (args[0] != null) {
            triggerAcknowledgeExtendConference((JSONObject) args[0]);
        }
    }

    @Override
    public void onAcknowledgeSendMessage(Object... args) {
        if (args[0] != null) {
            triggerAcknowledgeSendMessage((JSONObject) args[0]);
        } else {
            triggerAcknowledgeSendMessage((JSONObject) args[1]);
        }
    }


    /*
    ACK'S for room Management
     */
    @Override
    public void onAcknowledgeLockRoom(Object... args) {
        if (args[0] != null) {
            triggerAcknowledgeLockedRoom((JSONObject) args[0]);
        }
    }

    @Override
    public void onAcknowledgeUnLockRoom(Object... args) {
        if (args[0] != null) {
            triggerAcknowledgeUnLockedRoom((JSONObject) args[0]);
        }
    }

    @Override
    public void onAcknowledgeDropUser(Object... args) {
        if (args[0] != null) {
            triggerAcknowledgeDropUserInRoom((JSONObject) args[0]);
        }
    }

    @Override
    public void onAcknowledgeStreamingStart(Object... args) {
        try {
            if (args[0] != null) {
                // "streamingstarted" is recorded only when the acknowledgement arrives in args[0].
                // The args[1] path and every stop acknowledgement set "streamingstart".
                eventState.put("streamingstart", "streamingstarted");
                triggerAcknowledgeStreamingStartInRoom((JSONObject) args[0]);
            } else {
                eventState.put("streamingstart", "streamingstart");
                triggerAcknowledgeStreamingStartInRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeStreamingStop(Object... args) {
        try {
            if (args[0] != null) {
                eventState.put("streamingstart", "streamingstart");
                triggerAcknowledgeStreamingStopInRoom((JSONObject) args[0]);
            } else {
                eventState.put("streamingstart", "streamingstart");
                triggerAcknowledgeStreamingStopInRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgePingBack(Object... args) {
        // FaceX callbacks are invoked directly on the calling thread, not posted to the UI thread.
        if (args[0] != null) {
            if (mEnxFaceXObserver != null) {
                mEnxFaceXObserver.onPingBack((JSONObject) args[0]);
            }
        }
    }

    @Override
    public void onAcknowledgeStartClientUsage(Object... args) {
        if (args[0] != null) {
            if (mEnxFaceXObserver != null) {
                mEnxFaceXObserver.onStartedClientUsage((JSONObject) args[0]);
            }
        }
    }

    @Override
    public void onAcknowledgeStopClientUsage(Object... args) {
        if (args[0] != null) {
            if (mEnxFaceXObserver != null) {
                mEnxFaceXObserver.onStoppedClientUsage((JSONObject) args[0]);
            }
        }
    }

    @Override
    public void onAcknowledgeCreateBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeCreateBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeCreateBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeCreateAndInviteBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeCreateAndInviteBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeCreateAndInviteBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result of 0 passes the token with status 0. A nonzero or missing result passes msg with
     * status 1. If the needed token or msg key is absent, getString throws and no acknowledgement
     * reaches the app.
     */
    @Override
    public void onAcknowledgeJoinBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject data = (JSONObject) args[0];
                if (data.has("result")) {
                    if (data.getInt("result") == 0) {
                        triggerAcknowledgeJoinBreakoutRoom(data.getString("token"), 0);
                    } else {
                        triggerAcknowledgeJoinBreakoutRoom(data.getString("msg"), 1);
                    }
                } else {
                    triggerAcknowledgeJoinBreakoutRoom(data.getString("msg"), 1);
                }
            } else {
                JSONObject data = (JSONObject) args[1];
                if (data.has("result")) {
                    if (data.getInt("result") == 0) {
                        triggerAcknowledgeJoinBreakoutRoom(data.getString("token"), 0);
                    } else {
                        triggerAcknowledgeJoinBreakoutRoom(data.getString("msg"), 1);
                    }
                } else {
                    triggerAcknowledgeJoinBreakoutRoom(data.getString("msg"), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeRejectBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeRejectBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeRejectBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeInviteBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeInviteBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeInviteBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgePauseBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgePauseBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgePauseBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeResumeBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeResumeBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeResumeBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeMuteRoomForBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeMuteRoomForBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeMuteRoomForBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUnMuteRoomForBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeUnMuteRoomForBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeUnMuteRoomForBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGotInvitationForBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                forceJoinBreakoutRoom((JSONObject) args[0]);
            } else {
                forceJoinBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When force_join is true, this client joins the breakout room at once as a participant with
     * audio on and video off. It then reports the requestor's id to the app. When force_join is
     * false or absent, the invitation goes to the app to accept or reject.
     */
    private void forceJoinBreakoutRoom(JSONObject data) throws JSONException {
        if (data.has("force_join")) {
            // isForceJoinBOR changes only when the key is present. An invitation without
            // force_join leaves the previous value in place.
            isForceJoinBOR = data.optBoolean("force_join");
            if (data.optBoolean("force_join")) {
                JSONObject token = new JSONObject();
                token.put("role", "participant");
                token.put("room_id", data.getString("room_id"));
                JSONObject mediaOptions = new JSONObject();
                mediaOptions.put("audio", true);
                mediaOptions.put("video", false);
                joinBreakOutRoom(token, mediaOptions);
                JSONObject object = new JSONObject();
                object.put("requestor", data.getJSONObject("requestor").optString("id"));
                triggerBreakoutRoomJoining(object);
            } else {
                triggerInvitationBreakoutRoom(data);
            }
        } else {
            triggerInvitationBreakoutRoom(data);
        }

    }

    @Override
    public void onBreakoutRoomDestroyedEvent(Object... args) {
        try {
            if (args[0] != null) {
                triggerBreakoutRoomDestroyed((JSONObject) args[0]);
            } else {
                triggerBreakoutRoomDestroyed((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBreakoutRoomUserDisconnectedEvent(Object... args) {
        try {
            if (args[0] != null) {
                triggerBreakoutRoomUserDisconnected((JSONObject) args[0]);
            } else {
                triggerBreakoutRoomUserDisconnected((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUserAllowed(Object... args) {
        try {
            if (args[0] != null) {
                triggerUserAllowed(getJsonObject(args[0].toString()));
            } else {
                triggerUserAllowed((JSONObject) args[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUserDenied(Object... args) {
        try {
            if (args[0] != null) {
                triggerUserDenied((JSONObject) args[0]);
            } else {
                triggerUserDenied((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserAwaited(Object... args) {
        try {
            if (args[0] != null) {
                triggerUserAwaited((JSONObject) args[0]);
            } else {
                triggerUserAwaited((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAckSubscribeTalkerNotification(JSONObject args) {
        try {
            triggerAcknowledgeSubscribeTalkerNotification(args);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAckUnsubscribeTalkerNotification(JSONObject args) {
        try {
            triggerAcknowledgeUnSubscribeTalkerNotification(args);
            // After unsubscribing from talker notifications, the talker overlay icons are removed
            // from every stored active stream's player view. Any failure here is swallowed without
            // logging.
            for (int i = 0; i < storedActiveList.size(); i++) {
                storedActiveList.get(i).mEnxPlayerView.removeAudioApiOverlayIcons();
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "onAckUnsubscribeTalkerNotification");
        } catch (Exception e) {
        }
    }

    private void triggerAcknowledgeSubscribeTalkerNotification(final JSONObject jsonObject) {
        // With no Activity attached, the acknowledgement is dropped.
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerNotificationObserver != null)
                        mEnxTalkerNotificationObserver.onAckSubscribeTalkerNotification(jsonObject);
                }
            });
    }

    private void triggerAcknowledgeUnSubscribeTalkerNotification(final JSONObject jsonObject) {
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerNotificationObserver != null)
                        mEnxTalkerNotificationObserver.onAckUnsubscribeTalkerNotification(jsonObject);
                }
            });
    }

    private void triggerSpeakerNotification(final JSONObject jsonObject) {
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerNotificationObserver != null)
                        mEnxTalkerNotificationObserver.onTalkerNtification(jsonObject);
                }
            });
    }

    @Override
    public void onAcknowledgeRoomSwitched(Object... args) {
        try {
            if (args[0] != null) {
                // The switch is recorded in eventState whichever slot carries the acknowledgement.
                eventState.put("switchRoomMode", "switchRoomMode");
                triggerAcknowledgeRoomSwitched((JSONObject) args[0]);
            } else {
                eventState.put("switchRoomMode", "switchRoomMode");
                triggerAcknowledgeRoomSwitched((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local mode flips between "group" and "lecture". A participant leaving group mode
     * releases the floor. A participant entering group mode publishes its stream and drops its
     * pending floor request. Any other role just flips the mode, and on lecture to group also
     * forgets all stored floor-request states. mRole and mMode must be set, or the catch swallows
     * the event and triggerRoomSwitched is never called.
     */
    @Override
    public void onRoomModeSwitched(Object... args) {
        try {
            if (args[0] != null) {
                if (mRole.equalsIgnoreCase("participant")) {
                    if (mMode.equalsIgnoreCase("group")) {
                        releaseFloor();
                        setMode("lecture");
                    } else if (mMode.equalsIgnoreCase("lecture")) {
                        doPublish(publishedStream, "publish");
                        setMode("group");
                        eventState.remove("requestfloor");
                    }
                } else {
                    if (mMode.equalsIgnoreCase("group")) {
                        setMode("lecture");
                    } else if (mMode.equalsIgnoreCase("lecture")) {
                        setMode("group");
                        storedProcessFloorRequest.clear();
                    }
                }
                triggerRoomSwitched((JSONObject) args[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateChairControlStates(JSONObject notificationObject) {
        try {
            if (notificationObject.getJSONArray("raisedHands").length() == 0 && notificationObject.getJSONArray("approvedHands").length() == 0) {
                // clientList is emptied only when both lists arrive empty. Otherwise ids are
                // appended to what is already there, so one clientId can appear several times.
                clientList.removeAll(clientList);
            }
            if (notificationObject.has("raisedHands")) {
                roomMetadata.put("raisedHands", notificationObject.getJSONArray("raisedHands"));
                JSONArray raisedHands = notificationObject.getJSONArray("raisedHands");
                if (raisedHands.length() > 0) {
                    for (int i = 0; i < raisedHands.length(); i++) {
                        JSONObject obj = raisedHands.getJSONObject(i);
                        clientList.add(obj.getString("clientId"));
                    }
                }
            }
            if (notificationObject.has("approvedHands")) {
                roomMetadata.put("approvedHands", notificationObject.getJSONArray("approvedHands"));
                JSONArray approvedHands = notificationObject.getJSONArray("approvedHands");
                if (approvedHands.length() > 0) {
                    for (int i = 0; i < approvedHands.length(); i++) {
                        JSONObject obj = approvedHands.getJSONObject(i);
                        clientList.add(obj.getString("clientId"));
                        // Only approved hands are recorded in storedProcessFloorRequest. Raised
                        // hands go into clientList alone.
                        storedProcessFloorRequest.put(obj.getString("clientId"), "grantedfloorrequest");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Failures are only printed, so the role in whoAmI may stay unchanged.
     */
    private void updateWhoAmI(String role) {
        try {
            whoAmI().put("role", role);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
