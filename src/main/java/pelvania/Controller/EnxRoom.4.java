package pelvania.Controller;

import android.app.Activity;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room object that receives signaling events and list item clicks. Public methods report failures
 * through reportEventError with a numeric code instead of throwing. In-flight requests are tracked
 * in eventState under "startrecord", "sendlogs", "current_video_quality", "canvas_video_quality",
 * "requestfloor" and "cancelfloor", so a duplicate call is rejected until the stored value
 * changes.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {


    private EnxRoomObserver mEnxRoomObserver;
    private EnxSignaling enxSignaling = null;
    protected boolean isChatOnly = false;

    /**
     * Volatile, so an assignment made on one thread is visible to other threads, such as the
     * executor task.
     */
    protected volatile Activity mActivity;
    /**
     * Scanned for a moderator role before floor requests and cancellations.
     */
    private JSONArray userList;
    /**
     * Client IDs accepted by grantFloor and denyFloor, matched ignoring case.
     */
    List<String> clientList = new ArrayList<>();
    private String mClientId;

    // Pending states of room operations, keyed by operation name
    protected JSONObject eventState;


    private EnxUtilityManager mEnxUtilityManager = null;


    /**
     * Returned by getReceiveVideoQuality until setReceiveVideoQuality changes them.
     */
    private String videoQualityForTalker = "Auto";  // Default talking value
    private String videoQualityForCanvas = "HD";    // default canvas value


    // STORE RECEIVERS FULL VIDEO QUALITY
    private String mVideoQuality = null; // Default value

    /**
     * Last value passed to enableProximitySensor.
     */
    private boolean proximitySensor = false;

    /**
     * When null, the recording and HD checks here do not restrict anything.
     */
    protected JSONObject subscriptionJsonObject = null;

    /**
     * Runs the setReceiveVideoQuality work off the caller's thread.
     */
    private final ExecutorService executor;

    // Floor request state per client ID
    private final HashMap<String, String> storedProcessFloorRequest;


    /**
     * Stop recording of the session.
     */

    public void stopRecord() {
        // Only a moderator may stop recording. Exceptions are printed and not rethrown.
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }


            // A subscription without a "recording" key is treated like no subscription, so only
            // the chat-only rule applies. When the key is present, its boolean decides and the
            // chat-only check is skipped.
            if (subscriptionJsonObject == null || !subscriptionJsonObject.has("recording")) {
                if (isChatOnly) {
                    reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
            } else {

                if (!subscriptionJsonObject.getBoolean("recording")) {
                    reportEventError("Feature not supported", 1170, "Current Subscription doesn't support recording");
                    reportWarningEventLogs("1170", "event_stop_recording_failed", "Not supported", "no subscription for recording");
                    return;
                }
            }


            if (getRole().equalsIgnoreCase("moderator")) {
                // With no signaling object nothing is sent and no error is reported.
                if (enxSignaling != null) {


                    // A stop is sent only while "startrecord" reads "recording". The state then
                    // becomes "recordingstopping", which rejects further calls with 5035 until it
                    // is replaced.
                    if (eventState.has("startrecord")) {

                        if (eventState.getString("startrecord").equalsIgnoreCase("recordingstopping")) {
                            reportEventError("Request to stop Recording is in process", 5035, "Wait for completion of previous request before retrying");
                            reportWarningEventLogs("5035", "event_stop_recording_failed", "Recording is stopping");
                            return;
                        } else if (eventState.getString("startrecord").equalsIgnoreCase("recording")) {


                            enxSignaling.stopRecording();
                            eventState.put("startrecord", "recordingstopping");

                        } else {
                            reportEventError("Trying to stop recording without starting is not permitted", 5036, "Session is not being recorded. Trying to stop Recording is illegible");
                            reportWarningEventLogs("5036", "event_stop_recording_failed", "Can not be stopped without start");
                            return;
                        }
                    } else {
                        reportEventError("Trying to stop recording without starting is not permitted", 5036, "Session is not being recorded. Trying to stop Recording is illegible");
                        reportWarningEventLogs("5036", "event_stop_recording_failed", "Can not be stopped without start");
                    }
                }
            } else {
                reportEventError("Unauthorized Access", 5008, "A User with participant role is not authorized to stop Recording");
                reportWarningEventLogs("5008", "event_stop_recording_failed", "Unauthorised to stop recording call");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Retrive available devices. Return list of devices in the form of string.
     *
     * @return Available devices
     */
    public List<String> getDevices() {
        List<String> AvailableDevices = new ArrayList<>();
        // Returns null when not connected or in a chat-only room, but an empty list when no
        // utility manager exists, so callers must handle both.
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return null;
        }

        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return null;
        }
        if (mEnxUtilityManager != null) {
            for (EnxUtilityManager.AudioDevice device : mEnxUtilityManager.getAudioDevices()) {
                // The enum constant name is the form switchMediaDevice accepts.
                String audioDevice = device.name();
                AvailableDevices.add(audioDevice);
            }
            return AvailableDevices;
        }

        return AvailableDevices;
    }

    /**
     * Switch current media device to the given one
     *
     * @param device name of one of the available devices
     */
    public void switchMediaDevice(String device) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            if (mEnxUtilityManager != null) {
                // valueOf needs the exact enum constant name, the form getDevices returns. An
                // unknown or null name throws and lands in the catch below.
                EnxUtilityManager.AudioDevice selectAudioDvice = EnxUtilityManager.AudioDevice.valueOf(device);
                mEnxUtilityManager.selectAudioDevice(selectAudioDvice);
            }
        } catch (Exception e) {
            // Any failure while switching, including an unknown device name, becomes a device
            // update notification carrying the requested name.
            triggerNotifyDeviceUpdate(5, null, device);
        }
    }


    /**
     * Get current media device
     *
     * @return current device
     */
    public String getSelectedDevice() {
        // Null is returned when not connected, in a chat-only room, with no utility manager and
        // with no selected device. Only the first two also report an error.
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return null;
        }


        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return null;
        }


        if (mEnxUtilityManager != null) {
            EnxUtilityManager.AudioDevice currentDevice = mEnxUtilityManager.getSelectedAudioDevice();
            if (currentDevice != null) {
                String currentSelectedDevice = currentDevice.name();
                Log.e("dbc", currentDevice.name());
                return currentSelectedDevice;
            } else {
                return null;
            }
        }
        return null;
    }


    /**
     * Start or stop observing the proximity sensor
     *
     * @param flag enable or disable proximity sensors
     */
    public void enableProximitySensor(boolean flag) {
        // The flag is stored even when no utility manager exists, and no connection or chat-only
        // check applies here.
        proximitySensor = flag;

        if (proximitySensor) {
            if (mEnxUtilityManager != null) {
                mEnxUtilityManager.startProximitySensors(mActivity.getApplicationContext());
            }
        } else {
            if (mEnxUtilityManager != null) {
                mEnxUtilityManager.stopProximitySensors();
            }
        }
    }


    /**
     * Used to post the client logs to the server.
     */

    public void postClientLogs() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            // Without signaling or an observer, nothing is posted and no error is reported.
            if (enxSignaling != null && mEnxRoomObserver != null) {
                // Posting needs storage read and write access; without it 5022 is reported.
                if (checkStoragePermissions()) {

                    // Only "sendlogs_in_progress" blocks a new post; any other stored value allows
                    // one. The state is set after the signaling call.
                    if (eventState.has("sendlogs")) {
                        if (eventState.getString("sendlogs").equalsIgnoreCase("sendlogs_in_progress")) {
                            reportEventError("Log Posting to Server is in progress", 5056, "Wait for completion of previous log posting process beforee retrying/reposting");

                            return;
                        } else {
                            enxSignaling.postClientLogs();
                            eventState.put("sendlogs", "sendlogs_in_progress");
                        }

                    } else {
                        enxSignaling.postClientLogs();
                        eventState.put("sendlogs", "sendlogs_in_progress");
                    }
                } else {

                    reportEventError("Read and Write  Access denied", 5022, "Failed to get Read and Write Access.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * set default mReceivableVideoQuality  for Talker
     * set default mReceivableVideoQuality  for Canvas Stream
     */

    public void setReceiveVideoQuality(JSONObject parameter) {
        // Expects "streamType" of "talker" or "canvas" and a non-empty "videoQuality". Anything
        // else reports 1200 from the executor task.
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }

        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return;
        }

        // Everything below runs on the executor, so this method returns before the parameter is
        // validated. The connection and chat-only checks above are the only ones done on the
        // caller's thread, and later errors are reported from the executor thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    if (parameter.has("streamType") && parameter.has("videoQuality")) {

                        String videoQuality = parameter.getString("videoQuality");
                        String streamType = parameter.getString("streamType");

                        if (videoQuality.equalsIgnoreCase("HD")) {
                            // check Hd support
                            if (subscriptionJsonObject != null && subscriptionJsonObject.has("hd") && !subscriptionJsonObject.getBoolean("hd")) {
                                reportEventError("Feature not supported", 1170, "Current Subscription doesn't support hd video");
                                return;
                            }
                        }


                        if (videoQuality != null && videoQuality.length() != 0 && streamType != null && streamType.length() != 0) {
                            if (streamType.equalsIgnoreCase("talker")) {

                                // The field defaults do not seed eventState, so the first talker
                                // call always applies, even when it asks for the current "Auto".
                                // After that, setting "auto" and then "AUTO" is rejected with
                                // 5057, because the comparison ignores case.
                                if (eventState.has("current_video_quality")) {
                                    if (eventState.getString("current_video_quality").equalsIgnoreCase(videoQuality)) {
                                        reportEventError("Already setting to same video quality", 5057, "Retrying to set receivable video to the same quality");
                                        return;
                                    } else {
                                        mVideoQuality = videoQuality;
                                        videoQualityForTalker = videoQuality; // Default talking value
                                        eventState.put("current_video_quality", videoQualityForTalker);

                                        for (Map.Entry<String, EnxStream> entry : getRemoteStreams().entrySet()) {
                                            EnxStream remoteStream = entry.getValue();
                                            String remoteStreamId = remoteStream.getId();
                                            boolean isScreenShare = remoteStream.hasScreen();
                                            boolean isCanvas = remoteStream.hasCanvas();
                                            // Screen share and canvas streams keep their own
                                            // quality; only ordinary talker streams are changed.
                                            // The stored talker quality is updated even when no
                                            // remote stream matches.
                                            if (!isScreenShare && !isCanvas) {

                                                if (enxSignaling != null) {
                                                    enxSignaling.setVideoQuality(videoQuality, remoteStreamId);
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    mVideoQuality = videoQuality;
                                    videoQualityForTalker = videoQuality; // Default talking value

                                    eventState.put("current_video_quality", videoQualityForTalker);
                                    for (Map.Entry<String, EnxStream> entry : getRemoteStreams().entrySet()) {
                                        EnxStream remoteStream = entry.getValue();
                                        String remoteStreamId = remoteStream.getId();

                                        boolean isScreenShare = remoteStream.hasScreen();
                                        boolean isCanvas = remoteStream.hasCanvas();


                                        if (!isScreenShare && !isCanvas) {

                                            if (enxSignaling != null) {
                                                enxSignaling.setVideoQuality(videoQuality, remoteStreamId);
                                            }
                                        }
                                    }
                                }
                            } else if (streamType.equalsIgnoreCase("canvas")) {

                                if (eventState.has("canvas_video_quality")) {
                                    if (eventState.getString("canvas_video_quality").equalsIgnoreCase(videoQuality)) {
                                        reportEventError("Already setting to same video quality", 5057, "Retrying to set receivable Video to the same quality");
                                        return;
                                    } else {

                                        for (Map.Entry<String, EnxStream> entry : getRemoteStreams().entrySet()) {
                                            EnxStream remoteStream = entry.getValue();
                                            String remoteStreamId = remoteStream.getId();
                                            boolean isCanvas = remoteStream.hasCanvas();

                                            if (enxSignaling != null) {
                                                if (isCanvas) {
                                                    // Only the first canvas stream found gets the new
                                                    // quality, because of the break below. With no
                                                    // canvas stream among the remote streams, neither
                                                    // videoQualityForCanvas nor "canvas_video_quality"
                                                    // changes, and no error is reported.
                                                    videoQualityForCanvas = videoQuality;
                                                    eventState.put("canvas_video_quality", videoQualityForCanvas);
                                                    enxSignaling.setVideoQuality(videoQuality, remoteStreamId);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    for (Map.Entry<String, EnxStream> entry : getRemoteStreams().entrySet()) {
                                        EnxStream remoteStream = entry.getValue();
                                        String remoteStreamId = remoteStream.getId();
                                        boolean isCanvas = remoteStream.hasCanvas();

                                        if (enxSignaling != null) {
                                            if (isCanvas) {
                                                videoQualityForCanvas = videoQuality;
                                                eventState.put("canvas_video_quality", videoQualityForCanvas);
                                                enxSignaling.setVideoQuality(videoQuality, remoteStreamId);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {

                                reportEventError("Invalid Param", 1200, "Invalid Param - StreamType");
                            }
                        } else {
                            reportEventError("Invalid Param", 1200, "Invalid Param - StreamType");
                        }
                    } else {
                        reportEventError("Invalid Param - StreamType", 1200, "Invalid Param - StreamType");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * get default mReceivableVideoQuality   Talker or Canvas Stream
     *
     * @param streamType Stream Type Talker or Canvas
     * @return mReceivableVideoQuality  videoQuality(String)
     */

    public String getReceiveVideoQuality(String streamType) {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return null;
        }

        // Invalid input returns this error text instead of null, so callers must check for it
        // before treating the result as a quality.
        if (streamType == null || streamType.length() == 0) {
            return "Invalid Param - StreamType";

        } else if (streamType.equalsIgnoreCase("talker")) { // Check for valid streamType
            // Before any set call these return the field defaults, "Auto" for talker and "HD" for
            // canvas. No chat-only check applies here.
            return videoQualityForTalker;
        } else if (streamType.equalsIgnoreCase("canvas")) { // Check for valid streamType
            return videoQualityForCanvas;
        } else {
            return "Invalid Param - StreamType";
        }
    }

    /**
     * Use when participant want to request floor access
     */

    public void requestFloor() {
        try {
            if (!isConnected()) {

                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            boolean isModeratorAvailable = false;

            // A request is sent only if the user list holds at least one entry whose role is
            // moderator, compared ignoring case.
            for (int i = 0; i < userList.length(); i++) {
                JSONObject user = userList.optJSONObject(i);
                String role = user.optString("role");
                if (role.equalsIgnoreCase("moderator")) {

                    isModeratorAvailable = true;
                    break;
                }
            }
            if (isModeratorAvailable) {


                // If signaling, observer or mode is missing, the call ends without sending and
                // without an error.
                if (enxSignaling != null && mEnxRoomObserver != null && getMode() != null) {

                    if (getMode().equalsIgnoreCase("lecture")) {
                        if (getRole().equalsIgnoreCase("participant")) {

                            // "requestfloor_in_progress" and "requestedfloor" block a new request.
                            // Any other stored value, or none, sends it.
                            if (eventState.has("requestfloor")) {

                                if (eventState.getString("requestfloor").equalsIgnoreCase("requestfloor_in_progress")) {
                                    reportEventError("Request for Floor Access is in process", 5041, "Wait for completion of previous request before retrying");
                                    return;
                                } else if (eventState.getString("requestfloor").equalsIgnoreCase("requestedfloor")) {

                                    reportEventError("Floor Access Request is pending with Moderator ", 5042, "Wait for Moderators approval or denial before requesting again");
                                    return;
                                } else {
                                    enxSignaling.processFloorRequest("requestFloor", mClientId);
                                    eventState.put("requestfloor", "requestfloor_in_progress");
                                }
                            } else {
                                enxSignaling.processFloorRequest("requestFloor", mClientId);
                                eventState.put("requestfloor", "requestfloor_in_progress");
                            }
                        } else {
                            reportEventError("Unauthorized Access", 5003, "A User with moderator role is not authorized to request floor access");
                            return;
                        }
                    } else {
                        reportEventError("You are in group mode so your request is not processed", 5082, "Floor Access Request is not available in Group mode Rooms");
                    }
                }
            } else {
                // Reached when the user list has no moderator; no request is sent.
                reportEventError("Request for Floor Access is in process", 5041, "Wait for completion of previous request before retrying");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Use when participant want to cancel the floor access request
     */
    public void cancelFloor() {
        try {
            boolean isModeratorAvailable = false;
            // Unlike requestFloor, the moderator scan runs before the connection check. Its result
            // is used only after both checks pass.
            for (int i = 0; i < userList.length(); i++) {
                JSONObject user = userList.optJSONObject(i);
                String role = user.optString("role");
                if (role.equalsIgnoreCase("moderator")) {
                    isModeratorAvailable = true;
                    break;
                }
            }
            if (!isConnected()) {

                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }


            if (isModeratorAvailable) {


                if (enxSignaling != null && mEnxRoomObserver != null && getMode() != null) {
                    if (getMode().equalsIgnoreCase("lecture")) {
                        if (getRole().equalsIgnoreCase("participant")) {

                            if (eventState.has("cancelfloor")) {
                                if (eventState.getString("requestfloor").equalsIgnoreCase("requestfloor_in_progress")) {
                                    reportEventError("Request for floor access is in progress trying to cancel it is not permitted.", 5041, "Wait for completion of previous request before retrying");
                                    return;
                                } else if (eventState.getString("cancelfloor").equalsIgnoreCase("cancelfloor_in_progress")) {
                                    reportEventError("Your request to cancel floor access is already in progress.", 5042, "Wait for completion of previous request before retrying");
                                    return;
                                }


                                // A cancel is sent only while the request is pending with the
                                // moderator, that is while "requestfloor" reads "requestedfloor".
                                if (eventState.getString("requestfloor").equalsIgnoreCase("requestedfloor")) {


                                    enxSignaling.processFloorRequest("cancelFloor", mClientId);
                                    eventState.put("cancelfloor", "cancelfloor_in_progress");
                                } else {
                                    reportEventError("Request to cancel floor access without having floor access is not permitted", 5156, "Floor Access is not granted. Trying to cancel floor access is illegible");
                                }
                            } else if (eventState.has("requestfloor")) {
                                if (eventState.getString("requestfloor").equalsIgnoreCase("requestedfloor")) {
                                    enxSignaling.processFloorRequest("cancelFloor", mClientId);
                                    // This path marks the floor request as in progress, not
                                    // "cancelfloor". requestFloor then rejects new requests with
                                    // 5041 until the state changes.
                                    eventState.put("requestfloor", "requestfloor_in_progress");
                                } else {
                                    reportEventError("Request to cancel floor access without having floor access is not permitted", 5156, "Floor Access is not granted. Trying to cancel floor access is illegible");
                                }
                            } else {
                                reportEventError("Request to cancel floor access without having floor access is not permitted", 5156, "Floor Access is not granted. Trying to cancel floor access is illegible");
                            }


                        } else {
                            reportEventError("Unauthorized Access", 5003, "A User with moderator role is not authorized to cancel floor access request");
                            return;
                        }
                    } else {
                        reportEventError("You are in group mode so your request is not processed", 5082, "Floor Access Request cancellation is not available in Group mode Rooms");
                    }
                }
            } else {
                // Reached when the user list has no moderator; nothing is sent.
                reportEventError("Cancellation Request for Floor Access is in process", 5041, "Wait for completion of previous request before retrying");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moderator use to grant floor access to a user
     *
     * @param clientId Client ID Of that user whom they want to give authorise to access
     */

    public void grantFloor(String clientId) {
        try {
            // Lecture mode and the moderator role are required. Floor state per client is kept in
            // storedProcessFloorRequest.
            if (!isConnected()) {

                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");

                return;
            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }

            String processClientId = clientId;

            // Any failed part of this condition, not only a null or empty ID, is reported as 5045.
            if ((processClientId != null && !processClientId.equalsIgnoreCase("")) && enxSignaling != null && mEnxRoomObserver != null && getMode() != null) {


                if (getMode().equalsIgnoreCase("lecture")) {
                    boolean isClientIdFound = false;
                    // The ID must match an entry of clientList, ignoring case.
                    for (int i = 0; i < clientList.size(); i++) {
                        String id = clientList.get(i);


                        if (id.equalsIgnoreCase(processClientId)) {
                            isClientIdFound = true;
                            break;
                        }
                    }


                    if (isClientIdFound) {
                        if (getRole().equalsIgnoreCase("moderator")) {

                            // The size check only skips the lookup; both branches send the same
                            // grant. A stored state other than releasing or granting, such as
                            // "deningfloorrequest", makes this call send nothing and report
                            // nothing.
                            if (storedProcessFloorRequest.size() > 0) {
                                String strprocesstring = storedProcessFloorRequest.get(processClientId);
                                if (strprocesstring != null) {
                                    if (strprocesstring.equalsIgnoreCase("releasingfloorrequest")) {
                                        reportEventError("Can not be granted , As same client is releasing", 5069, "Floor Access is  being released from a user. Granting Floor Access to same user is illegible");
                                    } else if (strprocesstring.equalsIgnoreCase("grantingfloorrequest")) {
                                        reportEventError("Granting Floor Access is in process", 5043, "Wait for completion of previous request before retrying");
                                    }

                                } else {

                                    processFloorRequest("grantFloor", processClientId);
                                    // Here the state is recorded after sending, while denyFloor
                                    // records it before sending.
                                    storedProcessFloorRequest.put(processClientId, "grantingfloorrequest");
                                }
                            } else {
                                processFloorRequest("grantFloor", processClientId);
                                storedProcessFloorRequest.put(processClientId, "grantingfloorrequest");
                            }
                        } else {
                            reportEventError("Unauthorized Access", 5004, "A User with participant role is not authorized to grant floor access");
                        }
                    } else {
                        reportEventError("Invalid Client ID", 5045, "Failed to grant Floor Access to an invalid Client ID");
                    }
                } else {
                    reportEventError("You are in group mode so your request is not processed", 5082, "You are in group mode so your request is not processed");
                }
            } else {
                reportEventError("Invalid Client ID", 5045, "Failed to grant Floor Access to an invalid Client ID");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moderator use to deny a user's floor access request
     *
     * @param cid Client ID Of that user whose request is denied
     */
    public void denyFloor(String cid) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }


            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }

            String processClientId = cid;
            // Same preconditions as grantFloor: a non-empty ID, signaling, observer and mode, each
            // failure reported as 5045.
            if ((processClientId != null && !processClientId.equalsIgnoreCase("")) && enxSignaling != null && mEnxRoomObserver != null && getMode() != null) {
                if (getMode().equalsIgnoreCase("lecture")) {
                    boolean isClientIdFound = false;
                    for (int i = 0; i < clientList.size(); i++) {
                        String id = clientList.get(i);
                        if (id.equalsIgnoreCase(processClientId)) {
                            isClientIdFound = true;
                            break;
                        }
                    }
                    if (isClientIdFound) {

                        if (getRole().equalsIgnoreCase("moderator")) {


                            if (storedProcessFloorRequest.size() > 0) {
                                String strprocesstring = storedProcessFloorRequest.get(processClientId);
                                // Only a granted floor or a denial already in progress blocks this
                                // call. Any other stored state for the client, for example
                                // "grantingfloorrequest", falls through without sending and
                                // without an error.
                                if (strprocesstring != null) {

                                    if (strprocesstring.equalsIgnoreCase("grantedfloorrequest")) {
                                        reportEventError("Access to the Floor has already been granted. It can't be denied", 5048, "Floor Access is  already granted to user. Denial Floor Access is illegible");
                                        return;

                                    } else if (strprocesstring.equalsIgnoreCase("deningfloorrequest")) {
                                        reportEventError("Denial of Floor Access Request is in process", 5047, "Wait for completion of previous request before retrying");
                                        return;
                                    }
                                } else {
                                    // The denial state is stored before the request goes out, so a
                                    // second denyFloor for the same client is rejected with 5047
                                    // until the state is replaced.
                                    storedProcessFloorRequest.put(processClientId, "deningfloorrequest");
                                    processFloorRequest("denyFloor", processClientId);

                                }
                            } else {
                                storedProcessFloorRequest.put(processClientId, "deningfloorrequest");
                                processFloorRequest("denyFloor", processClientId);
                            }
                        } else {

                            reportEventError("Unauthorized Access", 5005, "A User with participant role is not authorized to deny floor access");
                            return;
                        }
                    } else {
                        reportEventError("Invalid Client ID", 5045, "Failed to deny Floor Access to an invalid Client ID");
                    }
                } else {
                    reportEventError("You are in group mode so your request is not processed", 5082, "You are in group mode so your request is not processed");
                }
            } else {
                reportEventError("Invalid Client ID", 5045, "Failed to deny Floor Access to an invalid Client ID");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
