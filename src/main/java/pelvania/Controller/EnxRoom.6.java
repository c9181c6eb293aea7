package pelvania.Controller;

import android.view.View;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;

public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    /**
     * Set by setAudioOnlyMode once a switch is accepted and pushed to the local player view.
     */
    protected boolean isAudioOnlyRoom;
    protected boolean isChatOnly;
    /**
     * Holds the "change_to_audio" and "annotations" states that gate audio-only, screen-share and
     * canvas requests.
     */
    protected JSONObject eventState;
    /**
     * The keys read here are "audio_video", "audio_only" and "canvas". What a missing key means
     * depends on the caller.
     */
    protected JSONObject subscriptionJsonObject;
    private boolean startAnnotationSharing;
    /**
     * While this is non-null a screen share cannot start.
     */
    private JSONObject canvasJsonObject;
    private JSONObject screenSharedJsonObject;
    private EnxSignaling enxSignaling;


    private EnxStream publishedStream;

    /**
     * Guards against starting a second local canvas stream.
     */
    private boolean localCanvasStarted;
    private EnxStream canvasStream;

    private boolean isAdvanceOptionSetting = false;
    private boolean roomScreenShareEnable;
    private boolean isShareOverride;
    private EnxRoomObserver mEnxRoomObserver;
    /**
     * -1 is the starting value and is passed directly to setTalkerCount.
     */
    private int talkerCountByUser = -1;
    private int videoTalkerCount;
    private int audioTalkerCount;


    public void getTalkerCount(){
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }

        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return;
        }

        // This only sends the request, and the count is not returned here. Both preconditions
        // report 5086 or 5097 and stop.
        if (enxSignaling != null)
            enxSignaling.getTalkerCount();
    }

    public void getMaxTalkers(){
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }

        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return;
        }

        if (enxSignaling != null)
            enxSignaling.getMaxTalkers(0);
    }

    public void setAudioOnlyMode(boolean status) {

        try{
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }

            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.",5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }

            if(subscriptionJsonObject!=null){
                // The subscription is checked only when both keys are present, and then switching
                // needs audio_video to be true. For example, audio_only=true with
                // audio_video=false is refused with 1170, and a subscription without these keys
                // lets the call through.
                if(subscriptionJsonObject.has("audio_video") && subscriptionJsonObject.has("audio_only")){
                    if(!subscriptionJsonObject.getBoolean("audio_only") && !subscriptionJsonObject.getBoolean("audio_video")){
                        reportEventError("Feature not supported", 1170, "Current Subscription doesn't support publishing of stream");
                        return;
                    }

                    if(subscriptionJsonObject.getBoolean("audio_only") && !subscriptionJsonObject.getBoolean("audio_video")){
                        //required to stop
                        reportEventError("Feature not supported", 1170, "Current Subscription doesn't support publishing of stream");
                        return;
                    }
                }
            }

            // Without signaling or a room observer, the whole request is silently ignored and no
            // error is reported.
            if(enxSignaling!=null && mEnxRoomObserver != null){
                // eventState["change_to_audio"] works as a small state machine: absent,
                // "change_to_audio_in_progress", "changed_to_audio",
                // "changed_to_audiovideo_in_progress" or "change_to_audio". Values are compared
                // case-insensitively, and each request is refused while the opposite or same
                // transition is pending.
                if(eventState.has("change_to_audio")){
                    if(status){
                        if(eventState.getString("change_to_audio").equalsIgnoreCase("change_to_audio_in_progress")){
                            reportEventError("In process to move to Audio Only mode", 5051, "Wait for completion of previous request to move to Audio Only mode before retrying");
                        } else if(eventState.getString("change_to_audio").equalsIgnoreCase("changed_to_audio")){
                            reportEventError("Room is already in audio only mode.", 5052, "Retrying to move to Audio Only mode being in Audio Only mode is illegible");
                        } else{
                            eventState.put("change_to_audio","change_to_audio_in_progress");

                            // talkerCountByUser starts at -1 and is forwarded unchanged. With no
                            // other value the request sends (-1, -1, 0, true): audio keeps the
                            // user count and video drops to 0.
                            audioTalkerCount = talkerCountByUser;
                            videoTalkerCount = 0;

                            enxSignaling.setTalkerCount(talkerCountByUser, talkerCountByUser, 0, true);


                            // The publisher's video is only touched if the user has not muted it,
                            // so a manual self-mute is left as it was.
                            if(!publishedStream.muteSelfVideo){
                                this.publishedStream.muteSelfVideoForAudioOnly(false);
                            }

                            this.isAudioOnlyRoom = status;

                        }
                    } else{//status false
                        if(eventState.getString("change_to_audio").equalsIgnoreCase("change_to_audio")){
                            reportEventError("Room is already in audio only mode.", 5053, "Retrying to move to Audio Only mode being in Audio Only mode is illegible");
                        } else if(eventState.getString("change_to_audio").equalsIgnoreCase("changed_to_audiovideo_in_progress")){
                            reportEventError("In process to move to Audio Only mode", 5054, "Wait for completion of previous request to move to Audio Only mode before retrying");
                        } else if(eventState.getString("change_to_audio").equalsIgnoreCase("changed_to_audio")){
                            this.isAudioOnlyRoom = status;
                            eventState.put("change_to_audio","changed_to_audiovideo_in_progress");

                            audioTalkerCount = talkerCountByUser;
                            videoTalkerCount = talkerCountByUser;

                            enxSignaling.setTalkerCount(talkerCountByUser, talkerCountByUser, talkerCountByUser, true);


                            if(!publishedStream.muteSelfVideo){
                                this.publishedStream.muteSelfVideoForAudioOnly(true);
                            }


                        } else{
                            eventState.put("change_to_audio","change_to_audio");
                            reportEventError("Room is already in audio only mode.", 5053, "Retrying to move to Audio Only mode being in Audio Only mode is illegible");
                        }
                    }
                } else{
                    if(status){
                        /*publish data*/

                        audioTalkerCount = talkerCountByUser;
                        videoTalkerCount = 0;

                        this.isAudioOnlyRoom = status;
                        eventState.put("change_to_audio","change_to_audio_in_progress");

                        enxSignaling.setTalkerCount(talkerCountByUser, audioTalkerCount, videoTalkerCount, true);

                        if(!publishedStream.muteSelfVideo){
                            this.publishedStream.muteSelfVideoForAudioOnly(false);
                        }
                    } else{
                        /*unpublish data*/
                        this.isAudioOnlyRoom = status;
                        eventState.put("change_to_audio","changed_to_audiovideo_in_progress");

                        audioTalkerCount = talkerCountByUser;
                        videoTalkerCount = talkerCountByUser;

                        enxSignaling.setTalkerCount(talkerCountByUser, talkerCountByUser, talkerCountByUser, true);

                        if(!publishedStream.muteSelfVideo){
                            this.publishedStream.muteSelfVideoForAudioOnly(true);
                        }
                    }
                }

                // This runs after every branch, including the rejected ones, so the player always
                // reflects the current isAudioOnlyRoom.
                if(this.publishedStream.mEnxPlayerView != null){
                    this.publishedStream.mEnxPlayerView.updateAudioOnlyPlayer(isAudioOnlyRoom);
                }

            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void muteSubscribeStreamsAudio(boolean status) {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return;
        }
        // Only the first audio track of each remote stream is toggled, and streams with no audio
        // track are skipped. A true status disables playback.
        for (Map.Entry<String, EnxStream> stream : this.getRemoteStreams().entrySet()) {
            String streamId = stream.getKey().toString();
            List<AudioTrack> audioTracks = getRemoteStreams().get(streamId).getMedia().audioTracks;
            if (audioTracks.size() > 0) {
                audioTracks.get(0).setEnabled(!status);
            }
        }
    }

    private boolean isAdvancedOptions = false;
    private final JSONArray serverAdvancedOptions;
    private EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;

    public void setAdvancedOptions(JSONArray internalAdvancedOptions, EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver) {

        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        if (isAdvancedOptions) {
            setEnxStreamEventError("Advance options forbidden", 5081, "Already advance option has been setted");
            return;
        }
        if (isAdvanceOptionSetting) {
            setEnxStreamEventError("Advance options forbidden", 5081, "Already advance option has been setted");
            return;
        }
        this.mEnxAdvancedOptionsObserver = mEnxAdvancedOptionsObserver;
        // The flag is set before any parsing and is never cleared here, so only the first call per
        // room gets past these guards, even if parsing throws. These rejections go through
        // setEnxStreamEventError, not reportEventError.
        isAdvanceOptionSetting = true;
        try {
            parseOptions(internalAdvancedOptions);
            setLocalOptions();

            // Entries without an "id", or with an unrecognised one, are skipped. A JSON error on
            // one entry aborts the remaining entries through the outer catch.
            for (int i = 0; i < serverAdvancedOptions.length(); i++) {
                JSONObject jsonObject = serverAdvancedOptions.getJSONObject(i);
                // This option is forwarded only when an advanced-options observer was supplied.
                // The bandwidth option below needs only signaling.
                if (jsonObject.has("id")) {
                    String optionId = jsonObject.getString("id");
                    if (optionId.equalsIgnoreCase("notify-video-resolution-change")) {
                        if (enxSignaling != null && this.mEnxAdvancedOptionsObserver != null)
                            try {
                                enxSignaling.setVideoResolutionChange(jsonObject.optBoolean("enable"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else if (optionId.equalsIgnoreCase("publisher-video-bw-update")) {
                        if (enxSignaling != null) {
                            enxSignaling.setAdvanceOption(jsonObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAdvancedOptions() {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }

        // This only sends the query, and the options are not returned here.
        if (enxSignaling != null)
            enxSignaling.getVideoResolutionChange();
    }

    public void startScreenShare() {
        try {
            // getScreenShareCheck has already reported its own error whenever it returns false, so
            // nothing more is done here on that path.
            if (getScreenShareCheck()) {
                if (checkforOverrideFlag()) {
                    // A non-null screenSharedJsonObject means a share is already running in the
                    // room. With the override flag the owner is asked to give it up; without it
                    // the start is refused with 5108.
                    if (screenSharedJsonObject != null) {
                        //ask override permissions
                        isShareOverride = true;
                        requestForOverrideScreen();
                    } else {
                        //no ask permisiions as no screen shared have started
                        isShareOverride = false;
                        initiateScreenShare();
                    }
                } else {
                    if (screenSharedJsonObject != null) {
                        reportEventError("Invalid Stream", 5108, "Failed to start screen share as screen share already running in confrence");
                        reportErrorEventLogs("5108", "event_start_screenshare_failed", "Strat Screen shared failed", "Screen share is already running in the room");
                    } else {
                        isShareOverride = false;
                        initiateScreenShare();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when no canvas is running, the room is connected, screen share is enabled,
     * the room is not chat-only and the "annotations" state is absent or none of the listed
     * values. Each refusal is both reported to the app and logged.
     */
    private boolean getScreenShareCheck() {
        boolean isScreenShared = false;
        try {

            // The canvas check comes before the connection check, so with a canvas running a
            // disconnected room still reports 5108.
            if (canvasJsonObject != null) {
                reportEventError("Invalid Stream", 5108, "Failed to start Canvas Streaming/Annotation with invalid Stream");
                reportErrorEventLogs("5108", "event_start_screenshare_failed", "Strat Screen shared failed", "Annotation is already running in Room");

            } else {
                if (!isConnected()) {
                    reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                } else {
                    if(!roomScreenShareEnable){
                        reportEventError("Feature not supported", 1170, "Current Subscription doesn't support screen share");
                        reportErrorEventLogs("1170", "event_start_screenshare_failed", "Strat Screen shared failed", "Feature is not enabled because of room config or no licence");
                        return false;
                    }
                    if (isChatOnly) {
                        reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                        reportErrorEventLogs("5097", "event_start_screenshare_failed", "Strat Screen shared failed", "Room is chat only");
                    } else {
                        if (eventState.has("annotations")) {
                            if (eventState.getString("annotations").equalsIgnoreCase("annotations_in_progress")) {
                                reportEventError("In process to stop Annotation", 5094, "Wait for completion of previous Stop Annotation request  before retrying");
                                reportErrorEventLogs("5094", "event_start_screenshare_failed", "Strat Screen shared failed", "Annotations is starting");
                            } else if (eventState.getString("annotations").equalsIgnoreCase("canvas_in_progress")) {
                                reportEventError("Canvas is in process", 5107, "Wait for completion of previous screen share request before retrying");
                                reportErrorEventLogs("5107", "event_start_screenshare_failed", "Strat Screen shared failed", "Canvas is starting");
                            } else if (eventState.getString("annotations").equalsIgnoreCase("screenshare_in_progress")) {
                                reportEventError("Screen Share is in process", 5107, "Wait for completion of previous screen share request before retrying");
                                reportErrorEventLogs("5107", "event_start_screenshare_failed", "Strat Screen shared failed", "Screen Sharing is starting");
                            } else if (eventState.getString("annotations").equalsIgnoreCase("canvas_started")) {
                                reportEventError("Canvas stream is already in progress so new canvas stream is not permitted.", 5103, "A new Canvas Stream is not permitted when another Canvas Stream or Screen Share is in progress");
                                reportErrorEventLogs("5103", "event_start_screenshare_failed", "Strat Screen shared failed", "Canvas is already in progress. Please stop this first");
                            } else if (eventState.getString("annotations").equalsIgnoreCase("annotations_started")) {
                                reportEventError("In process to stop Annotation", 5094, "Wait for completion of previous Stop Annotation request  before retrying");
                                reportErrorEventLogs("5094", "event_start_screenshare_failed", "Strat Screen shared failed", "Annotation is already in progress");
                            }else if (eventState.getString("annotations").equalsIgnoreCase("screenshare_started")) {
                                reportEventError("Canvas stream is already in progress so new canvas stream is not permitted.", 5103, "A new Canvas Stream is not permitted when another Canvas Stream or Screen Share is in progress");
                                reportErrorEventLogs("5103", "event_start_screenshare_failed", "Strat Screen shared failed", "Screen Share is already in progress");
                            } else {
                                isScreenShared = true;
                            }
                        } else {
                            isScreenShared = true;
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isScreenShared;

    }


    public void stopScreenShare() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            } else {
                if (isChatOnly) {
                    reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                    reportErrorEventLogs("5097", "event_stop_screenshare_failed", "Stop Screen shared failed", "Room is chat only");
                } else {
                    if(!roomScreenShareEnable){
                        reportEventError("Feature not supported", 1170, "Current Subscription doesn't support screen share");
                        reportErrorEventLogs("1170", "event_stop_screenshare_failed", "Stop Screen shared failed", "Feature is not enabled because of room config or no licence");
                        return;
                    }

                    // Stopping proceeds only when the "annotations" state is absent or holds none
                    // of the listed values, for example "screenshare_started".
                    if (eventState.has("annotations")) {
                        if (eventState.getString("annotations").equalsIgnoreCase("screenshare_in_progress")) {
                            reportEventError("Screen Share is in process", 5107, "Wait for completion of previous screen share request before retrying");
                            reportErrorEventLogs("1170", "event_stop_screenshare_failed", "Stop Screen shared failed", "Screen Share is starting");

                        } else if (eventState.getString("annotations").equalsIgnoreCase("canvas_in_progress")) {
                            reportEventError("Canvas is in process", 5107, "Wait for completion of previous Canvas request before retrying");
                            reportErrorEventLogs("5107", "event_stop_screenshare_failed", "Stop Screen shared failed", "Canvas is starting");
                        } else if (eventState.getString("annotations").equalsIgnoreCase("canvas_started")) {
                            reportEventError("Canvas stream is already in progress so new canvas stream is not permitted.", 5103, "A new Canvas Stream is not permitted when another Canvas Stream or Screen Share is in progress");
                            reportErrorEventLogs("5103", "event_stop_screenshare_failed", "Stop Screen shared failed", "Canvas is already in progress. Please stop this first");
                        } else if (eventState.getString("annotations").equalsIgnoreCase("annotations_started")) {
                            reportEventError("Canvas stream is already in progress so new canvas stream is not permitted.", 5103, "A new Canvas Stream is not permitted when another Canvas Stream or Screen Share is in progress");
                            reportErrorEventLogs("5103", "event_stop_screenshare_failed", "Stop Screen shared failed", "Canvas is already in progress. Please stop this first");

                        } else if (eventState.getString("annotations").equalsIgnoreCase("annotations")) {
                            reportEventError("In process to stop Annotation", 5094, "Wait for completion of previous Stop Annotation request  before retrying");
                            reportErrorEventLogs("5094", "event_stop_screenshare_failed", "Stop Screen shared failed", "screen share is not in progress");
                        } else {
                                // The override flag is cleared first. The canvas is then
                                // unpublished before it is stopped.
                                isShareOverride = false;
                                unPublishCanvas();
                                doStopCanvas();
                        }

                    } else {
                            isShareOverride = false;
                            unPublishCanvas();
                            doStopCanvas();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startCanvas(View root) {
        // A null root returns without reporting any error.
        if (root == null) return;
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            reportErrorEventLogs("5086", "event_start_canvas_failed", "Start canvas failed", "Room is not connected");
            return;
        }

        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            reportErrorEventLogs("5097", "event_start_canvas_failed", "Start canvas failed", "Room is chat only");
            return;
        }

        if (startAnnotationSharing) {
            reportEventError("In process to start Annotation", 5104, "Annotations are already active in the Room");
            reportErrorEventLogs("5104", "event_start_canvas_failed", "Start canvas failed", "Annotations is already in progress. Please stop annotation first");
        }

        try {
            // Canvas needs an explicit "canvas": true in the subscription. A missing subscription
            // or key is treated as unsupported, unlike the audio-only check above. A non-boolean
            // value throws JSONException, which is caught below.
            if (subscriptionJsonObject != null) {
                if (subscriptionJsonObject.has("canvas")) {
                    if (subscriptionJsonObject.getBoolean("canvas")) {
                        //on
                        if (!localCanvasStarted) {
                            // The flag is set before the screenshot stream is created, so a second
                            // call is refused with 5105 even while the first is still starting.
                            localCanvasStarted = true;
                            canvasStream = startTakingViewScreenShot(root);
                        } else {
                            reportEventError("Canvas Streaming is in progress", 5105, "Wait for completion of previous canvas streaming  before retrying");
                            reportErrorEventLogs("5105", "event_start_canvas_failed", "Start canvas failed", "Canvas is already in progress");
                        }


                    } else{
                        reportEventError("Feature not supported", 1170, "Current Subscription doesn't support canvas share");
                        reportErrorEventLogs("1170", "event_start_canvas_failed", "Start canvas failed", "Not supported");
                    }

                } else {
                    reportEventError("Feature not supported", 1170, "Current Subscription doesn't support canvas share");
                    reportErrorEventLogs("1170", "event_start_canvas_failed", "Start canvas failed", "Not supported");
                }
            } else {
                reportEventError("Feature not supported", 1170, "Current Subscription doesn't support canvas share");
                reportErrorEventLogs("1170", "event_start_canvas_failed", "Start canvas failed", "Not supported");
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * This has no connection or chat-only check. The canvas stream is passed to doUnpublish and
     * then to unPublishStream, in that order.
     */
    public void stopCanvas() {
        try{
            if (subscriptionJsonObject != null) {
                if (subscriptionJsonObject.has("canvas")) {
                    if (subscriptionJsonObject.getBoolean("canvas")) {
                        doUnpublish(canvasStream);
                        unPublishStream(canvasStream,false);
                    } else{
                        reportEventError("Feature not supported", 1170, "Current Subscription doesn't support canvas share");
                        reportErrorEventLogs("1170", "event_stop_canvas_failed", "Stop canvas failed", "Not supported");
                    }
                } else {
                    reportEventError("Feature not supported", 1170, "Current Subscription doesn't support canvas share");
                    reportErrorEventLogs("1170", "event_stop_canvas_failed", "Stop canvas failed", "Not supported");
                }
            } else {
                reportEventError("Feature not supported", 1170, "Current Subscription doesn't support canvas share");
                reportErrorEventLogs("1170", "event_stop_canvas_failed", "Stop canvas failed", "Not supported");
            }
            }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
