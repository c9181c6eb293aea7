package pelvania.Controller;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains the list of APIs and corresponding callbacks
 * which makes the entire audio / video calling functionality possible
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    /**
     * Contains the list of remote streams available in the room
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;

    /**
     * Contains methods to call EnxRoom callback
     */
    private EnxRoomObserver mEnxRoomObserver;

    /**
     * The locally published stream
     */
    private EnxStream publishedStream;

    /**
     * Observer handed over when media stats are enabled or disabled
     */
    private EnxStatsObserver mEnxStatsObserver;

    /**
     * Stream on which the annotation is drawn
     */
    private EnxStream annotationSharingStream;
    /**
     * Static, so every EnxRoom shares one value. It holds the enable flag of the last stats
     * request sent.
     */
    protected static boolean stasEnable;

    /**
     * Active streams whose player views get the stats overlay icons
     */
    private List<EnxStream> storedActiveList;

    /**
     * Holds JSONObject containing information about the Canvas stream
     */
    private JSONObject canvasJsonObject;

    /**
     * Holds JSONObject containing information about Screen Share
     */
    private JSONObject screenSharedJsonObject;

    /**
     * Each entry is read for "clientId" and "role" when switching a user's role.
     */
    private JSONArray userList;

    private EnxSignaling enxSignaling;
    /**
     * lockRoom refuses when this is true and unLockRoom when it is false. These methods only read
     * it, so a second lock request sent before the flag changes is also forwarded.
     */
    private boolean rooomLock = false;
    private String mRole;

    /**
     * "annotations" and "subscribe_stats" keys hold the state strings that gate repeated start and
     * stop calls. The annotation and stats methods read this object without a null check.
     */
    protected JSONObject eventState;
    protected boolean isChatOnly;
    /**
     * The "canvas" flag gates annotation start and stop. A null object or a missing key both
     * report 1170.
     */
    protected JSONObject subscriptionJsonObject;


    /**
     * SDK provides following options to start or stop Annotation
     * and helps to manage annotation Player View
     */
    public void startAnnotation(EnxStream stream) {


        // Checks run in this order: a running canvas, a null stream, connection, chat-only room,
        // subscription, then annotation state. The first two both report 5108 and differ only in
        // the logged detail.
        try {

            if (canvasJsonObject != null) {
                reportEventError("Invalid Stream", 5108,
                        "Failed to start Canvas Streaming/Annotation with invalid Stream");
                reportErrorEventLogs("5108",
                        "event_start_annotation_failed", "Start annotation failed",
                        "Annotation is already running in Room");
                return;
            }

            if (stream == null) {
                reportEventError("Invalid Stream", 5108,
                        "Failed to start Canvas Streaming/Annotation with invalid Stream");
                reportErrorEventLogs("5108",
                        "event_start_annotation_failed", "Start annotation failed",
                        "Stream is not valid");
                return;
            }

            if (!isConnected()) {
                reportEventError("Room is not connected", 5086,
                        "End-Point application is not connected to a Room");
                reportErrorEventLogs("5086",
                        "event_start_annotation_failed", "Start annotation failed",
                        "Room is not connected");
                return;
            }


            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097,
                        "Audio Video methods are not available in a Chat-Only Room");
                reportErrorEventLogs("5097",
                        "event_start_annotation_failed", "Start annotation failed",
                        "Room is chat only");
                return;
            }

            // Unlike the checks above, this rejection reports 1170 without an event log entry.
            if (subscriptionJsonObject == null || !subscriptionJsonObject.has("canvas")) {

                reportEventError("Feature not supported", 1170,
                        "Current Subscription doesn't support Annotation");
                return;
            }

            // A value that cannot be read as a boolean throws here and ends in the catch below, so
            // the caller gets no error callback.
            if (subscriptionJsonObject.getBoolean("canvas")) {

                // Only the four values checked below block a start. Any other value, such as
                // "annotations_stopped", falls through to the final else and starts a new
                // annotation.
                if (eventState.has("annotations")) {

                    if (eventState.getString("annotations").equalsIgnoreCase("annotations_in_progress")) {

                        reportEventError("In process to stop Annotation", 5094,
                                "Wait for completion of previous Stop Annotation request  before retrying");
                        reportErrorEventLogs("5094",
                                "event_start_annotation_failed", "Start annotation failed",
                                "Annotations is starting");

                    } else if (eventState.getString("annotations").equalsIgnoreCase("canvas_in_progress")) {

                        reportEventError("Canvas Streaming is in process", 5107,
                                "Wait for completion of previous canvas streaming  request before retrying");
                        reportErrorEventLogs("5107",
                                "event_start_annotation_failed", "Start annotation failed",
                                "Canvas is starting");

                    } else if (eventState.getString("annotations").equalsIgnoreCase("canvas_started")) {

                        reportEventError("Canvas stream is already in progress so new canvas stream is not permitted.",
                                5103,
                                "A new Canvas Stream is not permitted when another Canvas Stream or Screen Share is in progress");
                        reportErrorEventLogs("5103",
                                "event_start_annotation_failed", "Start annotation failed",
                                "Canvas is already in progress. Please stop this first");
                    } else if (eventState.getString("annotations").equalsIgnoreCase("annotations_started")) {


                        reportEventError("In process to stop Annotation", 5094,
                                "Wait for completion of previous Stop Annotation request  before retrying");
                        reportErrorEventLogs("5094",
                                "event_start_annotation_failed", "Start annotation failed",
                                "Annotation is already in progress");

                    } else {
                        // The state is marked in progress before createScreenPublisher runs, so a
                        // second start during setup is rejected with 5094 instead of creating
                        // another publisher.
                        eventState.put("annotations", "annotations_in_progress");
                        // The stream is kept so stopAnnotations can remove the annotation view
                        // from its player view.
                        annotationSharingStream = stream;
                        createScreenPublisher();
                    }

                } else {
                    // No "annotations" key yet is treated like a stopped annotation, so the start
                    // proceeds.
                    eventState.put("annotations", "annotations_in_progress");
                    annotationSharingStream = stream;
                    createScreenPublisher();
                }
            } else {

                reportEventError("Feature not supported", 1170,
                        "Current Subscription doesn't support Annotation");
            }

        } catch (Exception e) {

            // Every exception is only printed; the caller gets no error callback.
            e.printStackTrace();
        }
    }

    public void stopAnnotations() {

        try {

            if (!isConnected()) {

                reportEventError("Room is not connected", 5086,
                        "End-Point application is not connected to a Room");
                reportErrorEventLogs("5086",
                        "event_stop_annotation_failed", "Stop annotation failed",
                        "Room is not connected");
                return;

            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097,
                        "Audio Video methods are not available in a Chat-Only Room");
                reportErrorEventLogs("5097",
                        "event_stop_annotation_failed", "Stop annotation failed",
                        "Room is chat only");
                return;
            }

            if (subscriptionJsonObject == null || !subscriptionJsonObject.has("canvas")) {

                reportEventError("Feature not supported", 1170,
                        "Current Subscription doesn't support Annotation");
                return;
            }

            if (subscriptionJsonObject.getBoolean("canvas")) {

                if (eventState.has("annotations")) {

                    if (eventState.getString("annotations").equalsIgnoreCase("canvas_in_progress")) {

                        reportEventError("Canvas Streaming is in process", 5107,
                                "Wait for completion of previous canvas streaming  request before retrying");
                        reportErrorEventLogs("5107",
                                "event_stop_annotation_failed", "Stop annotation failed",
                                "Canvas is starting");

                    } else if (eventState.getString("annotations").equalsIgnoreCase("canvas_started")) {

                        reportEventError("Canvas stream is already in progress so new canvas stream is not permitted.",
                                5103
                                , "A new Canvas Stream is not permitted when another Canvas Stream or Screen Share is in progress");
                        reportErrorEventLogs("5103",
                                "event_stop_annotation_failed", "Stop annotation failed",
                                "Canvas is already in progress. Please stop this first");
                    } else {

                        // Stopping goes ahead for any state except the canvas states,
                        // "annotations_stopped" or the literal value "annotations". That includes
                        // "annotations_in_progress", so a stop can cut into an annotation still
                        // being set up.
                        if (!eventState.getString("annotations").equalsIgnoreCase("annotations_stopped") && !eventState.getString("annotations").equalsIgnoreCase("annotations")) {

                            // The state switches to stopped before teardown, so a repeated stop
                            // gets 5094.
                            eventState.put("annotations", "annotations_stopped");
                            unPublishCanvas();
                            // This needs annotationSharingStream from an earlier startAnnotation.
                            // If it is null, control jumps to the catch after the state and
                            // unPublishCanvas have already changed, and doStopCanvas is not
                            // reached.
                            annotationSharingStream.mEnxPlayerView.removeAnnotationView();
                            doStopCanvas();


                        } else {

                            reportEventError("In process to stop Annotation", 5094,
                                    "Wait for completion of previous Stop Annotation request  before retrying");
                            reportErrorEventLogs("5094",
                                    "event_stop_annotation_failed", "Stop annotation failed",
                                    "Annotation is not in progress");
                        }
                    }
                } else {
                    // Without an "annotations" key, stop runs unconditionally.
                    eventState.put("annotations", "annotations_stopped");
                    unPublishCanvas();
                    annotationSharingStream.mEnxPlayerView.removeAnnotationView();
                    doStopCanvas();

                }
            } else {

                reportEventError("Feature not supported", 1170,
                        "Current Subscription doesn't support Annotation");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Moderator can switch user role
     */
    public void switchUserRole(String clientID) {

        // This check is outside the try, so only the role lookup and list scan below are covered
        // by the catch.
        if (!isConnected()) {

            reportEventError("Room is not connected", 5086,
                    "End-Point application is not connected to a Room");
            return;

        }

        try {
            if (getRole().equalsIgnoreCase("moderator")) {

                // Only a target listed here as moderator is rejected. Client ids missing from the
                // list are still sent to signaling.
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject jsonObject = userList.getJSONObject(i);

                    if (jsonObject.getString("clientId").equalsIgnoreCase(clientID)) {
                        if (jsonObject.getString("role").equalsIgnoreCase("moderator")) {
                            reportEventError("Unauthorized Access", 5085, "A User with participant role is not authorized to switch user role ");
                            return;
                        }
                    }

                }
                // Without signaling, the request is dropped with no error.
                if (enxSignaling != null)
                    enxSignaling.switchUserRole(clientID);
            } else {

                reportEventError("Unauthorized Access", 5085, "A User with participant role is not authorized to switch user role ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an extension of the conference duration
     */
    public void extendConferenceDuration() {

        // Only the connection is checked here; there is no role check before asking to extend.
        if (!isConnected()) {

            reportEventError("Room is not connected", 5086,
                    "End-Point application is not connected to a Room");
            return;

        }


        if (enxSignaling != null) {
            enxSignaling.extendConferenceDuration();
        }

    }

    /**
     * Moderator can lock room
     */
    public void lockRoom() {
        if (!isConnected()) {

            reportEventError("Room is not connected", 5086,
                    "End-Point application is not connected to a Room");
            return;

        }

        // Only the exact role "participant" (any case) is refused. A null role or any other role
        // may lock.
        if (getRole() != null && getRole().equalsIgnoreCase("participant")) {

            reportEventError("Unauthorized Access", 5115,
                    "A User with participant role is not authorized to lock or unlock Room");
        } else if (rooomLock) {

            reportEventError("Room is already locked", 5117,
                    "Trying to lock a locked Room is illegible");

        } else {

            lockedRoom(true);
        }

    }

    /**
     * Moderator can unlock room
     */
    public void unLockRoom() {
        if (!isConnected()) {

            reportEventError("Room is not connected", 5086,
                    "End-Point application is not connected to a Room");
            return;

        }

        if (getRole() != null && getRole().equalsIgnoreCase("participant")) {

            reportEventError("Unauthorized Access", 5115,
                    "A User with participant role is not authorized to lock or unlock Room");

        } else if (!rooomLock) {

            reportEventError("Room is already un-locked.", 5118,
                    "Trying to unlock an unlocked Room is illegible");

        } else {
            lockedRoom(false);
        }


    }

    /**
     * One path serves both lock and unlock; the boolean selects which.
     */
    private void lockedRoom(boolean locked) {
        if (enxSignaling != null) {
            enxSignaling.lockRoom(locked);
        }

    }

    /**
     * Moderator can drop a user(s) or destroy entire session
     */

    public void dropUser(List<String> clientIds) {

        if (!isConnected()) {

            reportEventError("Room is not connected", 5086,
                    "End-Point application is not connected to a Room");
            return;

        }

        // Only the exact role "participant" is refused, the same rule as locking.
        if (getRole() != null && getRole().equalsIgnoreCase("participant")) {

            reportEventError("Unauthorized Access", 5116,
                    "A User with participant role is not authorized to drop another user from Room");
            return;
        }

        JSONObject dropUserObj;

        try {
            // A null list is rejected with 1155. An empty list is still sent, with an empty
            // "clientIds" array and "all": false. Duplicate ids are kept.
            if (clientIds != null) {

                dropUserObj = new JSONObject();
                // "all": false marks a targeted drop; destroy sends true instead.
                dropUserObj.put("all", false);

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < clientIds.size(); i++) {
                    jsonArray.put(clientIds.get(i));
                }

                dropUserObj.put("clientIds", jsonArray);

                if (enxSignaling != null) {
                    enxSignaling.dropUser(dropUserObj);
                }

            } else {
                reportEventError("Invalid Client ID", 1155,
                        "Failed to pin a User Stream with an Invalid Client ID");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void destroy() {

        if (!isConnected()) {

            reportEventError("Room is not connected", 5086,
                    "End-Point application is not connected to a Room");
            return;

        }

        if (getRole() != null && getRole().equalsIgnoreCase("participant")) {

            reportEventError("Unauthorized Access", 5116,
                    "A User with participant role is not authorized to destroy Session");
            return;
        }

        JSONObject dropUserObj;

        try {
            if (enxSignaling != null) {

                dropUserObj = new JSONObject();
                dropUserObj.put("all", true);
                // With org.json, putting a null value removes the key, so the destroy request
                // carries only "all": true and no "clientIds" entry.
                dropUserObj.put("clientIds", null);
                enxSignaling.dropUser(dropUserObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * local and remote user Video Stream can be pinned and unpinned to individual slot
     */

    public void pinUsers(List<String> clientIds) {

        try {
            if (!isConnected()) {

                reportEventError("Room is not connected", 5086,
                        "End-Point application is not connected to a Room");
                return;

            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097,
                        "Audio Video methods are not available in a Chat-Only Room");
                return;
            }

            // Unlike dropUser, an empty list is rejected here too.
            if (clientIds == null || clientIds.size() <= 0) {

                reportEventError("Invalid Client ID", 5126,
                        "Failed to pin a User Stream with an Invalid Client ID");
                return;
            }

            // Pinning requires mRole to be "moderator" (any case), which is stricter than the
            // participant-only refusal used for lock and drop. A null role is refused.
            if (mRole == null || !(mRole.equalsIgnoreCase("moderator"))) {

                reportEventError("Unauthorised Access", 5003,
                        "A User with participant role is not authorized to pin or unpin user streams");
                return;

            } else {
                if (enxSignaling != null) {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < clientIds.size(); i++) {
                        array.put(clientIds.get(i));
                    }
                    jsonObject.put("clientIds", array);
                    // Pin and unpin share this id; only "request" ("add" or "remove") tells them
                    // apart.
                    jsonObject.put("id", "update-pin-users");
                    jsonObject.put("request", "add");
                    enxSignaling.setAdvanceOption(jsonObject);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * local and remote user Video Stream can be pinned and unpinned to individual slot
     */

    public void unpinUsers(List<String> clientIds) {

        try {
            if (!isConnected()) {

                reportEventError("Room is not connected", 5086,
                        "End-Point application is not connected to a Room");
                return;

            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097,
                        "Audio Video methods are not available in a Chat-Only Room");
                return;
            }

            if (clientIds == null || clientIds.size() <= 0) {

                reportEventError("Invalid Client ID", 5126,
                        "Failed to pin a User Stream with an Invalid Client ID");
                return;
            }

            // This is the same moderator-only rule as pinUsers.
            if (mRole == null || !(mRole.equalsIgnoreCase("moderator"))) {

                reportEventError("Unauthorised Access", 5003,
                        "A User with participant role is not authorized to pin or unpin user streams");
                return;

            } else {
                if (enxSignaling != null) {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < clientIds.size(); i++) {

                        array.put(clientIds.get(i));
                    }

                    jsonObject.put("clientIds", array);
                    jsonObject.put("id", "update-pin-users");
                    // "remove" is the only field that differs from the pin request.
                    jsonObject.put("request", "remove");
                    enxSignaling.setAdvanceOption(jsonObject);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void enableStats(boolean enable, EnxStatsObserver mEnxStatsObserver) {

        try {
            if (!isConnected()) {

                reportEventError("Room is not connected", 5086,
                        "End-Point application is not connected to a Room");
                return;

            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097,
                        "Audio Video methods are not available in a Chat-Only Room");
                return;
            }

            // This returns silently with no error callback when signaling, the room observer or
            // the mode is missing.
            if (enxSignaling == null || mEnxRoomObserver == null || getMode() == null)
                return;

            // The "subscribe_stats" states are "subscribe_in-progress",
            // "stop_subscribe_in-progress" and "subscribed_stats". An enable or disable arriving
            // during either in-progress state is rejected with its own code: 5075, 5079, 5076 or
            // 5080.
            if (eventState.has("subscribe_stats")) {

                if (eventState.getString("subscribe_stats").equalsIgnoreCase("subscribe_in-progress")) {

                    if (enable) {

                        reportEventError("Media Stats subscription is in process", 5075,
                                "Wait for completion of previous request before retrying");

                    } else {

                        reportEventError("Media Stats subscription is in process", 5079,
                                "Trying to unsubscribe Media Stats without waiting for completion of subscription request");

                    }

                } else if (eventState.getString("subscribe_stats").equalsIgnoreCase("stop_subscribe_in-progress")) {

                    if (enable) {
                        reportEventError("Media Stats unsubscription is in process", 5076,
                                "Wait for completion of previous request before retrying");
                    } else {

                        reportEventError("Media Stats unsubscription is in process", 5080,
                                "Retrying to unsubscribe Media Stats without waiting for completion of previous unsubscription request");

                    }

                } else if (eventState.getString("subscribe_stats").equalsIgnoreCase("subscribed_stats")) {

                    if (!enable) {

                        // The observer passed in replaces the field even when disabling.
                        this.mEnxStatsObserver = mEnxStatsObserver;
                        stasEnable = enable;
                        // Group mode sends the published stream's id, so publishedStream must be
                        // set; a null ends in the catch at the bottom with no callback. Other
                        // modes send the literal "localstream".
                        if (getMode().equalsIgnoreCase("group"))
                            enxSignaling.enableStats(publishedStream.getId(), enable);
                        else enxSignaling.enableStats("localstream", enable);


                        // The state is set after the request is sent. Until a later change sets
                        // "subscribe_stats" again, repeated calls hit the in-progress rejections
                        // above.
                        eventState.put("subscribe_stats", "stop_subscribe_in-progress");
                        // Entries of storedActiveList are assumed to have a player view; the
                        // screen share and canvas streams below are checked for null first.
                        if (storedActiveList != null) {
                            for (int i = 0; i < storedActiveList.size(); i++) {
                                storedActiveList.get(i).mEnxPlayerView.removeStatsOverlayIcons();
                            }
                        }

                        if (screenSharedJsonObject != null) {
                            // Shared streams are looked up in mRemoteStream by "streamId"; a
                            // stream not in the map is skipped without error.
                            EnxStream sharedStream = mRemoteStream.get(screenSharedJsonObject.getString("streamId"));
                            if (sharedStream != null && sharedStream.mEnxPlayerView != null) {
                                sharedStream.mEnxPlayerView.removeStatsOverlayIcons();
                            }

                        }

                        if (canvasJsonObject != null) {
                            EnxStream sharedStream = mRemoteStream.get(canvasJsonObject.getString("streamId"));
                            if (sharedStream != null && sharedStream.mEnxPlayerView != null) {
                                sharedStream.mEnxPlayerView.removeStatsOverlayIcons();
                            }
                        }

                    } else {

                        reportEventError("You have already Subscribed Stats", 5077,
                                "Retrying to subscribe Media Stats after subscribing it is illegible");

                    }
                } else {

                    // Any state value other than the three above counts as unsubscribed, so
                    // enabling is allowed and disabling reports 5078.
                    if (enable) {

                        this.mEnxStatsObserver = mEnxStatsObserver;
                        stasEnable = enable;
                        if (getMode().equalsIgnoreCase("group"))
                            enxSignaling.enableStats(publishedStream.getId(), enable);
                        else enxSignaling.enableStats("localstream", enable);
                        eventState.put("subscribe_stats", "subscribe_in-progress");
                        if (storedActiveList != null) {
                            for (int i = 0; i < storedActiveList.size(); i++) {
                                storedActiveList.get(i).mEnxPlayerView.createStatsOverlayIcons();

                            }
                        }

                        if (screenSharedJsonObject != null) {
                            EnxStream sharedStream = mRemoteStream.get(screenSharedJsonObject.getString("streamId"));
                            if (sharedStream != null && sharedStream.mEnxPlayerView != null) {
                                sharedStream.mEnxPlayerView.createStatsOverlayIcons();

                            }

                        }

                        if (canvasJsonObject != null) {
                            EnxStream sharedStream = mRemoteStream.get(canvasJsonObject.getString("streamId"));
                            if (sharedStream != null && sharedStream.mEnxPlayerView != null) {
                                sharedStream.mEnxPlayerView.createStatsOverlayIcons();

                            }

                        }
                    } else {

                        reportEventError("You can not stop before start subscription",
                                5078,
                                "Trying to unsubscribe Media Stats without subscribing it is illegible");

                    }

                }


            } else {

                // No "subscribe_stats" key means stats were never requested, so disabling is
                // refused with 5078.
                if (!enable) {

                    reportEventError("You can not stop before start subscription",
                            5078,
                            "Trying to unsubscribe Media Stats without subscribing it is illegible");

                } else {

                    this.mEnxStatsObserver = mEnxStatsObserver;
                    stasEnable = enable;
                    if (getMode().equalsIgnoreCase("group"))
                        enxSignaling.enableStats(publishedStream.getId(), enable);
                    else enxSignaling.enableStats("localstream", enable);
                    if (enable) {
                        eventState.put("subscribe_stats", "subscribe_in-progress");
                        if (storedActiveList != null) {
                            for (int i = 0; i < storedActiveList.size(); i++) {
                                storedActiveList.get(i).mEnxPlayerView.createStatsOverlayIcons();

                            }

                        }
                        if (screenSharedJsonObject != null) {
                            EnxStream sharedStream = mRemoteStream.get(screenSharedJsonObject.getString("streamId"));
                            if (sharedStream != null && sharedStream.mEnxPlayerView != null) {
                                sharedStream.mEnxPlayerView.createStatsOverlayIcons();

                            }

                        }
                        if (canvasJsonObject != null) {
                            EnxStream sharedStream = mRemoteStream.get(canvasJsonObject.getString("streamId"));
                            if (sharedStream != null && sharedStream.mEnxPlayerView != null) {
                                sharedStream.mEnxPlayerView.createStatsOverlayIcons();

                            }
                        }

                    } else {
                        eventState.put("subscribe_stats", "stop_subscribe_in-progress");
                        if (storedActiveList != null) {
                            for (int i = 0; i < storedActiveList.size(); i++) {

                                storedActiveList.get(i).mEnxPlayerView.removeStatsOverlayIcons();
                            }
                        }

                        if (screenSharedJsonObject != null) {
                            EnxStream sharedStream = mRemoteStream.get(screenSharedJsonObject.getString("streamId"));
                            if (sharedStream != null && sharedStream.mEnxPlayerView != null) {
                                sharedStream.mEnxPlayerView.removeStatsOverlayIcons();

                            }

                        }

                        if (canvasJsonObject != null) {
                            EnxStream sharedStream = mRemoteStream.get(canvasJsonObject.getString("streamId"));
                            if (sharedStream != null && sharedStream.mEnxPlayerView != null) {
                                sharedStream.mEnxPlayerView.removeStatsOverlayIcons();

                            }
                        }
                    }

                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
