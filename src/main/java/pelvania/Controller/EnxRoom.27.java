package pelvania.Controller;

import android.app.Activity;
import android.util.Log;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room facade that checks local preconditions (connection, chat-only mode, moderator role, share
 * and page-video state) before sending requests through enxSignaling, and forwards server
 * callbacks to the registered observers on the UI thread.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {
    private EnxUpdateLayoutObserver enxUpdateLayoutObserver;
    private EnxCustomDataStorageObserver enxCustomDataStorageObserver;

    protected volatile Activity mActivity;
    private EnxRoomObserver mEnxRoomObserver;
    private EnxLiveRecordingObserver mEnxLiveRecordingObserver;
    private EnxRoomMuteUserObserver enxRoomMuteUserObserver;

    private EnxRemoteStreamMediaObserver mEnxRemoteStreamMediaObserver;
    private List<EnxStream> activeTalkerList;
    private EnxPageTalkerOptionsObserver mEnxPageTalkerOptionsObserver;
    private EnxTalkerStreamObserver enxTalkerStreamObserver;
    private EnxStream annotationStream;

    private EnxSignaling enxSignaling;

    private JSONObject canvasJsonObject;
    /**
     * String states keyed by "annotations" (screen share, canvas, annotations) and
     * "subscribePageVideo" (paged video); the checks below compare these values
     * case-insensitively.
     */
    protected JSONObject eventState;
    protected boolean isChatOnly;
    private String mClientId;
    private JSONObject roomMetadata;
    private JSONObject screenSharedJsonObject;
    protected JSONObject subscriptionJsonObject;

    /**
     * Every trigger method posts to the UI thread and drops the event when mActivity is null. The
     * observer is read when the Runnable runs, so an observer cleared in between gets nothing.
     */
    private void triggerAcknowledgeLiveRecordingStartInRoom(JSONObject response) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLiveRecordingObserver != null) {
                        mEnxLiveRecordingObserver.onACKStartLiveRecording(response);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeLIveRecordingStopInRoom(JSONObject response) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLiveRecordingObserver != null) {
                        mEnxLiveRecordingObserver.onACKStopLiveRecording(response);
                    }
                }
            });
        }
    }

    private void triggerUserPauseEvent(JSONObject message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRemoteStreamMediaObserver != null) {
                        mEnxRemoteStreamMediaObserver.onUserPaused(message);
                    }
                }
            });
        }
    }

    private void triggerUserResumeEvents(JSONObject message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRemoteStreamMediaObserver != null) {
                        mEnxRemoteStreamMediaObserver.onUserResumed(message);
                    }
                }
            });
        }
    }

    private JSONObject shareScreenOPtions;
    private boolean isShareOverride;

    /**
     * Any exception from the checks or the requests is printed and swallowed, so the caller gets
     * no error from a failure here.
     */
    public void startScreenShare(JSONObject shareScreenOPtions) {
        try {
            if (getScreenShareCheck()) {
                // The options are stored on the instance because neither the override request nor
                // initiateScreenShare takes them as an argument.
                this.shareScreenOPtions = shareScreenOPtions;
                if (checkforOverrideFlag()) {
                    // Room allows overriding: ask the server to take over a running share
                    if (screenSharedJsonObject != null) {
                        // isShareOverride records that the share goes through the server override
                        // round trip instead of starting at once.
                        isShareOverride = true;
                        requestForOverrideScreen();

                    } else {
                        isShareOverride = false;
                        initiateScreenShare();
                    }
                } else {
                    // Without the override setting, only one share may run; a running share fails
                    // with 5108 and nothing is sent.
                    if (screenSharedJsonObject != null) {
                        reportEventError("Invalid Stream", 5108, "Failed to start screen share as screen share already running in confrence");
                        reportErrorEventLogs("5108", "event_start_screenshare_failed", "Strat Screen shared failed", "Screen share is already running in the room");
                        return;
                    }
                    isShareOverride = false;
                    initiateScreenShare();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestForOverrideScreen() {
        enxSignaling.overrideScreenSharing(mClientId);
    }

    private void initiateScreenShare() {
        try {
            // The state is only "screenshare_in_progress" here, so stopAllSharing and the stop
            // callbacks, which look for "screenshare_started", do not act on a share that is still
            // starting.
            eventState.put("annotations", "screenshare_in_progress");
            createScreenSharePublisher();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when room.settings.screen_share_override is absent or the metadata lacks
     * "room" or "settings", since the JSONException is caught.
     */
    private boolean checkforOverrideFlag() {
        boolean flag = false;
        try {
            JSONObject roomInfo = roomMetadata.getJSONObject("room");
            JSONObject roomSettings = roomInfo.getJSONObject("settings");
            if (roomSettings.has("screen_share_override")) {
                flag = roomSettings.getBoolean("screen_share_override");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Checks run in a fixed order, so only the first failing one is reported: connection (5086),
     * chat-only (5097), moderator role (5097), running share (5142).
     */
    public void stopAllSharing() throws JSONException {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Stop screen shared methods are not available in a Chat-Only Room");
            reportErrorEventLogs("5097", "event_start_screenshare_failed", "stop shared failed", "Room is chat only");
            return;
        }
        // Only a moderator gets past this check; others get 5097.
        if (getRole().equalsIgnoreCase("moderator")) {
        } else {
            reportEventError("Unauthorized Access", 5097, "A User with participant role is not authorized to Force Stop Share");
            return;
        }
        // The share counts as running if a canvas or screen share object exists or the annotations
        // state is one of the three "started" values. When both objects are null and eventState
        // has no "annotations" key, getString throws a JSONException out of this method.
        if (canvasJsonObject != null || screenSharedJsonObject != null || eventState.getString("annotations").equalsIgnoreCase("canvas_started") || eventState.getString("annotations").equalsIgnoreCase("screenshare_started") || eventState.getString("annotations").equalsIgnoreCase("annotations_started")) {
        } else {
            reportEventError("Share is not running.", 5142, "Share is not running in confrence");
            return;
        }
        enxSignaling.stopAllSharing(mClientId);
    }

    @Override
    public void onACKStopAllSharing(Object... args) {
        // Callbacks carry the payload in the first argument, or in the second when the first is
        // null. A non-JSONObject value there throws ClassCastException.
        if (args[0] != null) {
            triggerACKStopAllSharing((JSONObject) args[0]);
        } else {
            triggerACKStopAllSharing((JSONObject) args[1]);
        }
    }

    @Override
    public void onStopAllSharing(Object... args) {
        try {
            if (eventState.getString("annotations").equalsIgnoreCase("screenshare_started")) {
                stopScreenShare();
            } else if (eventState.getString("annotations").equalsIgnoreCase("canvas_started")) {
                stopCanvas();
            } else if (eventState.getString("annotations").equalsIgnoreCase("annotations_started")) {
                stopAnnotations();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void triggerACKStopAllSharing(JSONObject response) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onStopAllSharingACK(response);
                    }
                }
            });
        }
    }
    @Override
    public void onACKOverrideScreenSharing(Object... args) {
        // The override acknowledgement is only logged; no observer is notified.
        Log.e("response message", (((JSONObject) args[0])) + "+++");

    }

    @Override
    public void onScreenSharingOverride(Object... args) {
        try {
            if (eventState.getString("annotations").equalsIgnoreCase("screenshare_started")) {
                stopScreenShare();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEnxRoomMuteUserObserver(EnxRoomMuteUserObserver enxRoomMuteUserObserver) {
        this.enxRoomMuteUserObserver = enxRoomMuteUserObserver;
    }

    /**
     * Checks chat-only before connection, the reverse of the video variants, so a disconnected
     * chat-only room reports 5097 here and 5086 there.
     */
    public void hardMuteUserAudio(String streamId) {
        if (isChatOnly) {
            String message = "This operation is not permitted in chat only room.";
            int code = 5097;
            String description = "Audio Video methods are not available in a Chat-Only Room";
            setEnxStreamEventError(message, code, description);
            return;
        }
        if (!isConnected()) {
            String message = "Room is not connected";
            int code = 5086;
            String description = "End-Point application is not connected to a Room";
            setEnxStreamEventError(message, code, description);
            return;
        }
        // Each hard mute/unmute has its own denial code (5009 to 5012). A moderator with no
        // signaling object gets neither a request nor an error.
        if (getRole().equalsIgnoreCase("moderator")) {
            if (enxSignaling != null) {
                enxSignaling.muteUser(streamId);
            }

        } else {
            String errorMessage = "Unauthorized Access";
            String eventMessage = "A User with participant role is not authorized to hard mute another user";
            int code = 5009;
            setEnxStreamEventError(errorMessage, code, eventMessage);
            return;
        }
    }

    public void hardUnmuteUserAudio(String streamId) {
        if (isChatOnly) {
            String message = "This operation is not permitted in chat only room.";
            int code = 5097;
            String description = "Audio Video methods are not available in a Chat-Only Room";
            setEnxStreamEventError(message, code, description);
            return;
        }

        if (!isConnected()) {
            String message = "Room is not connected";
            int code = 5086;
            String description = "End-Point application is not connected to a Room";
            setEnxStreamEventError(message, code, description);
            return;
        }
        if (getRole().equalsIgnoreCase("moderator")) {
            if (enxSignaling != null) {
                enxSignaling.unMuteUser(streamId);
            }
        } else {
            String errorMessage = "Unauthorized Access";
            String eventMessage = "A User with participant role is not authorized to hard unmute another user";
            int code = 5010;
            setEnxStreamEventError(errorMessage, code, eventMessage);
        }
    }

    public void hardMuteUserVideo(String streamId) {
        if (!isConnected()) {
            String message = "Room is not connected";
            int code = 5086;
            String description = "End-Point application is not connected to a Room";
            setEnxStreamEventError(message, code, description);
            return;
        }

        if (isChatOnly) {
            String message = "This operation is not permitted in chat only room.";
            int code = 5097;
            String description = "Audio Video methods are not available in a Chat-Only Room";
            setEnxStreamEventError(message, code, description);
            return;
        }
        if (getRole().equalsIgnoreCase("moderator")) {
            if (enxSignaling != null) {
                enxSignaling.hardMuteVideo(streamId);
            }

        } else {
            String errorMessage = "Unauthorized Access";
            String eventMessage = "A User with participant role is not authorized to hard stop another user's video";
            int code = 5011;
            setEnxStreamEventError(errorMessage, code, eventMessage);
        }
    }

    public void hardUnmuteUserVideo(String streamId) {
        if (!isConnected()) {
            String message = "Room is not connected";
            int code = 5086;
            String description = "End-Point application is not connected to a Room";
            setEnxStreamEventError(message, code, description);
            return;
        }
        if (isChatOnly) {
            String message = "This operation is not permitted in chat only room.";
            int code = 5097;
            String description = "Audio Video methods are not available in a Chat-Only Room";
            setEnxStreamEventError(message, code, description);
            return;
        }
        if (getRole().equalsIgnoreCase("moderator")) {
            if (enxSignaling != null) {
                enxSignaling.hardUnMuteVideo(streamId);
            }
        } else {
            String errorMessage = "Unauthorized Access";
            String eventMessage = "A User with participant role is not authorized to hard start another user's video";
            int code = 5012;
            setEnxStreamEventError(errorMessage, code, eventMessage);
        }
    }

    public void setEnxUpdateLayoutObserver(EnxUpdateLayoutObserver enxUpdateLayoutObserver) {
        this.enxUpdateLayoutObserver = enxUpdateLayoutObserver;
    }

    public void updateLayout(JSONObject message) {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }

        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Layout update is not allowed in a Chat-Only Room");
            return;
        } else if (getRole().equalsIgnoreCase("moderator")) {
            try {

                // By operator precedence this reads "missing key OR value not in {grid, talker,
                // presenter}". The has() test comes first, so getString never runs on a missing
                // key. Example: {"layout":"Grid"} passes, {"layout":"tile"} gives 5147.
                if (!message.has("layout") || !message.getString("layout").equalsIgnoreCase("grid") && !message.getString("layout").equalsIgnoreCase("talker") && !message.getString("layout").equalsIgnoreCase("presenter")) {

                    reportEventError("Invalid parameters", 5147, "Invalid value for layout parameter");
                    return;

                }

                // Same pattern for service: liveRecording, streaming, screenShare or all, in any
                // case. Anything else or a missing key gives 5148.
                if (!message.has("service") || !message.getString("service").equalsIgnoreCase("liveRecording") && !message.getString("service").equalsIgnoreCase("streaming") && !message.getString("service").equalsIgnoreCase("screenShare") && !message.getString("service").equalsIgnoreCase("all")) {
                    reportEventError("Invalid parameters", 5148, "Invalid value for service parameter");

                    return;
                }

                if (enxSignaling != null) {
                    enxSignaling.sendUpdateLoyout(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String errorMessage = "Unauthorized Access";
            String eventMessage = "A User with participant role is not authorized to Layout update";
            int code = 5003;
            reportEventError(errorMessage, code, eventMessage);
        }
    }

    @Override
    public void onACKlayOutUpdate(Object... args) {

        // Same payload fallback as the other acknowledgement callbacks: second argument when the
        // first is null.
        if (args[0] != null) {
            triggerACKlayoutUpdate((JSONObject) args[0]);
        } else {
            triggerACKlayoutUpdate((JSONObject) args[1]);
        }
    }

    @Override
    public void onlayoutUpdate(Object... args) {
        if (args[0] != null) {
            triggerOnLayoutUpdate((JSONObject) args[0]);
        } else {
            triggerOnLayoutUpdate((JSONObject) args[1]);
        }
    }

    public void setEnxCustomDataStorageObserver(EnxCustomDataStorageObserver enxCustomDataStorageObserver) {
        this.enxCustomDataStorageObserver = enxCustomDataStorageObserver;
    }

    @Override
    public void onGetCustomData(Object... args) {
        if (args[0] != null) {
            triggerGetCustomData((JSONObject) args[0]);
        } else {
            triggerGetCustomData((JSONObject) args[1]);
        }
    }

    @Override
    public void onCustomDataSaved(Object... args) {
        if (args[0] != null) {
            triggeronCustomDataSaved((JSONObject) args[0]);
        } else {
            triggeronCustomDataSaved((JSONObject) args[1]);
        }
    }

    private void triggerGetCustomData(JSONObject response) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxCustomDataStorageObserver != null) {
                        enxCustomDataStorageObserver.onGetCustomData(response);
                    }
                }
            });
        }
    }


    private void triggeronCustomDataSaved(JSONObject message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxCustomDataStorageObserver != null) {
                        enxCustomDataStorageObserver.onCustomDataSaved(message);
                    }
                }
            });
        }
    }

    private void triggerACKlayoutUpdate(JSONObject message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxUpdateLayoutObserver != null) {
                        enxUpdateLayoutObserver.onACKUpdateLayout(message);
                    }
                }
            });
        }
    }

    private void triggerOnLayoutUpdate(JSONObject message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxUpdateLayoutObserver != null) {
                        enxUpdateLayoutObserver.onLayoutupdated(message);
                    }
                }
            });
        }
    }

    public void typingIndicator(boolean isTyping, List<String> clientIdList) {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        // With no target clients the indicator is broadcast to everyone
        boolean broad = false;
        if (clientIdList == null || clientIdList.size() == 0) {
            broad = true;
        } else {
            broad = false;
        }
        try {
            JSONObject eventMessage = new JSONObject();
            eventMessage.put("isTyping", isTyping);

            JSONObject message = new JSONObject();
            message.put("broadcast", broad);
            message.put("msg", eventMessage);
            message.put("type", "Typing-Indicator");
            // Targeted indicators list their recipients. Example for two ids:
            // {"broadcast":false,"msg":{"isTyping":true},"type":"Typing-Indicator","clients":["a","b"]}.
            // A broadcast omits "clients".
            if (!broad) {
                JSONArray clientsList = new JSONArray();
                for (int i = 0; i < clientIdList.size(); i++) {
                    clientsList.put(clientIdList.get(i));
                }
                message.put("clients", clientsList);
            }
            if (enxSignaling != null) {
                enxSignaling.sendPrivateMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveCustomData(JSONObject value, JSONObject options) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            // Blocked only when the subscription explicitly sets datastore to false. A null
            // subscription or a missing key lets the request through.
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("datastore") && !subscriptionJsonObject.getBoolean("datastore")) {

                reportEventError("Feature not supported", 1170, "Current Subscription doesn't support data store");
                return;

            }
            if (enxSignaling != null) {
                enxSignaling.saveCustomData(value, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCustomData(JSONObject options) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("datastore") && !subscriptionJsonObject.getBoolean("datastore")) {

                reportEventError("Feature not supported", 1170, "Current Subscription doesn't support data store");
                return;
            }
            if (enxSignaling != null) {
                enxSignaling.getCustomData(options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClick(int position) {
        try {
            // position indexes activeTalkerList directly. An out-of-range position or a null
            // enxTalkerStreamObserver throws inside the try and is only printed.
            if (activeTalkerList != null && activeTalkerList.size() > 0) {
                annotationStream = activeTalkerList.get(position);
                enxTalkerStreamObserver.onSelectedStream(annotationStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setmEnxPageTalkerOptionsObserver(EnxPageTalkerOptionsObserver obj) {
        this.mEnxPageTalkerOptionsObserver = obj;
    }

    /**
     * request for paged video
     * @param query will contain args for paged video
     */

    public void subscribePagedVideos(JSONObject query) {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Subscribe Page Video is not available in a Chat-Only Room");
            return;
        }
        try {
            // States: key absent or "subscribePageVideo" means idle and a request is allowed.
            // "SubscribePageVideoInProgress", "UnSubscribePageVideoProgress" and
            // "SubscribedPageVideo" each give 5150. Any other value matches no branch, so nothing
            // is sent and no error is reported.
            if (eventState.has("subscribePageVideo") && !eventState.getString("subscribePageVideo").equalsIgnoreCase("subscribePageVideo")) {
                if (eventState.getString("subscribePageVideo").equalsIgnoreCase("SubscribePageVideoInProgress")) {
                    reportEventError("Request to subscribe page video is already in progress.", 5150, "subscribe page video is in progress. Retrying for subscribe page video is illegible");
                    return;
                } else if (eventState.getString("subscribePageVideo").equalsIgnoreCase("UnSubscribePageVideoProgress")) {
                    reportEventError("Request to unsubscribe page video is in in progress.", 5150, "unsubscribe page video is in progress. Retrying for subscribe page video is illegible");
                    return;
                } else if (eventState.getString("subscribePageVideo").equalsIgnoreCase("SubscribedPageVideo")) {
                    reportEventError("Page Video already has been subscrived.", 5150, "Page Video already has been subscrived. Retrying for subscribe page video is illegible");
                    return;
                }
            } else {
                // The state becomes in progress before the request is sent, so a second call made
                // before the reply is rejected with 5150.
                eventState.put("subscribePageVideo", "SubscribePageVideoInProgress");
                JSONObject query1 = new JSONObject();
                query1.put("req", "subscribePagedLayout");
                query1.put("params", query);
                // The caller's query is nested under "params" with req "subscribePagedLayout".
                enxSignaling.pageTalket(query1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * request to unsubscribe paged video
     */

    public void unsubscribePagedVideos() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Unsubscribe Page Video is not available in a Chat-Only Room");
                return;
            }
            // Unsubscribe needs a subscription that is not idle, starting or already
            // unsubscribing. This method does not change the state itself.
            if (!eventState.has("subscribePageVideo") || eventState.getString("subscribePageVideo").equalsIgnoreCase("subscribePageVideo")) {
                reportEventError("you have not subscribe page video in room.", 5150, "subscribe page video not done in room. To unsubscrive page video is illegible");
                return;

            } else if (eventState.getString("subscribePageVideo").equalsIgnoreCase("SubscribePageVideoInProgress")) {
                reportEventError("Trying to unsubscribe page video is not permitted, when start subscribe page video is in progress.", 5150, "Subscribe page video is in progress. To unsubscribe page video is illegible");
                return;
            } else if (eventState.getString("subscribePageVideo").equalsIgnoreCase("UnSubscribePageVideoProgress")) {
                reportEventError("Method in progress.", 5150, "unsubscribe page video is in progress. Retrying to unsubscribe page video is illegible");
                return;
            }
            JSONObject query1 = new JSONObject();
            query1.put("req", "unsubscribePagedLayout");
            enxSignaling.pageTalket(query1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * request for  paged video
     * @param page is used request for video
     */

    public void getPagedVideos(String page) {

        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Get page video methods is not available in a Chat-Only Room");
                return;
            }
            // Paging uses the same gate as unsubscribe: only a state other than idle, starting or
            // unsubscribing lets the request through.
            if (!eventState.has("subscribePageVideo") || eventState.getString("subscribePageVideo").equalsIgnoreCase("subscribePageVideo")) {
                reportEventError("you have not subscribe page video in room.", 5150, "subscribe page video not done in room. To get page video is illegible.");
                return;

            } else if (eventState.getString("subscribePageVideo").equalsIgnoreCase("SubscribePageVideoInProgress")) {

                reportEventError("Trying to get page video is not permitted, when start subscribe of page video is in progress.", 5150, "Subscribe page video is in progress.Retrying to get page video is illegible.");
                return;
            } else if (eventState.getString("subscribePageVideo").equalsIgnoreCase("UnSubscribePageVideoProgress")) {
                reportEventError("Trying to get page video is not permitted, when unsubscribe page video is in progress.", 5150, "Subscribe page video is in progress.Retrying to get page video is illegible.");
                return;
            }
            JSONObject query = new JSONObject();
            query.put("req", "getPage");
            JSONObject params = new JSONObject();
            // The page value is passed as given under params.goto; no range or format check is
            // made here.
            params.put("goto", page);
            query.put("params", params);
            enxSignaling.pageTalket(query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
