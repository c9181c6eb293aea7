package pelvania.Controller;

import android.app.Activity;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

/**
 * Signaling callbacks arrive here and are forwarded to the app's observers on the UI thread
 * through mActivity. When mActivity is null, every trigger is skipped and its event is lost.
 */
public class EnxRoom implements EnxSignalingObserver,EnxRecyclerViewAdapter.ItemClickListener {

    private AudioSource audioSource;
    private VideoSource mVideoSource;
    private PeerConnectionFactory sFactory;
    /**
     * This is volatile because callback threads read it before posting to the UI thread.
     */
    protected volatile Activity mActivity;
    private EnxUtilityManager mEnxUtilityManager = null;
    private JSONObject mRoomoInfo, mPublishStreamInfo ;
    protected JSONObject eventState;
    /**
     * This is the number of subscribe or unsubscribe results that must build up before a batch is
     * reported.
     */
    int totalStreamSubscriberCount = 0;
    private int subscribedCount = 0;
    private boolean isSdkFirst = false;
    private int subscriberStreamCount;
    /**
     * This holds pending results as {"success": id} or {"fail": id} objects until a batch
     * completes.
     */
    private final List<JSONObject> subscribeSuccessOrFailedStream;
    private boolean isForceJoinBOR;
    private MediaStream lMS;
    private EnxSignaling enxSignaling;
    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;
    private EnxReconnectObserver mEnxReconnectObserver;
    private EnxOutBoundCallObserver mEnxOutBoundCallObserver;
    private EnxRoomObserver mEnxRoomObserver;
    private EnxStreamObserver mEnxStreamObserver;
    private EnxRemoteStreamMediaObserver mEnxRemoteStreamMediaObserver;
    private BreakoutRoomEventHandler breakoutRoomEventHandler;
    private EnxBreakoutRoom enxBreakoutRoom;
    private EnxMergeRoom mergeRoom;
    private EnxStream publishedStream;

    /**
     * These states are handed to the outbound call observer through onDialStateEvents.
     */
    public enum EnxOutBoundCallState{
        Initiated, Ringing, Connected, Failed, Disconnected, Timeout
    }

