package pelvania.Controller;

import android.app.Activity;
import org.json.JSONObject;

/**
 * This class receives acks and events from signaling, keeps request state in eventState, and
 * forwards each payload to the registered observer on the activity's UI thread.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    private EnxPageTalkerOptionsObserver mEnxPageTalkerOptionsObserver;
    private EnxTranscriptionObserver mEnxTranscriptionObserver;
    private EnxHlsStreamObserver enxHlsObserver;
    private EnxSignaling enxSignaling;
    /**
     * This is a map from request names to their current state. It guards against duplicate or
     * out-of-order start and stop requests.
     */
    protected JSONObject eventState;
    protected boolean isChatOnly;
    /**
     * This field is volatile because signaling callbacks read it to post work to the UI thread.
     */
    protected volatile Activity mActivity;

    @Override
    public void onACKSubscribePageVideo(Object... args) {
        try {
            // Each signaling callback uses the first argument when it is non-null and otherwise
            // the second. Fewer arguments, or a payload that is not a JSONObject, throws here, and
            // the exception is only printed.
            if (args[0] != null) {
                trigerSubscribePageVideoACK((JSONObject) args[0]);
            } else {
                trigerStartLiveRecordingACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerSubscribePageVideoACK(JSONObject object) {
        try {
            // The final local lets the anonymous Runnable capture the payload.
            final JSONObject json = object;
            // A result of 0 marks page video as subscribed. Any other result resets the state so a
            // subscribe can be tried again.
            if (json.getInt("result") == 0) {
                eventState.put("subscribePageVideo", "SubscribedPageVideo");
            } else {
                eventState.put("subscribePageVideo", "subscribePageVideo");
            }
            // eventState has already been updated at this point, so it changes even when there is
            // no activity and no observer is told.
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The observer is read when the Runnable runs on the UI thread. An
                        // observer cleared before then receives no callback.
                        if (mEnxPageTalkerOptionsObserver != null) {
                            mEnxPageTalkerOptionsObserver.onACKSubscribePageVideo(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onACKUnsubscribePageVideo(Object... args) {
        try {
            if (args[0] != null) {
                trigerUnsubscribePageVideoACK((JSONObject) args[0]);
            } else {
                trigerUnsubscribePageVideoACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerUnsubscribePageVideoACK(JSONObject obj) {
        try {
            final JSONObject json = obj;
            // This is the inverse of the subscribe ack: success returns to the unsubscribed value,
            // failure keeps the subscribed one.
            if (json.getInt("result") == 0) {
                eventState.put("subscribePageVideo", "subscribePageVideo");
            } else {
                eventState.put("subscribePageVideo", "SubscribedPageVideo");
            }
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxPageTalkerOptionsObserver != null) {
                            mEnxPageTalkerOptionsObserver.onACKUnsubscribePageVideo(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onACKGetPageVideo(Object... args) {
        try {
            if (args[0] != null) {
                trigerGetPageVideoACK((JSONObject) args[0]);
            } else {
                trigerGetPageVideoACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerGetPageVideoACK(JSONObject object) {
        // Getting the page video list only forwards the ack. It does not touch eventState.
        final JSONObject json = object;
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxPageTalkerOptionsObserver != null) {
                            mEnxPageTalkerOptionsObserver.onACKGetPageVideo(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageTalkerList(Object... args) {
        try {
            if (args[0] != null) {
                trigerGetPageVideo((JSONObject) args[0]);
            } else {
                trigerGetPageVideo((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerGetPageVideo(JSONObject object) {
        try {
            object.getJSONObject("clientsList").length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null stops transcription callbacks. Acks still update eventState.
     */
    public void setmEnxTranscriptionObserver(EnxTranscriptionObserver mEnxTranscriptionObserver) {
        this.mEnxTranscriptionObserver = mEnxTranscriptionObserver;
    }

    public void startLiveTranscription(String language) {
        try {
            if (checkTranscriptionEvent()) {
                JSONObject object = new JSONObject();
                // The language key is sent only for a non-empty value. With null or an empty
                // string the request carries no language.
                if (language != null && language.length() > 0) {
                    object.put("language", language);
                }
                // The state is set to in progress before sending, so a repeated call is rejected
                // with 5150 until the ack arrives.
                eventState.put("startLiveTranscription", "startLiveTranscriptionInProgress");
                enxSignaling.startLiveTranscription(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLiveTranscriptionForRoom(String language) {
        try {
            if (checkTranscriptionEvent()) {
                JSONObject object = new JSONObject();
                // The room flag is the only difference from startLiveTranscription. Both share the
                // same state key, so only one of them can be in flight at a time.
                object.put("room", true);
                if (language != null && language.length() > 0) {
                    object.put("language", language);
                }
                eventState.put("startLiveTranscription", "startLiveTranscriptionInProgress");
                enxSignaling.startLiveTranscription(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in a fixed order: connection first, then chat-only room, then transcription
     * state. Only the first failing check is reported. This returns true only when the key is
     * absent or holds the idle value.
     */
    private boolean checkTranscriptionEvent() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return false;
            } else if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Get page video methods is not available in a Chat-Only Room");
                return false;
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("startLiveTranscriptionInProgress")) {
                reportEventError("Request to start live transcription is already in progress.", 5150, "start live transcription is in progress. Retrying to start live transcription is illegible.");
                return false;
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("stopLiveTranscriptionInProgress")) {
                reportEventError("Request to stop live transcription is already in progress.", 5151, "stop live transcription is in progress. Retrying to start live transcription is illegible.");
                return false;
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("startedLiveTranscription")) {
                reportEventError("live transcription is already running in room.", 5152, "live transcription is already running in room. Retrying to start live transcription is illegible.");
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void stopLiveTranscription() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            } else if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Get page video methods is not available in a Chat-Only Room");
            } else if (!eventState.has("startLiveTranscription") || eventState.getString("startLiveTranscription").equalsIgnoreCase("startLiveTranscription")) {
                reportEventError("you have not started Live Transcription in room.", 5153, "Before  started Live Transcription in room. Stop Live Transcription is illegible.");
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("startLiveTranscriptionInProgress")) {
                reportEventError("Request of start live transcription is in progress.", 5154, "Start live transcription is in progress. Retrying to Stop live transcription is illegible.");
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("stopLiveTranscriptionInProgress")) {
                reportEventError("Request to stop live transcription is already in progress.", 5155, "stop live transcription is in progress. Retrying to stop live transcription is illegible.");
            } else {
                // The state is marked before the request goes out. A second stop during the round
                // trip then gets 5155 instead of sending again. The stop ack sets the state back.
                eventState.put("startLiveTranscription", "stopLiveTranscriptionInProgress");
                enxSignaling.stoptLiveTranscription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onACKStartLiveTranscription(Object... args) {
        try {
            if (args[0] != null) {
                trigerStartLiveTranscriptionACK((JSONObject) args[0]);
            } else {
                trigerStartLiveTranscriptionACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerStartLiveTranscriptionACK(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            // A result of 0 means success. On failure the state drops back to idle so that start
            // can be called again.
            if (json.getInt("result") == 0) {
                eventState.put("startLiveTranscription", "startedLiveTranscription");
            } else {
                eventState.put("startLiveTranscription", "startLiveTranscription");
            }
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onACKStartLiveTranscription(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onACKStoptLiveTranscription(Object... args) {
        try {
            if (args[0] != null) {
                trigerStopLiveTranscriptionACK((JSONObject) args[0]);
            } else {
                trigerStopLiveTranscriptionACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerStopLiveTranscriptionACK(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            // A successful stop returns the state to idle. A failed stop leaves it as
            // startedLiveTranscription so that stop can be retried.
            if (json.getInt("result") == 0) {
                eventState.put("startLiveTranscription", "startLiveTranscription");
            } else {
                eventState.put("startLiveTranscription", "startedLiveTranscription");
            }
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onACKStopLiveTranscription(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranscriptionEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerTranscriptionEvents((JSONObject) args[0]);
            } else {
                trigerTranscriptionEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transcription events carry no state. They are only forwarded.
     */
    private void trigerTranscriptionEvents(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onTranscriptionEvents(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomTranscriptionOnEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerRoomTranscriptionOnEvents((JSONObject) args[0]);
            } else {
                trigerRoomTranscriptionOnEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerRoomTranscriptionOnEvents(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onRoomTranscriptionOn(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomTranscriptionOffEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerRoomTranscriptionOffEvents((JSONObject) args[0]);
            } else {
                trigerRoomTranscriptionOffEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerRoomTranscriptionOffEvents(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onRoomTranscriptionOff(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelfTranscriptionOnEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerSelfTranscriptionOnEvents((JSONObject) args[0]);
            } else {
                trigerSelfTranscriptionOnEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerSelfTranscriptionOnEvents(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onSelfTranscriptionOn(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelfTranscriptionOffEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerSelfTranscriptionOffEvents((JSONObject) args[0]);
            } else {
                trigerSelfTranscriptionOffEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerSelfTranscriptionOffEvents(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onSelfTranscriptionOff(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null stops HLS callbacks.
     */
    public void setEnxHlsObserver(EnxHlsStreamObserver enxHlsObserver) {
        this.enxHlsObserver = enxHlsObserver;
    }

    @Override
    public void onHLSStreamingNotification(Object... args) {
        try {
            if (args[0] != null) {
                trigerHLSStreamingNotification((JSONObject) args[0]);
            } else {
                trigerHLSStreamingNotification((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHLSStreamingNotificationToPublisher(Object... args) {
        try {
            if (args[0] != null) {
                trigerHLSStreamingNotificationToPublisher((JSONObject) args[0]);
            } else {
                trigerHLSStreamingNotificationToPublisher((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerHLSStreamingNotification(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enxHlsObserver != null) {
                            JSONObject object;
                            try {
                                // A payload without "type" produces no callback. Any type other
                                // than started, waiting or failed is reported as stopped.
                                if (json.has("type")) {
                                    String type = json.optString("type");
                                    if (type.equalsIgnoreCase("hls-started")) {
                                        // optJSONObject returns null when "data" is missing or is
                                        // not an object, so observers can receive null.
                                        object = json.optJSONObject("data");
                                        enxHlsObserver.onHlsStarted(object);
                                    } else if (type.equalsIgnoreCase("hls-waiting")) {
                                        object = json.optJSONObject("data");
                                        enxHlsObserver.onHlsWaiting(object);
                                    } else if (type.equalsIgnoreCase("hls-failed")) {
                                        object = json.optJSONObject("data");
                                        enxHlsObserver.onHlsFailed(object);
                                    } else {
                                        object = json.optJSONObject("data");
                                        enxHlsObserver.onHlsStopped(object);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerHLSStreamingNotificationToPublisher(JSONObject jsonObject) {
        try {
            final JSONObject json = jsonObject;
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enxHlsObserver != null) {
                            // Every notification to the publisher is reported as started, and the
                            // whole payload is passed rather than its "data" field.
                            enxHlsObserver.onHlsStarted(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns true only when width is strictly greater than height. For example, 720 by 1280
     * (height, width) gives true, while a square 720 by 720 gives false. Note that height is the
     * first parameter.
     */
    private boolean checkAvailableStream(int height, int width) {
        boolean recordingAvailable = false;
        if (width > height) {
            recordingAvailable = true;
        }
        return recordingAvailable;
    }

    private void setPublisherResolution() {
    }
}
