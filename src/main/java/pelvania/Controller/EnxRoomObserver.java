/*
 * The main set of room callbacks for the app. They cover connection state and errors, and users
 * joining, leaving or waiting for approval. They also cover streams being added, published and
 * subscribed, messages and data, roles, conference duration, dropped users, pins and spotlights.
 * Most carry the JSON the room received; stream events pass the EnxStream itself.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxRoomObserver {
    /**
     * This and onRoomAwaited hand over the EnxRoom, so the app can keep the instance it was
     * connected through.
     */
    void onRoomConnected(EnxRoom room, JSONObject roomMetadata);
    void onRoomAwaited(EnxRoom room, JSONObject jsonObject);
    void onRoomDisConnected(JSONObject jsonObject);
    void onRoomError(JSONObject jsonObject);
    void onEventError(JSONObject jsonObject);
    void onEventInfo(JSONObject jsonObject);
    void onUserConnected(JSONObject jsonObject);
    void onUserDisConnected(JSONObject jsonObject);
    void onUserAwaited(JSONObject jsonObject);
    void onAckForApproveAwaitedUser(JSONObject jsonObject);
    void onAckForDenyAwaitedUser(JSONObject jsonObject);
    void onStreamAdded(EnxStream stream);
    void onPublishedStream(EnxStream stream);
    void onUnPublishedStream(EnxStream stream);
    void onSubscribedStream(EnxStream stream);
    void onUnSubscribedStream(EnxStream stream);
    void onMessageReceived(JSONObject jsonObject);
    void onUserDataReceived(JSONObject jsonObject);
    /**
     * Carries only a flag, true while a user is typing.
     */
    void onUserStartTyping(boolean isTyping);
    void onAcknowledgedSendData(JSONObject jsonObject);
    /**
     * Carries the name of the device now in use, not JSON.
     */
    void onNotifyDeviceUpdate(String deviceName);
    void onRoomBandwidthAlert(JSONObject jsonObject);
    void onSwitchedUserRole(JSONObject jsonObject);
    void onUserRoleChanged(JSONObject jsonObject);
    void onConferencessExtended(JSONObject jsonObject);
    void onConferenceRemainingDuration(JSONObject jsonObject);
    void onAckDropUser(JSONObject jsonObject);
    void onAckDestroy(JSONObject jsonObject);
    void onPinnedUsers(JSONObject jsonObject);
    void onAckPinUsers(JSONObject jsonObject);
    void onAckUnpinUsers(JSONObject jsonObject);
    void onUpdateSpotlightUsers(JSONObject jsonObject);
    void onAckAddSpotlightUsers(JSONObject jsonObject);
    void onAckRemoveSpotlightUsers(JSONObject jsonObject);
    void onStopAllSharingACK(JSONObject jsonObject);
}
