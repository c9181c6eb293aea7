package pelvania.Controller;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import com.enablex.vad.EnxVadConfig;
import com.enablex.vad.EnxVadObserver;
import com.enablex.vad.EnxVoiceRecorder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room controller. It receives signaling events and file share callbacks and passes them to the
 * registered observers, mostly on the activity's UI thread.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {


    private EnxChairControlObserver mEnxChairControlObserver;
    private JSONObject fileObject;
    protected JSONObject eventState;
    private EnxFileShareObserver mEnxFileShareObserver;
    private List<JSONObject> availableFilesJSON;

    private EnxUtilityManager mEnxUtilityManager = null;

    /*
     * used to aside room for attendes/stage
     * */
    protected boolean isBreakoutRoom;
    protected boolean isAsideRoom;
    /**
     * Set by a cancel-all to silence later failure callbacks for the cancelled jobs.
     */
    private boolean isAllUploadCancelled = false;
    private boolean isAllDownloadCancelled = false;
    /**
     * Upload start records carrying upJobId, isBroadcast and clientIdList, used to route the
     * finished file.
     */
    private List<JSONObject> uploadsInProgress;
    private List<JSONObject> downloadInProgress;
    private EnxVadObserver mEnxVadObserver;
    private EnxFaceXObserver mEnxFaceXObserver;
    private EnxVoiceRecorder recorder;
    private EnxVadConfig config;

    //DEFAULT Speech START
    private final EnxVadConfig.SampleRate DEFAULT_SAMPLE_RATE = EnxVadConfig.SampleRate.SAMPLE_RATE_16K;
    private final EnxVadConfig.FrameSize DEFAULT_FRAME_SIZE = EnxVadConfig.FrameSize.FRAME_SIZE_160;
    private final EnxVadConfig.Mode DEFAULT_MODE = EnxVadConfig.Mode.VERY_AGGRESSIVE;
    /**
     * Counters, multipliers and step counts that space out speech and noise prompts, which get
     * rarer the longer a condition lasts.
     */
    private int speechDetectedCount;
    private int noiseDetectedCount;
    private int exponentForSpeechDedector;
    private long resultForSpeechDedector;
    private int exponentForNoiseDedector;
    private long resultForNoiseDedector;

    protected volatile Activity mActivity;
    private EnxRoomObserver mEnxRoomObserver;
    private EnxFileShare fileShare;
    private EnxStream publishedStream;
    private EnxSignaling enxSignaling;


    public JSONObject getAvailableFiles() throws JSONException {

        // Any error found here is only reported; the listing below is built either way.
        fileShareValidation();

        JSONObject mainObj = new JSONObject();
        JSONArray fileFullDeatils = new JSONArray();

        // Returns null when no file list exists. An empty list yields {"files": []}.
        if (availableFilesJSON != null) {
            for (int i = 0; i < availableFilesJSON.size(); i++) {

                JSONObject senderDetails = new JSONObject();
                senderDetails.put("senderId", availableFilesJSON.get(i).optString("senderId"));
                senderDetails.put("sender", availableFilesJSON.get(i).optString("sender"));

                JSONObject messageObject = availableFilesJSON.get(i).optJSONObject("message");
                // Size is passed on as text with "KB" appended, so a size of 120 becomes "120KB".
                senderDetails.put("name", messageObject.optString("name"));
                senderDetails.put("size", messageObject.optString("size") + "KB");
                senderDetails.put("speed", messageObject.optString("speed"));
                senderDetails.put("createdAt", messageObject.optString("createdAt"));
                senderDetails.put("dlimit", messageObject.optString("dlimit"));
                senderDetails.put("time", messageObject.optString("time"));
                senderDetails.put("expiresAt", messageObject.optString("expiresAt"));
                senderDetails.put("timeLimit", messageObject.optString("timeLimit"));
                senderDetails.put("index", messageObject.optString("index"));
                fileFullDeatils.put(senderDetails);
            }

            mainObj.put("files", fileFullDeatils);
            return mainObj;
        }


        return null;
    }

    /* File Sharing Error start*/

    private void reportErrorEventLogs(String constantsError, String eventName, String toastErrorMessage, Object... messages) {
        JSONObject eventMeta = EnxUtils.getEventMeta(constantsError, toastErrorMessage, messages);
        mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.ERROR, eventName, eventMeta);
    }
    /* File Sharing Error end*/

    /* File Sharing Success start*/

    private void reportSuccessEventLogs(String constantsError, String eventName, String toastErrorMessage, Object... messages) {
        JSONObject eventMeta = EnxUtils.getSuccessEventMeta(constantsError, toastErrorMessage, messages);
        mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.SUCCESS, eventName, eventMeta);
    }
    /* File Sharing Success end*/

    /* File Sharing DEBUG start*/

    private void reportDebugEventLogs(String constantsError, String eventName, String toastErrorMessage, Object... messages) {
        JSONObject eventMeta = EnxUtils.getEventMeta(constantsError, toastErrorMessage, messages);
        mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.DEBUG, eventName, eventMeta);
    }
    /* File Sharing DEBUG end*/


    /* File Sharing WARNING start*/

    private void reportWarningEventLogs(String constantsError, String eventName, String toastErrorMessage, Object... messages) {
        JSONObject eventMeta = EnxUtils.getEventMeta(constantsError, toastErrorMessage, messages);
        mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.WARNING, eventName, eventMeta);
    }
    /* File Sharing WARNING end*/

    /* File Sharing INFO start*/

    private void reportInfoEventLogs(String constantsError, String eventName, String toastErrorMessage, Object... messages) {
        JSONObject eventMeta = EnxUtils.getEventMeta(constantsError, toastErrorMessage, messages);
        mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.INFO, eventName, eventMeta);
    }
    /* File Sharing INFO end*/

    /* File Sharing TRACE start*/

    private void reportTraceEventLogs(String constantsError, String eventName, String toastErrorMessage, Object... messages) {
        JSONObject eventMeta = EnxUtils.getEventMeta(constantsError, toastErrorMessage, messages);
        mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.TRACE, eventName, eventMeta);
    }
    /* File sharing TRACE end*/

    /**
     * Check Storage Permissions
     *
     * @return storage_permission
     */
    private boolean checkStoragePermissions() {
        int permissionWriteStorage =
                ContextCompat.checkSelfPermission(mActivity.getApplicationContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadStorage =
                ContextCompat.checkSelfPermission(mActivity.getApplicationContext(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both read and write storage must be granted; either one alone counts as denied.
        return permissionWriteStorage == PackageManager.PERMISSION_GRANTED && permissionReadStorage == PackageManager.PERMISSION_GRANTED;
    }


    private boolean isFileSharingAllowed(){
        // Sharing counts as allowed only when fsDetails carries a non-empty hostName.
        return !fileObject.optJSONObject("fsDetails").optString("hostName").equalsIgnoreCase("");
    }


    /**
     * File Share Validation
     */
    private void fileShareValidation() {

        if (!checkStoragePermissions()) {
            reportEventError("Storage permission denied", 5089,"Failed to save downloaded file in an in accessible storage");
            return;
        }

        if(!isFileSharingAllowed()){
            reportEventError("Feature not supported", 5091,"Current Subscription doesn't support file sharing");
            return;
        }
    }


    /**
     * SetFile Download Listener
     */
    private void setFileDownloadListener(JSONObject fileInfo, boolean isAvailableFile) {

        if (fileShare != null) {
            fileShare.setDownloadListener(new EnxFileShare.FileDownloadListener() {
                @Override
                public void onDownloadCompleted(String data, int jobId) {

                    mEnxUtilityManager.d("onDownloadCompleted", data);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            JSONObject object = new JSONObject();
                            try {
                                object.put("data", data);
                                object.put("jobId", jobId);


                                removeFromDownloadList(object);
                                reportSuccessEventLogs("0000","event_file_downlod_success","Download file success");

                                if (mEnxFileShareObserver != null) {
                                    mEnxFileShareObserver.onFileDownloaded(object);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(JSONObject data) {
                    mEnxUtilityManager.d("onDownloadFailed", data.toString());


                    // After a cancel-all, later failure callbacks are dropped, so cancelled jobs
                    // do not surface as failures.
                    if (isAllDownloadCancelled)
                        return;

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // All failure handling, including removal from downloadInProgress,
                            // runs only when an observer is set.
                            if (mEnxFileShareObserver != null) {
                                try {

                                    // An errorCode reply is only reported. It returns before the
                                    // download is removed from the list and before the observer
                                    // hears of it.
                                    if(data.has("errorCode")){

                                        reportEventError("Failed to save file", data.optInt("errorCode"),"Failed to save file");
                                        return;

                                    }

                                    // A reply carrying "result" is itself the key for removal; any
                                    // other reply is removed by its downloadInfo. Result 1181 also
                                    // reports its description.
                                    if (data.has("result")) {
                                        if (data.optInt("result") == 1181) {

                                            reportEventError(data.optString("desc"), data.optInt("result"),"");

                                        }
                                        removeFromDownloadList(data);
                                    } else {

                                        removeFromDownloadList(data.optJSONObject("downloadInfo"));

                                    }

                                    reportErrorEventLogs("0000","event_file_downlod_failed","Failed to download");

                                    mEnxFileShareObserver.onFileDownloadFailed(data);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onDownloadStarted(JSONObject data) {
                    mEnxUtilityManager.d("onDownloadStarted", data.toString());
                    // The same downloadInfo object that goes into downloadInProgress receives
                    // jobId just below, so the list entry carries jobId too. Unlike completion and
                    // failure, this observer call is not posted to the UI thread.
                    downloadInProgress.add(data.optJSONObject("downloadInfo"));

                    if (mEnxFileShareObserver != null) {
                        JSONObject object =data.optJSONObject("downloadInfo");
                        try {
                            object.put("jobId",data.optInt("jobId"));
                            mEnxFileShareObserver.onInitFileDownload(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onDownloadCancelled(JSONObject data) {
                    mEnxUtilityManager.d("onDownloadCancelled", data.toString());


                    // Cancel-all is recognised only by this description text, compared without
                    // case. Anything else cancels one download.
                    if (data.optString("description").equalsIgnoreCase("Cancelled all downloads")) {
                        downloadInProgress.clear();
                        isAllDownloadCancelled = true;
                    } else
                        removeFromDownloadList(data.optJSONObject("downloadInfo"));


                    if (mEnxFileShareObserver != null)
                        mEnxFileShareObserver.onFileDownloadCancelled(data);


                }
            });
        }
    }

    /**
     * SetFile Upload Listener
     */
    private void setFileUploadListener(final boolean isBroadcast, final List<String> clientIdList) {
        if (fileShare != null) {
            fileShare.setUploadListener(new EnxFileShare.FileUploadListener() {

                @Override
                public void onReceiveFile(String data) {
                    mEnxUtilityManager.d("onReceiveFile", data);

                    try {
                        final JSONObject jsonObject = new JSONObject(data);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                reportSuccessEventLogs("0000","event_file_shared_success","Upload file success");

                                if (mEnxFileShareObserver != null) {
                                    try {

                                        // The observer gets the file details tagged
                                        // "fs-file-available" plus upJobId. The same uploadInfo,
                                        // tagged with that type, is then resent to peers below.
                                        JSONObject fileObject = fileDetails(jsonObject.optJSONObject("uploadInfo"), "fs-file-available");
                                        fileObject.put("upJobId", jsonObject.optInt("upJobId"));

                                        mEnxFileShareObserver.onFileUploaded(fileObject);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                            }
                        });
                        JSONObject obj = jsonObject.optJSONObject("uploadInfo");
                        obj.put("type", "fs-file-available");

                        if (uploadsInProgress.size() > 0) {
                            for (int i = 0; i < uploadsInProgress.size(); i++) {

                                // Looks up the start record through a string comparison of
                                // upJobId. The first match decides between broadcast and the
                                // stored client list, and the loop stops there.
                                if (uploadsInProgress.get(i).optString("upJobId").equalsIgnoreCase(jsonObject.optString("upJobId"))) {

                                    boolean isUploadForAll = uploadsInProgress.get(i).optBoolean("isBroadcast");

                                    if (isUploadForAll) {
                                        sendFileData(obj, true, null);
                                    } else {
                                        List<String> clientDataIdlist = new ArrayList<>();
                                        JSONArray clientArray = uploadsInProgress.get(i).optJSONArray("clientIdList");
                                        if (clientArray != null) {
                                            for (int j = 0; j < clientArray.length(); j++) {
                                                clientDataIdlist.add(clientArray.get(j).toString());
                                            }
                                        }
                                        sendFileData(obj, false, clientDataIdlist);

                                    }
                                    break;
                                }
                            }
                        }

                        removeFromUploadList(jsonObject);
                        mEnxUtilityManager.d("onReceiveFile", jsonObject.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUploadFailed(String data) {
                    mEnxUtilityManager.d("onUploadFailed", data);
                    // Failures arriving after a cancel-all are ignored. Otherwise the observer is
                    // told and the upload is removed, in that order, and only when an observer is
                    // set.
                    if (isAllUploadCancelled)
                        return;

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            reportErrorEventLogs("0000","event_file_shared_failed","Failed to upload file");

                            if (mEnxFileShareObserver != null) {
                                try {
                                    JSONObject object = new JSONObject(data);
                                    mEnxFileShareObserver.onFileUploadFailed(object.optJSONObject("uploadInfo"));
                                    removeFromUploadList(object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }

                @Override
                public void onUploadStart(JSONObject data) {
                    mEnxUtilityManager.d("onUploadStart", data.toString());

                    try {
                        if (data.has("result")) {
                            // Results 1185 and 5100 end the start here. Nothing is announced to
                            // peers and nothing is recorded as in progress.
                            if (data.optInt("result") == 1185) {

                                reportEventError(data.optString("msg"), data.optInt("result"),"");

                                return;
                            }
                            else if (data.optInt("result") == 5100) {

                                reportEventError(data.optString("msg"), data.optInt("result"),"Failed to upload file or uploaded file is corrup");

                                return;
                            }
                        }

                        JSONObject fileInitObject = new JSONObject();

                        JSONObject fileArray = new JSONObject();
                        // Wraps the single upload as an array-like object with key "0" and length
                        // 1. It goes to the targets captured when this listener was set.
                        fileArray.put("0", data.optJSONObject("uploadInfo"));
                        fileArray.put("length", 1);
                        fileInitObject.put("data", fileArray);
                        fileInitObject.put("type", "fs-upload-started");

                        sendFileData(fileInitObject, isBroadcast, clientIdList);
                        mEnxUtilityManager.d("onUploadStart", fileInitObject.toString());

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                if (mEnxFileShareObserver != null) {
                                    mEnxFileShareObserver.onInitFileUpload(data.optJSONObject("uploadInfo"));
                                    try {
                                        // Recipients are stored only when the list is non-empty. A
                                        // non-broadcast upload with no ids is later resent with an
                                        // empty list.
                                        data.put("isBroadcast", isBroadcast);
                                        if (clientIdList != null && clientIdList.size() > 0) {
                                            JSONArray clientIdsLists = new JSONArray();
                                            for (int i = 0; i < clientIdList.size(); i++) {
                                                clientIdsLists.put(clientIdList.get(i));
                                            }
                                            data.put("clientIdList", clientIdsLists);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The start record, with isBroadcast and clientIdList
                                    // attached, is what onReceiveFile later matches by upJobId to
                                    // resend to the same recipients. It is stored only when an
                                    // observer is set. Without that record the completed upload is
                                    // announced to no one.
                                    uploadsInProgress.add(data);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUploadCancelled(JSONObject data) {
                    mEnxUtilityManager.d("onUploadCancelled", data.toString());

                    if (mEnxFileShareObserver != null) {

                        // Clearing the list, setting the flag and removing single uploads all
                        // happen only when an observer is set.
                        if (data.optString("description").equalsIgnoreCase("Cancelled all uploads")) {
                            uploadsInProgress.clear();
                            isAllUploadCancelled = true;
                        } else
                            removeFromUploadList(data);

                        mEnxFileShareObserver.onFileUploadCancelled(data);

                    }


                }
            });
        }
    }

    /* File share end*/


    public void pingBack(EnxFaceXObserver enxFaceXObserver) {
        // The observer is stored before the connection check, so it is kept even when the call is
        // rejected with 5086.
        mEnxFaceXObserver = enxFaceXObserver;
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086,"End-Point application is not connected to a Room");
            return;
        }

        if (enxSignaling != null) {
            enxSignaling.pingBack();
        }
    }

    public void startClientUsage(JSONObject mMetaTags) {

        if (!isConnected()) {
            reportEventError("Room is not connected", 5086,"End-Point application is not connected to a Room");
            return;
        }
        if (enxSignaling != null) {
            enxSignaling.startClientUsage(mMetaTags);

        }


    }

    public void stopClientUsage(JSONObject mMetaTags) {

        if (!isConnected()) {
            reportEventError("Room is not connected", 5086,"End-Point application is not connected to a Room");
            return;
        }

        if (enxSignaling != null) {

            enxSignaling.stopClientUsage(mMetaTags);
        }
    }

    /*
     * used to init voice recorder for SpeechDetection and NoiseDetection
     * */

    private void initVad() {
        // 160 samples at 16 kHz make 10 ms frames, i.e. 160 / 16000 = 0.01 s. Speech and silence
        // each need 500 ms, about 50 frames, to register.
        config = EnxVadConfig.newBuilder()
                .setSampleRate(DEFAULT_SAMPLE_RATE)
                .setFrameSize(DEFAULT_FRAME_SIZE)
                .setMode(DEFAULT_MODE)
                .setSilenceDurationMillis(500)
                .setVoiceDurationMillis(500)
                .build();

        recorder = new EnxVoiceRecorder(new EnxVoiceRecorder.Listener() {

            @Override
            public void onSpeechDetected() {
                // Any speech callback restarts the noise back-off from its first step, and
                // onNoiseDetected does the same for speech. Only an unbroken run of one kind ever
                // reaches the longer intervals.
                noiseDetectedCount = 0;
                resultForNoiseDedector = 1l;
                exponentForNoiseDedector = 2;
                if (publishedStream != null) {
                    if (publishedStream.isAudioActive()) {
                        try {
                            final   JSONObject  jsonObject = new JSONObject();
                            jsonObject.put("result",0);
                            jsonObject.put("msg","Audio is muted, Please unmute");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mEnxVadObserver != null) {
                                        // The count only advances while an observer is set, so the
                                        // prompt schedule pauses while no observer is registered.
                                        speechDetectedCount++;

                                        // Rate limits the speech prompt. Starting from the reset
                                        // state (result 1, exponent 2), it fires at count 70,
                                        // result becomes 3, then fires again at 210; the exponent
                                        // reaches 0, so the count restarts at 0 with result 3.
                                        // Later cycles fire at 210 and 630, so the gaps run 70,
                                        // 140, then 210, 420, 210, 420.
                                        if (speechDetectedCount == ((70l)*resultForSpeechDedector)) {

                                            resultForSpeechDedector *= 3;
                                            exponentForSpeechDedector--;
                                            if (exponentForSpeechDedector == 0) {
                                                exponentForSpeechDedector = 2;
                                                speechDetectedCount = 0;
                                                resultForSpeechDedector= 3l;
                                            }
                                            mEnxVadObserver.onSpeechDetected(jsonObject);
                                        }

                                    }
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onNoiseDetected() {
                speechDetectedCount = 0;
                resultForSpeechDedector = 1l;
                exponentForSpeechDedector = 2;
                if (publishedStream != null) {
                    if (!publishedStream.isAudioActive()) {
                        try {

                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", 0);
                            jsonObject.put("msg", "Too much Noise, Mute your audio");

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mEnxVadObserver != null) {
                                        noiseDetectedCount++;
                                        // Same back-off for noise, but with base 500 and factor 4.
                                        // From reset it fires at 500 and then 2000, restarts with
                                        // result 8, and later cycles fire at 4000 and 16000. The
                                        // gaps run 500, 1500, then 4000, 12000 repeating.
                                        if (noiseDetectedCount == (500l*resultForNoiseDedector)) {
                                            resultForNoiseDedector *= 4;
                                            exponentForNoiseDedector--;
                                            if (exponentForNoiseDedector == 0) {
                                                exponentForNoiseDedector = 2;
                                                noiseDetectedCount = 0;
                                                resultForNoiseDedector=8l;
                                            }
                                            mEnxVadObserver.onNoiseDetected(jsonObject);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        }, config);

    }

    public void updateVadConfig(EnxVadConfig sUpdatedConfig) {
        // Does nothing until initVad has created the recorder. The settings are copied into a
        // newly built config before being applied.
        if (recorder != null) {
            config=  EnxVadConfig.newBuilder()
                    .setSampleRate(sUpdatedConfig.getSampleRate())
                    .setFrameSize(sUpdatedConfig.getFrameSize())
                    .setMode(sUpdatedConfig.getMode())
                    .setSilenceDurationMillis(sUpdatedConfig.getSilenceDurationMillis())
                    .setVoiceDurationMillis(sUpdatedConfig.getVoiceDurationMillis())
                    .build();
            recorder.updateConfig(config);
        }
    }

    /*
     * used to subscribe a stream added to the room or notify the observer of it
     * */
    private void triggerStreamAdded(final EnxStream stream) {

        try {
            if (isBreakoutRoom || isAsideRoom)
                subscribe(stream);
            else {
                // During a reconnect, returning streams are subscribed again directly rather than
                // offered to the app as new. Breakout and aside rooms always subscribe
                // automatically.
                if (eventState != null && eventState.has("reconnect") && eventState.getString("reconnect").equalsIgnoreCase("reconnect_in_progress")) {
                    subscribe(stream);

                } else {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mEnxRoomObserver != null) {

                                    mEnxRoomObserver.onStreamAdded(stream);
                                }

                            }
                        });

                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * used to pass a chat message to the published stream
     *
     * */
    private void triggerChatAdded(JSONObject data) {
        // Expects publishedStream to be set; it is dereferenced directly.
        this.publishedStream.receivedData(data);
    }

    /*
     * used to notify chair for floor request
     * */
    private void triggerReceivedFloorRequest(final JSONObject jsonObject) {

        // Floor requests are delivered only when an activity and a chair observer exist; otherwise
        // they are dropped.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFloorRequestReceived(jsonObject);

                    }
                }
            });
        }
    }
    private void triggerAcknowledgeProcessFloorRequest(final JSONObject jsonObject) {

        // Same delivery rule as floor requests: UI thread, and only with an activity and a chair
        // observer.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onProcessFloorRequested(jsonObject);

                    }
                }
            });
        }



    }

}
