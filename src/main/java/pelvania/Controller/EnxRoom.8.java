package pelvania.Controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room facade checks connection and room type, keeps per-operation state in eventState, and
 * forwards requests to signaling. It also manages the file-share fragment and the talker layout.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    private EnxSignaling enxSignaling;

    private String mToken;
    private String mMode;
    View view;
    private EnxFileShare fileShare;
    private List<JSONObject> availableFilesJSON, uploadsInProgress, downloadInProgress;
    private JSONObject fileObject;
    private boolean isAllUploadCancelled = false;
    private boolean isAllDownloadCancelled = false;

    private EnxRoomObserver mEnxRoomObserver;
    private int mScreenWidth;
    private int mScreenHeight;
    RelativeLayout layoutMostActiveTalker;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    private EnxRecyclerViewAdapter mEnxRecyclerViewAdapter;
    private List<EnxStream> activeTalkerList;
    private boolean isLeaderView;
    List<JSONObject> userData = new ArrayList<>();
    Timer userDataTimer;
    protected volatile Activity mActivity;
    protected  JSONObject eventState;
    protected  boolean isChatOnly,isBreakoutRoom;
    /**
     * This is static, so the flag is shared by every EnxRoom instance.
     */
    protected  static boolean mEnableTalkerNotification;
    private EnxTalkerNotificationObserver mEnxTalkerNotificationObserver;

    public void subscribeForTalkerNotification(boolean enable, EnxTalkerNotificationObserver talkerNotobserver) {

        try{
            // The flag and the observer are stored before the connection and chat-only checks, so
            // they keep the new values even when the request is refused.
            mEnableTalkerNotification = enable;
            JSONObject talkerNotitficationObject= new JSONObject();
            talkerNotitficationObject.put("id","speaker-notification");
            talkerNotitficationObject.put("enable",enable);
            mEnxTalkerNotificationObserver=talkerNotobserver;
            if(!isConnected()){
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            // With no signaling or no observer, nothing is sent and no error is reported.
            if (enxSignaling != null && mEnxTalkerNotificationObserver != null ){
                if(mEnableTalkerNotification) {

                    // The "subscribe_talker_notofication" entry in eventState tracks the request.
                    // A new subscribe is sent only when the entry is absent or holds the key's own
                    // name. The pending, stopping and subscribed states each report their own
                    // error. Any other value does nothing.
                    if(eventState.has("subscribe_talker_notofication") && !eventState.getString("subscribe_talker_notofication").equalsIgnoreCase("subscribe_talker_notofication")){

                        if(eventState.getString("subscribe_talker_notofication").equalsIgnoreCase("subscribe_talker_notofication_in_progress")){

                            reportEventError("Talker Notification subscription is in process", 5128, "Wait for completion of previous request before retrying");
                        }
                        else if(eventState.getString("subscribe_talker_notofication").equalsIgnoreCase("stop_subscribe_talker_notofication_in_progress")){

                            reportEventError("Talker Notification unsubscription is in process", 5129, "Wait for completion of previous request before retrying");
                        }
                        else if(eventState.getString("subscribe_talker_notofication").equalsIgnoreCase("subscribed_talker_notofication")){

                            reportEventError("Talker Notification has subscribed", 5130, "Talker Notification has all ready subscribed");
                        }
                    }
                    else {

                        enxSignaling.setAdvanceOption(talkerNotitficationObject);

                        eventState.put("subscribe_talker_notofication","subscribe_talker_notofication_in_progress");

                    }
                }
                else {

                    // Unsubscribe needs an entry in a state other than the key's own name. The two
                    // pending states are refused, and any other value sends the disable request.
                    if(eventState.has("subscribe_talker_notofication") && !eventState.getString("subscribe_talker_notofication").equalsIgnoreCase("subscribe_talker_notofication")){

                        if(eventState.getString("subscribe_talker_notofication").equalsIgnoreCase("subscribe_talker_notofication_in_progress")){

                            reportEventError("Talker Notification subscription is in process", 5128, "Wait for completion of previous request before retrying");

                        }else if(eventState.getString("subscribe_talker_notofication").equalsIgnoreCase("stop_subscribe_talker_notofication_in_progress")){

                            reportEventError("Talker Notification unsubscription is in process", 5129, "Wait for completion of previous request before retrying");

                        }else {

                            enxSignaling.setAdvanceOption(talkerNotitficationObject);

                            eventState.put("subscribe_talker_notofication", "subscribe_talker_notofication_in_progress");
                        }
                    }else {

                        reportEventError("Talker Notification is not subscribe", 5131, "Please subscribe the talker notification before unsubscribe");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void startStreaming(JSONObject streamSpec) {
        if(!isConnected()){
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        if(isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return;
        }
        if(!validateStreamingConfig(streamSpec)) {
            reportEventError("Invalid Stream Configuration", 5125, "Failed to start live streaming with invalid configuration parameter passed");
            return;
        }

        try{
            // A start is refused while one is pending or after streaming has begun. Any other
            // stored value, or no value, lets the request go out.
            if(eventState.has("streamingstart")){
                if(eventState.getString("streamingstart").equalsIgnoreCase("streamingstart_in_progress")){
                    reportEventError("Starting Live Streaming is in process",5121, "Wait for completion of previous request before retrying");
                }else if(eventState.getString("streamingstart").equalsIgnoreCase("streamingstarted")){
                    reportEventError("You have already started live streaming.",5122, "Live Streaming is in progress. Retrying to start live streaming is illegible");
                }else{
                    // The state moves to pending only after the request is handed to signaling.
                    // With no signaling, nothing changes and no error is reported.
                    if(enxSignaling!=null) {
                        enxSignaling.startStreaming(streamSpec);
                        eventState.put("streamingstart","streamingstart_in_progress");
                    }
                }
            }else{
                if(enxSignaling!=null) {
                    enxSignaling.startStreaming(streamSpec);
                    eventState.put("streamingstart","streamingstart_in_progress");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    public void stopStreaming(JSONObject streamSpec) {
        if(!isConnected()){
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        if(isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return;
        }
        // The spec passes the same validation as a start, so a stop with a spec that fails
        // validation is refused.
        if(!validateStreamingConfig(streamSpec)) {
            reportEventError("Invalid Stream Configuration", 5125, "Failed to start live streaming with invalid configuration parameter passed");
            return;
        }

        try{
            // A stop goes out only from "streamingstarted". Every other state reports 5123 or
            // 5124.
            if(eventState.has("streamingstart")){
                if(eventState.getString("streamingstart").equalsIgnoreCase("streamingstop_in_progress")){
                    reportEventError("Stopping Live Streaming is in process",5123, "Wait for completion of previous request before retrying");
                }else if(eventState.getString("streamingstart").equalsIgnoreCase("streamingstarted")){
                    if(enxSignaling!=null) {
                        enxSignaling.stopStreaming(streamSpec);
                        eventState.put("streamingstart","streamingstop_in_progress");
                    }
                }else{
                    reportEventError("Trying to stop live streaming before starting is not permitted",5124, "Live Streaming is neither being processed nor is in progress. Retrying to stop live streaming is illegible");
                }
            }else{

                reportEventError("Trying to stop live streaming before starting is not permitted",5124, "Live Streaming is neither being processed nor is in progress. Retrying to stop live streaming is illegible");

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void sendFiles(final boolean isBroadcast,final List<String> clientIdList, final Activity context){
        fileShareValidation();

        isAllUploadCancelled = false;

        // The fragment is created only once. FragmentTransaction.commit() runs later, so the
        // upload waits for onFragmentAvailable instead of running here.
        if (EnxFileShare.enxFileShare==null && fileObject!= null){
            View rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            fileShare = EnxFileShare.newInstance(mToken,fileObject);
            ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().add(rootView.getId(),fileShare,"fileShare-fragment").commit();
            fileShare.setFileListener(new EnxFileShare.FileShareChannel() {
                @Override
                public void onFragmentAvailable() {
                    setFileUploadListener(isBroadcast,clientIdList);
                    if(fileShare!=null){
                        fileShare.uploadFile();
                    }

                }

                @Override
                public void onFragmentDestroyed() {
                    if(fileShare!=null) {
                        fileShare.removeFragment();
                    }
                }

            });
        }else{
            setFileUploadListener(isBroadcast,clientIdList);
            if (fileShare!=null) {
                fileShare.uploadFile();
            }
        }
    }


    public void downloadFile(final JSONObject jsonObject, final boolean isAutoSave){
        fileShareValidation();

        isAllDownloadCancelled = false;

        // Without an "index" key the call does nothing and reports no error.
        if(jsonObject.has("index")){
            final int index = jsonObject.optInt("index");

            // The index must lie in 0..size-1. With 3 files, only 0, 1 and 2 are accepted.
            if(index < 0 || availableFilesJSON.size() <= index){
                reportEventError("File is not available for downloading", 1181, "File is not available for downloading.");
                return;
            }

            if (EnxFileShare.enxFileShare==null && fileObject!= null && availableFilesJSON != null){

                View rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

                fileShare = EnxFileShare.newInstance(mToken,fileObject);
                ((FragmentActivity)mActivity).getSupportFragmentManager().beginTransaction().add(rootView.getId(),fileShare,"fileShare-fragment").commit();
                // Download is deferred until the newly committed fragment is attached, as in
                // sendFiles. The job is recorded in downloadInProgress after the download call.
                fileShare.setFileListener(new EnxFileShare.FileShareChannel() {
                    @Override
                    public void onFragmentAvailable() {
                        try {
                            setFileDownloadListener(jsonObject,isAutoSave);
                            fileShare.downloadFile(availableFilesJSON.get(index),isAutoSave);
                            downloadInProgress.add(availableFilesJSON.get(index));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFragmentDestroyed() {
                        if(fileShare!=null) {
                            fileShare.removeFragment();
                        }
                    }

                });
            }else{

                setFileDownloadListener(jsonObject,isAutoSave);
                if (fileShare!=null) {
                    fileShare.downloadFile(availableFilesJSON.get(index),isAutoSave);
                }
            }

        }
    }
    public void cancelUpload(int jobId){
        if(uploadsInProgress.size() == 0){
            reportEventError("Upload can not be cancelled because it is already completed.", 5098, "Trying to cancel file upload after the file got uploaded");
            return;
        }

        boolean found = false;
        // Jobs are matched on "upJobId". optInt reads a missing key as 0, so a jobId of 0 matches
        // entries that lack it. An id that is not found is ignored without an error.
        for(int i=0; i<uploadsInProgress.size(); ++i){
            if(uploadsInProgress.get(i).optInt("upJobId") == jobId) {
                found = true;
                break;
            }
        }

        if(found) {
            fileShare.cancelUpload(false,jobId);
        }

    }
    public void cancelDownload(int jobId){

        if(downloadInProgress.size() == 0){
            reportEventError("Download already completed.", 5101, "Retrying to download file after download is completed");
            return;
        }

        boolean found = false;
        for(int i=0; i<downloadInProgress.size(); ++i){
            if(downloadInProgress.get(i).optInt("upJobId") == jobId) {
                found = true;
                break;
            }
        }

        if(found) {
            fileShare.cancelDownload(false,jobId);
        }
    }
    public void cancelAllUploads(){
        if(uploadsInProgress.size() == 0){
            reportEventError("Upload can not be cancelled because it is already completed.", 5098, "Trying to cancel file upload after the file got uploaded");
            return;
        }

        // The true flag with -1 asks the fragment to cancel every upload rather than one job.
        fileShare.cancelUpload(true,-1);

    }
    public void cancelAllDownloads(){

        if(downloadInProgress.size() == 0){
            reportEventError("Download already completed.", 5101, "Retrying to download file after download is completed");
            return;
        }

        fileShare.cancelDownload(true,-1);
    }

    public void adjustLayout(int width,int height){

        // The dimensions are stored before the early returns, so a later call made from elsewhere
        // still sees them.
        mScreenWidth = width;
        mScreenHeight = height;
        int height4LeaderView =0, width4LeaderView =0;

        if (mActivity == null) {
            return;
        }
        if(activeTalkerList==null){
            return;
        }
        if (mRecyclerView != null) {

            if (isLeaderView) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                RelativeLayout.LayoutParams mostactivetalkeParams = (RelativeLayout.LayoutParams) layoutMostActiveTalker.getLayoutParams();
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait leader view splits the height into fifths: the main talker gets 4,
                    // the strip gets 1. At 1000x2000 with 3 talkers, the main view is 1000x1600
                    // and the two tiles are 500x400. With any other count above 1, the tiles are
                    // 400x400 squares.
                    int maxHeightRatio =5;
                    int maxWidthRatio;
                    int tempHeight;
                    if (activeTalkerList.size() > 1) {
                        tempHeight = mScreenHeight / maxHeightRatio;
                        mostactivetalkeParams.height = tempHeight * 4;
                        mostactivetalkeParams.width = mScreenWidth;
                        if (activeTalkerList.size() == 3) {
                            maxWidthRatio = 2;
                            width4LeaderView = mScreenWidth / maxWidthRatio;
                            height4LeaderView = 1 * tempHeight;
                        } else {
                            width4LeaderView = 1 * tempHeight;
                            height4LeaderView = width4LeaderView;
                        }
                    } else {
                        // With a single talker the main view fills the screen and the tile sizes
                        // stay 0.
                        mostactivetalkeParams.height = mScreenHeight;
                        mostactivetalkeParams.width = mScreenWidth;
                    }

                    layoutMostActiveTalker.setLayoutParams(mostactivetalkeParams);

                    // Portrait drops the side-by-side rules so the strip is no longer placed to
                    // the right of the main view.
                    param.removeRule(RelativeLayout.RIGHT_OF);
                    param.removeRule(RelativeLayout.ALIGN_TOP);

                    mRecyclerView.setLayoutParams(param);
                    mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

                } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int maxHeightRatio;
                    // Landscape splits the width into fifths instead. At 2000x1000 with 3 talkers,
                    // the main view is 1600x1000 and the tiles are 400x500. Otherwise the tiles
                    // are 400x400.
                    int maxWidthRatio =5;
                    int tempWidth;
                    if (activeTalkerList.size() > 1) {
                        mostactivetalkeParams.height = mScreenHeight;
                        tempWidth = mScreenWidth / maxWidthRatio;
                        mostactivetalkeParams.width = tempWidth * 4;
                        if (activeTalkerList.size() == 3) {
                            maxHeightRatio = 2;
                            height4LeaderView = mScreenHeight / maxHeightRatio;
                            width4LeaderView = 1 * tempWidth;
                        } else {
                            height4LeaderView = 1 * tempWidth;
                            width4LeaderView = height4LeaderView;
                        }
                    } else {
                        mostactivetalkeParams.height = mScreenHeight;
                        mostactivetalkeParams.width = mScreenWidth;
                    }

                    layoutMostActiveTalker.setLayoutParams(mostactivetalkeParams);
                    // These rules place the strip to the right of the main view and align their
                    // tops.
                    param.addRule(RelativeLayout.RIGHT_OF,layoutMostActiveTalker.getId());
                    param.addRule(RelativeLayout.ALIGN_TOP,layoutMostActiveTalker.getId());

                    mRecyclerView.setLayoutParams(param);
                    mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                }
                // With no talkers, the layout params are already applied but no views are touched.
                if(activeTalkerList.size() == 0){
                    return;
                }
                EnxStream enxStream = activeTalkerList.get(0);
                layoutMostActiveTalker.setVisibility(View.VISIBLE);
                layoutMostActiveTalker.removeAllViews();

                // A view can have only one parent, and adding it while attached throws. It is
                // first removed from its current parent, which must be a RelativeLayout or the
                // cast throws.
                ViewGroup parentLayout = (ViewGroup) enxStream.mEnxPlayerView.getParent();
                if(parentLayout==null){
                    layoutMostActiveTalker.addView(enxStream.mEnxPlayerView);
                }else{
                    RelativeLayout layout=(RelativeLayout) parentLayout;
                    layout.removeView(enxStream.mEnxPlayerView);
                        layoutMostActiveTalker.addView(enxStream.mEnxPlayerView);
                }
                int length = activeTalkerList.size();
                if(length == 1){
                    return;
                }else{
                    mRecyclerView.setLayoutManager(mLinearLayoutManager);
                    // subList is a view backed by activeTalkerList. Structural changes to that
                    // list while the adapter holds this view make later access fail.
                    List<EnxStream> remaingStreams = activeTalkerList.subList(1,activeTalkerList.size());
                    mEnxRecyclerViewAdapter = new EnxRecyclerViewAdapter (mActivity, remaingStreams, mScreenHeight, mScreenWidth, true,this);
                    // The adapter is attached only when both tile sizes are nonzero.
                    if(width4LeaderView !=0 && height4LeaderView !=0 && activeTalkerList.size()>1) {
                        mEnxRecyclerViewAdapter.setListItemWidth(width4LeaderView);
                        mEnxRecyclerViewAdapter.setListItemHeight(height4LeaderView);
                        mRecyclerView.setAdapter(mEnxRecyclerViewAdapter);
                    }

                }

            } else {

                layoutMostActiveTalker.removeAllViews();
                layoutMostActiveTalker.setVisibility(View.GONE);

                // The grid has 2 columns. It scrolls vertically in portrait and horizontally in
                // landscape.
                mGridLayoutManager = new WrapContentGridLayoutManager(mActivity,2);
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                } else if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mGridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                }
                mRecyclerView.setLayoutManager(mGridLayoutManager);

                mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        // With exactly 2 talkers each tile spans both columns, so they stack.
                        // Otherwise a last item at an even position spans both. With 3 talkers,
                        // positions 0 and 1 share a row and 2 fills the next. With 4, no tile
                        // spans. A single talker fills the row.
                        if (activeTalkerList.size() == 2) {
                            return 2;
                        }else if (position == activeTalkerList.size()-1 && activeTalkerList.size() !=2 && position%2 == 0) {
                            return 2;
                        }
                        return 1;
                    }
                });
                mEnxRecyclerViewAdapter = new EnxRecyclerViewAdapter (mActivity, activeTalkerList, mScreenHeight, mScreenWidth, false, this);
                mRecyclerView.setAdapter(mEnxRecyclerViewAdapter);
            }
        }

    }

    public void sendMessage(String message,boolean broadcast,List<String> clients){
        if(!isConnected()){
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("broadcast",broadcast);
            jsonObject.put("msg",message);
            jsonObject.put("type","chat");
            // A non-broadcast message needs at least one client id.
            if(!broadcast){
                if(clients !=null && clients.size()>0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < clients.size(); i++) {
                        array.put(clients.get(i));
                    }
                    jsonObject.put("clients", array);
                }else{
                    if(mEnxRoomObserver!=null) {
                        JSONObject errObj = getCustomJsonObject("Invalid Client ID", 1155, "Failed to send message with an Invalid Client ID");
                        mEnxRoomObserver.onEventError(errObj);
                        reportErrorEventLogs("1155","event_send_message_failed","clients undefined",("broadcast:"+broadcast));
                        return;
                    }
                }
            }
            if (enxSignaling!=null) {
                enxSignaling.sendPrivateMessage(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sendUserData(JSONObject message,boolean broadcast,List<String> clients) {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("broadcast", broadcast);
            jsonObject.put("msg", message);
            jsonObject.put("type", "user_data");
            if (!broadcast) {
                if (clients != null && clients.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < clients.size(); i++) {
                        array.put(clients.get(i));
                    }
                    jsonObject.put("clients", array);
                } else {
                    if (mEnxRoomObserver != null) {
                        JSONObject errObj = getCustomJsonObject("Invalid Client ID", 1155, "Failed to send data with an Invalid Client ID");
                        mEnxRoomObserver.onEventError(errObj);
                        EnxRoom.this.reportErrorEventLogs("1155", "event_send_data_failed", "clients undefined", ("broadcast:" + broadcast));
                        return;
                    }
                }
            }
            // The limit is measured on the UTF-16BE encoding of the whole envelope, so every char
            // costs 2 bytes and the cap is about 50,000 chars. The broadcast, type and client ids
            // count toward it too. For example, a 60,000-char JSON string encodes to 120,000 bytes
            // and is rejected.
            if(jsonObject.toString().getBytes(StandardCharsets.UTF_16BE).length > 100000){
                reportEventError("Large Data", 5127, "Failed to handle larger text-data. Max allowed 100KB");
                return;
            }

            // User data is queued and sent later from the timer thread rather than sent here, so a
            // successful return does not mean it has been delivered.
            userData.add(jsonObject);

            // Only one timer drains the queue. It sends the oldest entry at once and then one per
            // second. Three calls made together go out at 0s, 1s and 2s. The tick at 3s finds the
            // queue empty and stops the timer.
            if(userDataTimer == null) {
                userDataTimer = new Timer();
                userDataTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (userData.size() > 0) {
                            if (userData.size() > 0) {
                                JSONObject jsonObject = userData.get(0);
                                if (enxSignaling != null) {
                                    enxSignaling.sendPrivateMessage(jsonObject);
                                }
                                // This removes the entry that was just sent, so each queued object
                                // goes out exactly once.
                                userData.remove(jsonObject);
                            }
                        } else{ // All queued data sent, stop the timer.
                            // Nulling the field after cancel lets the next sendUserData call start
                            // a fresh timer; a cancelled Timer cannot be scheduled again.
                            if(userDataTimer != null){
                                userDataTimer.cancel();
                                userDataTimer = null;
                            }
                        }
                    }
                },0,1000);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createBreakOutRoom(JSONObject data) {
        // Break-out requests are refused from inside a break-out room and in lecture mode, and
        // both cases report 5067.
        if(isBreakoutRoom || mMode.equalsIgnoreCase("lecture")){
            reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecture mode Rooms");
            return;
        }
        if (enxSignaling!=null) {
            enxSignaling.requestForCreateBreakOutRoom(data);
        }
    }

    public void createAndInviteBreakoutRoom(JSONObject data) {
        if(isBreakoutRoom || mMode.equalsIgnoreCase("lecture") ){
            reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecture mode Rooms");
            return;
        }
        if (enxSignaling!=null) {
            enxSignaling.requestForCreateAndInviteBreakOutRoom(data);
        }
    }

    public void joinBreakOutRoom(JSONObject requestId, JSONObject data) {
        if(isBreakoutRoom || mMode.equalsIgnoreCase("lecture") ){
            reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
            return;
        }
        if (enxSignaling!=null) {
            enxSignaling.requestForJoinBreakOutRoom(requestId,data);
        }
    }
}
