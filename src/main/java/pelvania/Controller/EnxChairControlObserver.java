/*
 * Floor-control callbacks, each carrying JSON: requests for the floor and their acks, grants,
 * denials, releases, cancellations and finishes of requests, and invitations to the floor with
 * their acks, acceptance, rejection and cancellation.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxChairControlObserver {
    void onFloorRequestReceived(JSONObject jsonObject);
    void onProcessFloorRequested(JSONObject jsonObject);
    void onFloorRequested(JSONObject jsonObject);
    void onFloorCancelled(JSONObject jsonObject);
    void onFloorFinished(JSONObject jsonObject);
    void onGrantedFloorRequest(JSONObject jsonObject);
    void onDeniedFloorRequest(JSONObject jsonObject);
    void onReleasedFloorRequest(JSONObject jsonObject);
    void onCancelledFloorRequest(JSONObject jsonObject);
    void onFinishedFloorRequest(JSONObject jsonObject);
    void onACKInviteToFloorRequested(JSONObject jsonObject);
    void onInviteToFloorRequested(JSONObject jsonObject);
    void onInvitedForFloorAccess(JSONObject jsonObject);
    void onCanceledFloorInvite(JSONObject jsonObject);
    void onRejectedInviteFloor(JSONObject jsonObject);
    void onAcceptedFloorInvite(JSONObject jsonObject);
}
