package pelvania.Controller;

import android.app.Activity;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room session front end. Each public call checks the connection, the room type and a per-action
 * state in eventState. When a call is refused, it reports a coded error through reportEventError;
 * otherwise it hands the work to enxSignaling, mostly on executor. Exceptions inside are caught
 * and only printed, so callers never see one.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    /**
     * Stores the token and room info. The signaling object is created only once, so repeated calls
     * reuse the same enxSignaling. The socket connect itself runs later on executor.
     */
    public void connect(String token, final JSONObject mRoomoInfo, JSONArray options) {
        mToken = token;
        this.mRoomoInfo = mRoomoInfo;
        if (enxSignaling == null) {
            enxSignaling = new EnxSignaling(this, mActivity, this);
        }
        if (mRoomoInfo != null) {
            // Defaults when a key is absent: no auto reconnect, 3 attempts, and userTime keeps its
            // field value of 45. Keys are read in this order. A value of the wrong type throws,
            // which skips every later key and the setReconnectAttempt call; the exception is only
            // printed.
            try {
                boolean isAutoReconnect = false;
                int reconnectAttempt = 3;
                if (mRoomoInfo.has("allow_reconnect")) {
                    isAutoReconnect = mRoomoInfo.getBoolean("allow_reconnect");
                }
                if (mRoomoInfo.has("number_of_attempts")) {
                    reconnectAttempt = mRoomoInfo.getInt("number_of_attempts");
                }
                if (mRoomoInfo.has("timeout_interval")) {
                    userTime = mRoomoInfo.getInt("timeout_interval");
                }
                if (mRoomoInfo.has("forceTurn")) {
                    isForceTurn = mRoomoInfo.getBoolean("forceTurn");
                }
                if (mRoomoInfo.has("activeviews")) {
                    isPlayerViewReturns = mRoomoInfo.getString("activeviews");
                }
                if (mRoomoInfo.has("playerConfiguration")) {
                    mPlayerConfiguration = mRoomoInfo.getJSONObject("playerConfiguration");
                }
                if (mRoomoInfo.has("chat_only")) {
                    isChatOnly = mRoomoInfo.getBoolean("chat_only");
                }
                enxSignaling.setReconnectAttempt(isAutoReconnect, reconnectAttempt);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (options != null) {
            parseOptions(options);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is sent while mState still holds its initial "kUninitialized" value, and
                // a second connect on an already connected room is a no-op.
                if (mState.equalsIgnoreCase("kUninitialized")) {
                    return;
                }
                if (isConnected()) {
                    return;
                }
                // The state is set before the signaling call starts, so the attempt is visible to
                // other threads while it runs.
                mState = "kConnecting";
                if (enxSignaling != null) {
                    enxSignaling.connectSignaling(token, serverAdvancedOptions);
                }
            }
        });
    }


    /**
     * Publishes a local stream. An audience role returns silently with no error. Connection and
     * chat-only checks run on the caller thread; the remote-stream and state checks run on
     * executor.
     */
    public void publish(final EnxStream enxStream) {
        try {
            if (getRole().equalsIgnoreCase("audience")) {
                return;
            }
            if (!isConnected()) {
                final String message = "Room is not connected";
                final String errorDesc = "End-Point application is not connected to a Room";
                final int code = 5086;
                reportEventError(message, code, errorDesc);
                return;
            }
            if (isChatOnly) {
                final String message = "This operation is not permitted in chat only room.";
                final String errorDesc = "Audio Video methods are not available in a Chat-Only Room";
                final int code = 5097;
                reportEventError(message, code, errorDesc);
                return;
            }
            // Subscription flags gate publishing only when both keys are present. If neither
            // audio_video nor audio_only is allowed, a publishedStream that carries video tracks
            // is refused with 1170. This reads publishedStream, not the argument, and a null
            // publishedStream throws into the outer catch, so nothing is published.
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("audio_video") && subscriptionJsonObject.has("audio_only")) {
                if (!subscriptionJsonObject.getBoolean("audio_video") && !subscriptionJsonObject.getBoolean("audio_only")) {
                    if (publishedStream.getMedia().videoTracks != null) {
                        final String message = "Feature not supported";
                        final String errorDesc = "Current Subscription doesn't support publishing of stream";
                        final int code = 1170;
                        reportEventError(message, code, errorDesc);
                        return;
                    }
                } else if (!subscriptionJsonObject.getBoolean("audio_video") && subscriptionJsonObject.getBoolean("audio_only")) {
                    if (!isAudioOnlyRoom) {
                        mEnxUtilityManager.d(EnxConstant.LogId, "setTalkerCount: setNumberOfTalker isFirstTimemaxTalkerCount" + isFirstTimemaxTalkerCount);
                        if (!isFirstTimemaxTalkerCount) {
                            mEnxUtilityManager.d(EnxConstant.LogId, "setTalkerCount: setNumberOfTalker isFirstTimemaxTalkerCount if part" + isFirstTimemaxTalkerCount);
                            isAudioOnlyRoom = true;
                        } else {
                            mEnxUtilityManager.d(EnxConstant.LogId, "setTalkerCount: setNumberOfTalker isFirstTimemaxTalkerCount else part " + isFirstTimemaxTalkerCount);
                            isAudioOnlyRoom = true;
                            enxSignaling.setTalkerCount(talkerCountByUser, talkerCountByUser, 0, true);
                            if (!publishedStream.muteSelfVideo) {
                                publishedStream.muteSelfVideoForAudioOnly(false);
                            }
                        }
                        final String message = "Feature not supported";
                        final String errorDesc = "Current Subscription doesn't support publishing of stream";
                        final int code = 1170;
                        reportEventError(message, code, errorDesc);
                    }
                }
            }

            // Resolution bounds are applied on the caller thread before the publish task is
            // queued.
            handleResolutions(mMinWidthSupported, mMinHeightSupported, mMaxWidthSupported, mMaxHeightSupported);
            if (enxStream != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A stream whose id matches a remote stream id, compared
                            // case-insensitively, is refused with 5025.
                            if (streams != null && enxStream.getId() != null) {
                                for (String strStreamId : mRemoteStream.keySet()) {
                                    if (strStreamId.equalsIgnoreCase(enxStream.getId())) {
                                        final String message = "Publishing a Remote Stream is not permitted.";
                                        final String errorDesc = "Publishing a Remote Stream is not permitted";
                                        final int code = 5025;
                                        reportEventError(message, code, errorDesc);
                                        final String msg = "Remote stream can not be publish";
                                        reportWarningEventLogs("" + code, "event_stream_publish_failed", msg);
                                        return;
                                    }
                                }
                            }
                            // eventState must hold a "publish" key. JSONObject.get throws when it
                            // is absent, and the catch below then drops the request silently. The
                            // states publish_in_progress, published and unpublish_in_progress each
                            // refuse with their own code; any other value publishes.
                            if (eventState.get("publish").toString().equalsIgnoreCase("publish_in_progress")) {
                                final String message = "Stream publishing is in process";
                                final String errorDesc = "Wait for completion of previous publishing process before retrying";
                                final int code = 5024;
                                reportEventError(message, code, errorDesc);
                                final String msg = "Stream is publishing";
                                reportWarningEventLogs("" + code, "event_stream_publish_failed", msg);
                            } else if (eventState.get("publish").toString().equalsIgnoreCase("published")) {
                                final String message = "Stream is already published";
                                final String errorDesc = "Stream is already published. Retrying to publish stream is illegible";
                                final int code = 5023;
                                reportEventError(message, code, errorDesc);
                                final String msg = "Stream is already published";
                                reportWarningEventLogs("" + code, "event_stream_publish_failed", msg);
                            } else if (eventState.get("publish").toString().equalsIgnoreCase("unpublish_in_progress")) {
                                final String message = "Stream unpublishing is in process";
                                final String errorDesc = "Wait for completion of previous unpublishing process before retrying";
                                final int code = 5029;
                                reportEventError(message, code, errorDesc);
                                final String msg = "Wait, Stream is going for unpublished";
                                reportWarningEventLogs("" + code, "event_stream_publish_failed", msg);
                            } else {
                                // Set before the mode and role test, so it stays true even when
                                // nothing is published. disconnect reads it to decide whether to
                                // wait for the signaling teardown.
                                publishByUser = true;
                                // Only group mode or a moderator publishes; every other case does
                                // nothing and reports nothing.
                                if (isConnected() && getMode() != null) {
                                    if (getMode().trim().equalsIgnoreCase("group")) {
                                        doPublish(enxStream, "publish");
                                    } else if (getRole() != null && getRole().equalsIgnoreCase("moderator")) {
                                        doPublish(enxStream, "publish");
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unpublishes every local stream, but only from the "published" state. The connection is not
     * checked here.
     */
    public void unpublish() {
        try {
            if (isChatOnly) {
                final String message = "This operation is not permitted in chat only room.";
                final String errorDesc = "Audio Video methods are not available in a Chat-Only Room";
                final int code = 5097;
                reportEventError(message, code, errorDesc);
                return;
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "Going to unpublish : ");
            if (eventState.has("publish")) {
                if (eventState.getString("publish").equalsIgnoreCase("unpublish_in_progress")) {
                    final String message = "Stream unpublishing is in process ";
                    final String errorDesc = "Wait for completion of previous unpublishing process before retrying";
                    final int code = 5028;
                    reportEventError(message, code, errorDesc);
                    final String msg = "Stream is going for unpublished";
                    reportWarningEventLogs("" + code, "event_stream_unpublish_failed", msg);
                } else if (eventState.getString("publish").equalsIgnoreCase("publish_in_progress")) {
                    final String message = "Stream publishing is in process";
                    final String errorDesc = "Wait for completion of previous publishing process before retrying";
                    final int code = 5024;
                    reportEventError(message, code, errorDesc);
                    final String msg = "Stream is publishing";
                    reportWarningEventLogs("" + code, "event_stream_unpublish_failed", msg);
                } else if (eventState.getString("publish").equalsIgnoreCase("published")) {
                    // Each local stream is unpublished in turn, and the map is emptied once after
                    // the loop.
                    for (String strStreamId : mLocalStream.keySet()) {
                        doUnpublish(mLocalStream.get(strStreamId));
                    }
                    mLocalStream.clear();
                } else {
                    final String message = "Unpublishing the local stream witout publishing is not permitted";
                    final String errorDesc = "Unpublishing a Local Stream without publishing it is illegible";
                    final int code = 5030;
                    reportEventError(message, code, errorDesc);
                    final String msg = "Can not be unpublish without publish";
                    reportWarningEventLogs("" + code, "event_stream_unpublish_failed", msg);
                }
            } else {
                final String message = "Unpublishing the local stream witout publishing is not permitted";
                final String errorDesc = "Unpublishing a Local Stream without publishing it is illegible";
                final int code = 5030;
                reportEventError(message, code, errorDesc);
                final String msg = "Can not be unpublish without publish";
                reportWarningEventLogs("" + code, "event_stream_unpublish_failed", msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Connection and chat-only are checked on the caller thread. subscribingStart is set before
     * the async checks, so disconnect waits for subscribedDone even if the subscribe is refused
     * later.
     */
    public void subscribe(final EnxStream stream) {


        if (!isConnected()) {
            final String message = "Room is not connected";
            final String errorDesc = "End-Point application is not connected to a Room";
            final int code = 5086;
            reportEventError(message, code, errorDesc);
            String msg = "Room is not connected";
            reportWarningEventLogs(code + "", "event_stream_subscribe_failed", msg);
            return;
        }
        if (isChatOnly) {
            final String message = "This operation is not permitted in chat only room.";
            final String errorDesc = "Audio Video methods are not available in a Chat-Only Room";
            final int code = 5097;
            reportEventError(message, code, errorDesc);
            String msg = "Room is chat only";
            reportWarningEventLogs(code + "", "event_stream_subscribe_failed", msg);
            return;
        }
        subscribingStart = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (stream.isLocal()) {
                        final String message = "Can not subscribe the local stream.";
                        final String errorDesc = "Subscribing a Local Stream is not permitted";
                        final int code = 5028;
                        reportEventError(message, code, errorDesc);
                        final String msg = "Can not be subscribe local stream.";
                        reportWarningEventLogs(code + "", "event_stream_subscribe_failed", msg);
                        return;
                    }
                    // Per-stream state lives in eventState.subscribe under the stream id.
                    // getString throws if either is missing; the exception is caught and
                    // doSubscribe still runs, because it sits outside the try. Only the explicit
                    // refusals return early.
                    if (eventState.getJSONObject("subscribe").getString(stream.getId()).equalsIgnoreCase("subscribing")) {
                        final String message = "Stream subscription is in process";
                        final String errorDesc = "Wait for completion of previous subscription process before retrying";
                        final int code = 5027;
                        reportEventError(message, code, errorDesc);
                        final String msg = "Stream is already subscribed";
                        reportWarningEventLogs("5026", "event_stream_subscribe_failed", msg);
                        return;
                    }
                    if (eventState.getJSONObject("subscribe").getString(stream.getId()).equalsIgnoreCase("subscribed")) {
                        final String message = "Stream is already subscribed";
                        final String errorDesc = "Stream is already subscribed. Retrying to subscribe stream is illegible";
                        final int code = 5026;
                        reportEventError(message, code, errorDesc);
                        final String msg = "Stream is already subscribed";
                        reportWarningEventLogs("" + code, "event_stream_subscribe_failed", msg);
                        return;
                    }
                    // Marked "subscribing" before the request, so a second call for the same id is
                    // refused with 5027.
                    eventState.getJSONObject("subscribe").put(stream.getId(), "subscribing");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                doSubscribe(stream, "subscribe");
            }
        });

    }

    /**
     * Unsubscribes a remote stream. A null stream is ignored, and a local stream is refused with
     * 5072.
     */
    private void unSubscribe(EnxStream stream) {
        if (stream != null) {
            if (!stream.isLocal()) {


                try {
                    // The value "subscribe" means the stream was never subscribed, and the call is
                    // refused with 5073. A stream id missing from eventState.subscribe throws
                    // here, and the call does nothing.
                    if (eventState.getJSONObject("subscribe").getString(stream.getId()).equalsIgnoreCase("subscribe")) {
                        final String message = "Trying to unsubscribe without subscribing is not permitted";
                        final String errorDesc = "Unsubscribing  a Local Stream without subscribing it is illegible";
                        final int code = 5073;
                        reportEventError(message, code, errorDesc);
                        final String msg = "Can not be subscribe local stream.";
                        reportErrorEventLogs(code + "", "event_stream_unsubscribe_failed", msg);
                    } else {
                        // A repeat while an unsubscribe for the same id is in progress gets 5082.
                        // The state is set to in progress before disable runs.
                        if (eventState.has("unsubscribe")) {
                            JSONObject jsonObject = eventState.getJSONObject("unsubscribe");
                            if (jsonObject.has(stream.getId())) {
                                if (jsonObject.getString(stream.getId()).equalsIgnoreCase("unsubscribe_in_progress")) {
                                    final String message = "Stream unsubscription is in process";
                                    final String errorDesc = "Wait for completion of previous unsubscription process before retrying";
                                    final int code = 5082;
                                    reportEventError(message, code, errorDesc);
                                } else {
                                    jsonObject.put(stream.getId(), "unsubscribe_in_progress");
                                    disable(stream);
                                }
                            } else {
                                jsonObject.put(stream.getId(), "unsubscribe_in_progress");
                                disable(stream);
                            }
                        } else {
                            // per-stream unsubscribe states are kept in a nested object
                            eventState.put("unsubscribe", new JSONObject().put(stream.getId(), "unsubscribe_in_progress"));
                            disable(stream);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                final String message = "Can not unsubscribe the local stream.";
                final String errorDesc = "Unsubscribing a Local Stream is not permitted";
                final int code = 5072;
                reportEventError(message, code, errorDesc);
                final String msg = "Local stream can not be unsubscribe";
                reportErrorEventLogs(code + "", "event_stream_unsubscribe_failed", msg);
            }
        }

    }

    /**
     * Teardown has two steps. Stats overlays come off first, even when the disconnect is then
     * refused. Then a Timer polls every 1000 ms, starting at once, until signaling can be closed.
     */
    public void disconnect() {

        try {
            if (storedActiveList != null) {
                for (int i = 0; i < storedActiveList.size(); i++) {
                    if (storedActiveList.get(i).mEnxPlayerView != null) {
                        storedActiveList.get(i).mEnxPlayerView.removeStatsOverlayIcons();
                    }
                }
            }
            // screenSharedJsonObject and canvasJsonObject must carry a "streamId". Without it
            // getString throws, the catch takes over and no disconnect is started.
            if (screenSharedJsonObject != null) {
                EnxStream screenShareStreamObj = mRemoteStream.get(screenSharedJsonObject.getString("streamId"));
                if (screenShareStreamObj != null && screenShareStreamObj.mEnxPlayerView != null) {
                    screenShareStreamObj.mEnxPlayerView.removeStatsOverlayIcons();
                }

            }
            if (canvasJsonObject != null) {
                EnxStream screenShareStreamObj = mRemoteStream.get(canvasJsonObject.getString("streamId"));
                if (screenShareStreamObj != null && screenShareStreamObj.mEnxPlayerView != null) {
                    screenShareStreamObj.mEnxPlayerView.removeStatsOverlayIcons();
                }

            }
            // In eventState "disconnect", a value of disconnecting is refused with 5031 and
            // kDisconnected with 5032. Any other value, or no key at all, starts a new disconnect.
            if (eventState != null) {
                if (eventState.has("disconnect")) {
                    if (eventState.getString("disconnect").equalsIgnoreCase("disconnecting")) {
                        final String message = "Room Disconnection is in process";
                        final String errorDesc = "Wait for completion of previous process before retrying";
                        final int code = 5031;
                        reportEventError(message, code, errorDesc);
                        final String msg = "Room is disconnecting";
                        reportErrorEventLogs(code + "", "event_room_disconnection_failed", msg);
                    } else if (eventState.getString("disconnect").equalsIgnoreCase("kDisconnected")) {
                        final String message = "Room has already disconnected";
                        final String errorDesc = "Room is disconnected already";
                        final int code = 5032;
                        reportEventError(message, code, errorDesc);
                        final String msg = "Room has already disconnected";
                        reportErrorEventLogs(code + "", "event_room_disconnection_failed", msg);
                    } else {

                        eventState.put("disconnect", "disconnecting");
                        // disconnectingTimer must be non-null and not cancelled. Timer.schedule
                        // throws on a cancelled timer, and the catch below takes that exception
                        // after the state has already been set to "disconnecting".
                        if (getMode() != null && getMode().equalsIgnoreCase("group")) {
                            disconnectingTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Group mode poll: if a subscribe was started, signaling is
                                    // closed only once subscribedDone is true, and
                                    // disconnectingState keeps that to one call. With no subscribe
                                    // and no publish, objects are destroyed locally and the timer
                                    // is cancelled. After a publish, the signaling close path is
                                    // used instead.
                                    if (subscribingStart) {
                                        if (subscribedDone && !disconnectingState) {
                                            disconnectingConnection(0);
                                            disconnectingState = true;
                                        }
                                    } else {
                                        if (!publishByUser) {
                                            destroyAllObject(0);
                                            if (disconnectingTimer != null) {
                                                disconnectingTimer.cancel();
                                                disconnectingTimer = null;
                                            }
                                        } else {
                                            disconnectingConnection(0);
                                            disconnectingState = true;
                                        }
                                    }
                                }
                            }, 0, 1000);
                        } else {
                            // Non-group mode never takes the local destroy path; without a
                            // subscribe it closes through signaling on the first tick.
                            disconnectingTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (subscribingStart) {
                                        if (subscribedDone && !disconnectingState) {
                                            disconnectingConnection(0);
                                            disconnectingState = true;
                                        }
                                    } else {
                                        disconnectingConnection(0);
                                        disconnectingState = true;
                                    }
                                }
                            }, 0, 1000);
                        }
                    }
                } else {
                    // Same polling as above, for a room with no recorded disconnect state.
                    eventState.put("disconnect", "disconnecting");
                    if (getMode() != null && getMode().equalsIgnoreCase("group")) {
                        disconnectingTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mEnxUtilityManager.d(EnxConstant.LogId, "disconnect() called checking state " + subscribingStart + " " + subscribedDone + " " + disconnectingState + " " + publishByUser);
                                if (subscribingStart) {
                                    if (subscribedDone && !disconnectingState) {
                                        disconnectingConnection(0);
                                        disconnectingState = true;
                                    }
                                } else {
                                    if (!publishByUser) {
                                        destroyAllObject(0);
                                        if (disconnectingTimer != null) {
                                            disconnectingTimer.cancel();
                                            disconnectingTimer = null;
                                        }
                                    } else {
                                        disconnectingConnection(0);
                                        disconnectingState = true;
                                    }
                                }
                            }
                        }, 0, 1000);
                    } else {
                        disconnectingTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (subscribingStart) {
                                    if (subscribedDone && !disconnectingState) {
                                        disconnectingConnection(0);
                                        disconnectingState = true;
                                    }
                                } else {
                                    disconnectingConnection(0);
                                    disconnectingState = true;
                                }

                            }
                        }, 0, 1000);
                    }
                }
            } else {
                // With no eventState, the room must be connected or in "kAwaited". Without a
                // publish, the objects are destroyed at once. After a publish, the poll waits for
                // subscribedDone without looking at subscribingStart.
                if (!isConnected() && !mState.equalsIgnoreCase("kAwaited")) {
                    final String message = "Room is not connected";
                    final String errorDesc = "End-Point application is not connected to a Room";
                    final int code = 5086;
                    reportEventError(message, code, errorDesc);
                    return;
                }


                if (!publishByUser) {
                    destroyAllObject(0);
                } else {
                    disconnectingTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (subscribedDone && !disconnectingState) {
                                disconnectingConnection(0);
                                disconnectingState = true;
                            }

                        }
                    }, 0, 1000);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Moderator only. The connection is checked first, then the subscription flag.
     */
    public void startRecord() {
        try {

            if (!isConnected()) {
                final String message = "Room is not connected";
                final String errorDesc = "End-Point application is not connected to a Room";
                final int code = 5086;
                reportEventError(message, code, errorDesc);
                String msg = "Room is not connected";
                reportWarningEventLogs(code + "", "event_start_recording_failed", msg, "Start Recording Failed");
                return;
            }


            // When the subscription carries a "recording" key, the chat-only check is not reached,
            // since it sits in the else branch.
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("recording")) {
                if (!subscriptionJsonObject.getBoolean("recording")) {
                    final String message = "Feature not supported";
                    final String errorDesc = "Current Subscription doesn't support recording";
                    final int code = 1170;
                    reportEventError(message, code, errorDesc);
                    String msg = "no subscription for recording";
                    reportWarningEventLogs(code + "", "event_start_recording_failed", "Not supported", msg);
                    return;
                }
            } else if (isChatOnly) {
                final String message = "This operation is not permitted in chat only room.";
                final String errorDesc = "Audio Video methods are not available in a Chat-Only Room";
                final int code = 5097;
                reportEventError(message, code, errorDesc);
                String msg = "Room is chat only";
                reportWarningEventLogs(code + "", "event_start_recording_failed", msg, "Start Recording Failed");
                return;
            }
            // getRole must be non-null; a null role throws into the catch and nothing is reported.
            if (getRole().equalsIgnoreCase("moderator")) {
                // With no signaling or no observer, a moderator's call does nothing and reports
                // nothing.
                if (enxSignaling != null && mEnxRoomObserver != null) {

                    if (eventState.has("startrecord")) {

                        // In startrecord, recording_in_progress gets 5033 and recording gets 5034.
                        // Any other value, or no key, sends the request.
                        if (eventState.getString("startrecord").equalsIgnoreCase("recording_in_progress")) {
                            final String message = "Request to start Recording is in process";
                            final String errorDesc = "Wait for completion of previous request before retrying";
                            final int code = 5033;
                            reportEventError(message, code, errorDesc);
                            String msg = "Recording is starting";
                            reportWarningEventLogs(code + "", "event_start_recording_failed", msg);
                        } else if (eventState.getString("startrecord").equalsIgnoreCase("recording")) {
                            final String message = "Already, the session is being recorded.";
                            final String errorDesc = "Session is being recorded. Retrying to start Recording is illegible";
                            final int code = 5034;
                            reportEventError(message, code, errorDesc);
                            String msg = "Room has already putted on record";
                            reportWarningEventLogs(code + "", "event_start_recording_failed", msg);
                        } else {
                            // The state is set to in progress right after the request, so a second
                            // call before the server answers gets 5033.
                            enxSignaling.startRecording();
                            eventState.put("startrecord", "recording_in_progress");
                        }

                    } else {
                        enxSignaling.startRecording();
                        eventState.put("startrecord", "recording_in_progress");
                    }
                }
            } else {
                // A non-moderator is refused with 5007 only when an observer is registered;
                // otherwise the call is ignored silently.
                if (mEnxRoomObserver != null) {
                    final String message = "Unauthorized Access";
                    final String errorDesc = "A User with participant role is not authorized to start Recording";
                    final int code = 5007;
                    reportEventError(message, code, errorDesc);
                    String msg = "Unauthorised to start recording Call";
                    reportWarningEventLogs(code + "", "event_start_recording_failed", msg);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    private JSONObject canvasJsonObject;
    private EnxSignaling enxSignaling;
    /**
     * Per-action state. "subscribe" and "unsubscribe" hold nested objects keyed by stream id;
     * "publish", "disconnect" and "startrecord" hold a single string.
     */
    protected JSONObject eventState;
    protected boolean isChatOnly;
    protected boolean isFirstTimemaxTalkerCount;
    protected volatile Activity mActivity;
    private int mMaxHeightSupported;
    private int mMaxWidthSupported;
    private int mMinHeightSupported;
    private int mMinWidthSupported;
    private JSONObject mRoomoInfo;
    private String mToken;
    /**
     * publishByUser, subscribingStart, subscribedDone and disconnectingState decide which path a
     * disconnect poll takes.
     */
    private boolean publishByUser;
    private JSONObject screenSharedJsonObject;
    private boolean subscribingStart;
    /**
     * Values used here are kUninitialized (initial), kConnecting and kAwaited. It is read and
     * written on executor threads as well as the caller's.
     */
    private volatile String mState = "kUninitialized";
    private boolean subscribedDone = false;
    /**
     * Stays -1 until a talker count is set, and is passed as is to setTalkerCount.
     */
    private int talkerCountByUser = -1;
    private EnxUtilityManager mEnxUtilityManager = null;
    /**
     * Taken from "timeout_interval"; stays 45 when room info lacks the key.
     */
    private int userTime = 45;
    private final ExecutorService executor;
    private Timer disconnectingTimer;
    protected JSONObject subscriptionJsonObject, mPlayerConfiguration;
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    private final ConcurrentHashMap<String, EnxStream> mLocalStream;
    private final JSONArray serverAdvancedOptions;
    private EnxRoomObserver mEnxRoomObserver;
    private EnxStream publishedStream;
    private boolean disconnectingState;
    private List<EnxStream> storedActiveList;
    private JSONArray streams;
    protected boolean isForceTurn, isAudioOnlyRoom;
    /**
     * Overwritten by "activeviews" in room info.
     */
    protected String isPlayerViewReturns = "list";

}