    /**
     * Trigger user reconnect success event
     * @param response reconnect success response
     */
    private void triggerUserReconnectSuccess (final JSONObject response){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Everything in this block depends on a reconnect observer being set. Without
                    // one, neither the reconnect counter nor the subscription counters are reset,
                    // and no resubscription happens.
                    if (mEnxReconnectObserver != null) {
                        isSdkFirst = false;
                        // The reconnect counter and isSdkFirst are reset before the app is told,
                        // so a later drop starts a fresh reconnect cycle.
                        enxSignaling.reConnectCounter = 0;
                        mEnxReconnectObserver.onUserReconnectSuccess(EnxRoom.this, response);
                        // The subscription counters are reset before subscribeAllStream is called,
                        // so the pass after reconnect does not carry counts from the previous
                        // session.
                        subscribedCount = 0;
                        subscriberStreamCount = 2;
                        subscribeAllStream(subscriberStreamCount, 0);
                    }
                }
            });
        }
    }

    /**
     * Once every expected subscriber result has been collected, logs the joined
     * success and failure stream IDs and clears the collected results.
     * @param isSubscribe true for subscribe results, false for unsubscribe results
     */
    void sendStreamInfoToSignalingServer(boolean isSubscribe) throws JSONException {
        // Nothing is reported until the number of collected results equals
        // totalStreamSubscriberCount exactly. Each entry must hold either "success" or "fail",
        // because a missing "fail" key makes get throw JSONException out of this method. Example:
        // with an expected count of 3 and results a success, b fail, c success, the report gives
        // success "a,c" and failed "b".
        if (subscribeSuccessOrFailedStream.size() == totalStreamSubscriberCount) {
            StringBuilder successBuilder = new StringBuilder();
            StringBuilder failedBuilder = new StringBuilder();
            if (isSubscribe) {
                for (int i = 0; i < subscribeSuccessOrFailedStream.size(); i++) {
                    if (subscribeSuccessOrFailedStream.get(i).has("success")) {
                        successBuilder.append(subscribeSuccessOrFailedStream.get(i).get("success"));
                        successBuilder.append(",");
                    } else {
                        failedBuilder.append(subscribeSuccessOrFailedStream.get(i).get("fail"));
                        failedBuilder.append(",");
                    }
                }
                String failedIds;
                if (failedBuilder.length() > 0) {
                    // This drops the trailing comma left by the loop, so "b," becomes "b". When no
                    // IDs were collected, the sentinel text is used instead, and the check below
                    // treats it as "nothing to report".
                    failedIds = failedBuilder.substring(0, failedBuilder.length() - 1);
                } else {
                    failedIds = "subscribe failed:";
                }
                String successIds;
                if (successBuilder.length() > 0) {
                    successIds = successBuilder.substring(0, successBuilder.length() - 1);
                } else {
                    successIds = "subscribe success:";
                }
                if (!successIds.equalsIgnoreCase("subscribe success:")) {
                    reportSuccessEventLogs("0000", "event_stream_subscribe_success",
                            "Stream Susbscribed with Stream ID" + successIds);
                }
                if (!failedIds.equalsIgnoreCase("subscribe failed:")) {
                    reportErrorEventLogs("0000", "event_stream_subscribe_failed",
                            "Subscribe failed with Stream ID : " + failedIds);
                }
                // The list is cleared only after a full batch is reported, so the next subscribe
                // or unsubscribe round counts from zero.
                if (subscribeSuccessOrFailedStream.size() > 0) {
                    subscribeSuccessOrFailedStream.clear();
                }
                successBuilder.setLength(0);
                failedBuilder.setLength(0);
            } else {
                for (int i = 0; i < subscribeSuccessOrFailedStream.size(); i++) {
                    if (subscribeSuccessOrFailedStream.get(i).has("success")) {
                        successBuilder.append(subscribeSuccessOrFailedStream.get(i).get("success"));
                        successBuilder.append(",");
                    } else {
                        failedBuilder.append(subscribeSuccessOrFailedStream.get(i).get("fail"));
                        failedBuilder.append(",");
                    }
                }
                String failedIds;
                if (failedBuilder.length() > 0) {
                    failedIds = failedBuilder.substring(0, failedBuilder.length() - 1);
                } else {
                    failedIds = "subscribe failed:";
                }
                String successIds;
                if (successBuilder.length() > 0) {
                    successIds = successBuilder.substring(0, successBuilder.length() - 1);
                } else {
                    successIds = "subscribe success:";
                }
                if (!successIds.equalsIgnoreCase("subscribe success:")) {
                    reportSuccessEventLogs("0000", "event_stream_unsubscribe_success",
                            "Stream unsusbscribed with Stream ID:" + successIds);
                }
                if (!failedIds.equalsIgnoreCase("subscribe failed:")) {
                    reportErrorEventLogs("0000", "event_stream_unsubscribe_failed",
                            "UnSubscribed Failed for Stream ID " + failedIds);
                }
                if (subscribeSuccessOrFailedStream.size() > 0) {
                    subscribeSuccessOrFailedStream.clear();
                }
                successBuilder.setLength(0);
                failedBuilder.setLength(0);
            }
        }
    }

    /**
     * trigger remote stream subscription events
     * @param enxStream stream object
     */
    private void triggerSubscribedStream(final EnxStream enxStream){

        if(mActivity != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("success",enxStream.getId());
                // The result is recorded and the batch report is tried on the calling thread,
                // before the observer callback is posted to the UI thread. A JSONException here is
                // only printed, and the observer is still notified.
                subscribeSuccessOrFailedStream.add(response);
                sendStreamInfoToSignalingServer(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                            if(mEnxRoomObserver != null) {
                                mEnxUtilityManager.d(EnxConstant.LogId,"stream return to user for rendering");
                                mEnxRoomObserver.onSubscribedStream(enxStream);
                            }
                        }
            });
        }
    }

    /**
     * trigger remote stream unsubscription events
     * @param enxStream stream object
     */
    private void triggerUnSubscribedStream(final EnxStream enxStream){

        if(mActivity != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("success",enxStream.getId());
                // Unsubscribe results go into the same list as subscribe results, so one counter
                // and one expected total cover both kinds.
                subscribeSuccessOrFailedStream.add(response);
                sendStreamInfoToSignalingServer(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRoomObserver != null)
                        mEnxRoomObserver.onUnSubscribedStream(enxStream);
                }
            });
        }
    }

    /**
     * trigger outbound call state based events
     * @param info outbbound call success/failure response
     * @param state outbound call state
     */
    private void triggerDialStateEvents(final JSONObject info, final EnxOutBoundCallState state){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dial state is logged even when no outbound call observer is set.
                    reportInfoEventLogs ("0000","event_make_outbound_call_state","Dial State:" +info);
                    if(mEnxOutBoundCallObserver != null){
                        // The observer receives the raw info first and then the enum state, as two
                        // separate calls.
                        mEnxOutBoundCallObserver.onDialStateEvents(info);
                        mEnxOutBoundCallObserver.onDialStateEvents(state);
                    }
                }
            });
        }
    }

    /**
     * trigger outbound call success event
     * @param info outbound call success response
     */
    private void triggerAcknowledgeOutboundCall(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(mEnxOutBoundCallObserver != null)
                        mEnxOutBoundCallObserver.onOutBoundCallInitiated(info);
                }
            });
        }
    }

    /**
     * trigger outbound call cancel event
     * @param info out bound call cancel event json info
     */
    private void triggerAcknowledgeCancelOutboundCall(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String number = info.optString("number");
                    // The pending state stored under the dialed number is removed on the UI
                    // thread, even when no outbound call observer is set.
                    eventState.remove(number);
                    if(mEnxOutBoundCallObserver != null)
                        mEnxOutBoundCallObserver.onOutBoundCallCancel(info);
                }
            });
        }
    }

    /**
     * trigger create breakout room success event
     * @param info room details
     */
    private void triggerAcknowledgeCreateBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null){
                        mEnxBreakoutRoomObserver.onAckCreateBreakOutRoom(info);
                    }
                }
            });
        }
    }

    /**
     * trigger create and invite breakout room success event
     * @param info create and invite breakout room success response
     */
    private void triggerAcknowledgeCreateAndInviteBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onAckCreateAndInviteBreakOutRoom(info);
                }
            });
        }
    }

    /**
     * trigger join breakout room event
     * @param jwt breakout room token on success, failure message otherwise
     * @param result error status
     */
    private void triggerAcknowledgeJoinBreakoutRoom(final String jwt, final int result){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no breakout observer, neither the join nor the failure callback
                    // happens.
                    if (mEnxBreakoutRoomObserver != null) {
                        // A result of 0 means jwt carries the breakout room token. Any other
                        // result means jwt carries the failure message, which is passed on under
                        // "msg".
                        if(result == 0) {
                            // On a forced join, the parent room is paused before the breakout room
                            // is joined.
                            if (isForceJoinBOR)
                                pauseParentRoom();

                            // The breakout room object is created once, from mPublishStreamInfo as
                            // it is at that moment, and reused for later joins.
                            if(enxBreakoutRoom == null)
                                enxBreakoutRoom = new EnxBreakoutRoom(mPublishStreamInfo);
                            enxBreakoutRoom.joinBreakOutRoom(mActivity, jwt, mRoomoInfo, mEnxRoomObserver, mEnxStreamObserver);
                            // The observer is attached after joinBreakOutRoom has been called on
                            // the instance.
                            enxBreakoutRoom.setBreakoutRoomObserver(mEnxBreakoutRoomObserver);
                        }else{
                            try {
                                JSONObject object = new JSONObject();
                                object.put("msg",jwt);
                                mEnxBreakoutRoomObserver.onFailedJoinBreakOutRoom(object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * trigger invite breakout room success event
     * @param info invite breakout room success response
     */
    private void triggerAcknowledgeInviteBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onAckInviteBreakOutRoom(info);
                }
            });
        }
    }

    /**
     * trigger break out room reject success event
     * @param info breakout room reject success info
     */
    private void triggerAcknowledgeRejectBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onAckRejectBreakOutRoom(info);
                }
            });
        }
    }

    /**
     * trigger break out room pause success event
     * @param info breakout pause success event info
     */
    private void triggerAcknowledgePauseBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRemoteStreamMediaObserver != null)
                        mEnxRemoteStreamMediaObserver.onAckPause(info);
                }
            });
        }
    }

    /**
     * trigger break out room resume success event
     * @param info breakout room resume event info
     */
    private void triggerAcknowledgeResumeBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRemoteStreamMediaObserver != null)
                        mEnxRemoteStreamMediaObserver.onAckResume(info);
                }
            });
        }
    }

    /**
     * trigger main breakout room mute success event
     * @param info main room muted success info
     */
    private void triggerAcknowledgeMuteRoomForBreakoutRoom(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRemoteStreamMediaObserver !=null)
                        mEnxRemoteStreamMediaObserver.onAckMuteRoom(info);
                }
            });
        }
    }

    private void triggerAcknowledgeUnMuteRoomForBreakoutRoom(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRemoteStreamMediaObserver !=null)
                        mEnxRemoteStreamMediaObserver.onAckUnmuteRoom(info);
                }
            });
        }
    }

    /**
     * trigger break out room connected event
     * @param info break out room success response
     */
    private void triggerBreakoutRoomConnect(final JSONObject info){
        // The handler is notified on the calling thread, before the UI-thread post. The
        // subscription reset below runs even when no breakout observer is set, unlike on
        // reconnect.
        if(breakoutRoomEventHandler != null)
            breakoutRoomEventHandler.onBreakoutRoomConnected(this,info);
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onConnectedBreakoutRoom(EnxRoom.this, info);
                    subscribedCount = 0;
                    subscriberStreamCount = 2;
                    subscribeAllStream(subscriberStreamCount, 0);
                }
            });
        }
    }

    /**
     * trigger join break out invitation request event
     * @param info invitation join request
     */
    private void triggerInvitationBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onInvitationForBreakoutRoom(info);
                }
            });
        }
    }

    /**
     * trigger break out room join event
     * @param info join breakout room event info
     */
    private void triggerBreakoutRoomJoining(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onBreakoutroomjoining(info);
                }
            });
        }
    }

    /**
     * trigger break out room user discoonect event
     * @param info user disconnect from breakout room
     */
    private void triggerBreakoutRoomUserDisconnected(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onUserDisconnectedFromBreakoutRoom(EnxRoom.this,info);
                }
            });
        }
    }

    /**
     * trigger break out room destroy event
     * @param info destroy breakout room info
     */
    private void triggerBreakoutRoomDestroyed(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onDestroyedBreakoutRoom(info);
                }
            });
        }
    }

    /**
     * trigger user allowed success event
     * @param info awaited user allowed success event
     */
    private void triggerUserAllowed(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRoomObserver != null)
                        mEnxRoomObserver.onAckForApproveAwaitedUser(info);
                }
            });
        }
    }

    /**
     * trigger user denied success event
     * @param info awaited user denied success event
     */
    private void triggerUserDenied(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRoomObserver != null)
                        mEnxRoomObserver.onAckForDenyAwaitedUser(info);
                }
            });
        }
    }

    /**
     * trigger user awaited event
     * @param info user awaited event info
     */
    private void triggerUserAwaited(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRoomObserver !=null)
                        mEnxRoomObserver.onUserAwaited(info);
                }
            });
        }
    }

    /**
     * this method is used to join aside room by requesting a token for it
     * @param jwt room ID of the aside room
     * @param asideRoomObserver aside room observer
     */
    public void joinAsideRoom (String jwt, EnxAsideRoomObserver asideRoomObserver){

        // Only a null value is rejected here, with error 5128. The token comes back asynchronously
        // in onAckCreateTokenForAsideRoom.
        if (jwt != null) {
            enxSignaling.createTokenForAsideRoom(jwt);
        } else
            reportEventError("Invalid roomID", 5128, "Please share the valid roomID");
    }

    @Override
    public void onAckCreateTokenForAsideRoom(Object... args) {
        try {
            // Empty args cause an exception here. That exception is caught below and reported as
            // error 5129, the same as a null first argument.
            Object obj = args[0];
            if (obj != null) {
                JSONObject jsonObject = (JSONObject) obj;
                // A response without a "result" key is ignored, and no error is reported.
                if (jsonObject.has("result")) {
                    if (jsonObject.getInt("result") == 0) {
                        String str = jsonObject.optString("token");
                        // The aside room is built once, from the stream, factory and sources held
                        // at that moment. Later tokens reuse that instance unless setAsideRoom
                        // replaces it.
                        if (mergeRoom == null) {
                            mergeRoom = new EnxMergeRoom(mPublishStreamInfo, publishedStream, lMS, sFactory, audioSource, mVideoSource);
                        }
                        mergeRoom.joinAsideRoom(mActivity, str, mRoomoInfo, mEnxRoomObserver, mEnxStreamObserver);
                    } else {
                        // A non-zero result is passed through with the server's own code and
                        // message.
                        reportEventError(jsonObject.optString("msg"), jsonObject.optInt("result"), jsonObject.optString("msg"));
                    }
                }
            } else {
                reportEventError("Failed to generate token", 5129, "Failed to generate token");
            }
        } catch (Exception e) {
            reportEventError("Failed to generate token", 5129, "Failed to generate token");
            mEnxUtilityManager.d(EnxConstant.LogId, "failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * this method is used to set the aside room reference
     * @param enxMergeRoom aside room
     */
    protected void setAsideRoom(EnxMergeRoom enxMergeRoom) {
        // This replaces the instance that onAckCreateTokenForAsideRoom would otherwise create and
        // reuse.
        mergeRoom = enxMergeRoom;
    }
}
