package pelvania.Controller;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

public class EnxRoom implements  EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {


    protected volatile Activity mActivity;


    private  EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;

    protected boolean isBreakoutRoom;

    protected boolean isAsideRoom;

    private EnxRtc enxRtc;

    private VideoSource mVideoSource;

    protected boolean appIsInBackground;

    private boolean mVideoStopped = false;

    private boolean mRemoteVideoStopped = false;

    private int mMaxWidthSupported, mMaxHeightSupported, mMaxVideoLayers, mFrameRate;

    public VideoCapturer mVideoCapturer;

    private int audioTalkerCount, videoTalkerCount;

    private EnxUtilityManager mEnxUtilityManager = null;

    /**
     * Starts at -1. This value is passed as the talker count when going to the background and
     * coming back.
     */
    private int talkerCountByUser = -1;


    private Timer publishTimer, subscribeTimer, subscribeReadyTimer, statsTimer,reConnectTimer,networkTimer,disconnectingTimer,facialExpressionTimer;

    Timer userDataTimer;

    private EnxSignaling enxSignaling;

    protected JSONObject eventState;

    /**
     * State names are compared case-insensitively elsewhere in this class.
     */
    private volatile String mState = "kUninitialized";

    private boolean proximitySensor = false;

    private boolean mBatteryUpdate;

    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;

    private final  ConcurrentHashMap<String, EnxStream> mLocalStream;

    protected boolean isAudioOnlyRoom;

    private String clientName;

    private boolean isNetworkSwitch;

    protected boolean isChatOnly;

    private String previousNetwork;

    private String defaultPayload;

    private String changedPayload;
    private String localStreamID;
    private String mRoomId;

    private final JSONArray localAdvancedOptions,serverAdvancedOptions;

    private JSONArray userList;

    protected JSONObject subscriptionJsonObject;

    private EnxBatteryLevelReceiver mEnxBatteryLevelReceiver;

    private EnxBreakoutRoom enxBreakoutRoom;

    private  void updateUserList(final String role, String clientId){

        // A null clientId is ignored. Matching is case-insensitive, and every matching entry is
        // updated. An entry without clientId makes getString throw, which ends the scan.
        if(clientId!=null) {

            try {
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject clientObject = userList.getJSONObject(i);
                    if ((clientObject.getString("clientId")).equalsIgnoreCase(clientId)){
                        clientObject.put("role", role);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private  void updateUserList(final boolean audioMuted, String clientId){

        if(clientId!=null)
        {

            try {
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject clientObject = userList.getJSONObject(i);
                    if ((clientObject.getString("clientId")).equalsIgnoreCase(clientId)){
                        clientObject.put("audioMuted", audioMuted);
                    }


                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    private JSONObject parseAdvancedOptions(JSONObject advancedOptions){

        // When battery updates are on, an enabled battery_updates entry is appended in place to
        // the "options" array of the same object, which is then returned. The array is expected to
        // be present.
        if(mBatteryUpdate){
            JSONArray optionsArray = advancedOptions.optJSONArray("options");

            JSONObject enableObject = new JSONObject();
            try {
                enableObject.put("id", "battery_updates");
                enableObject.put("enable", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            optionsArray.put(enableObject);

        }

        return advancedOptions;

    }


    private boolean  switchNetwork(String currentNetwork) {

        // An unknown network type or lost connectivity counts as a switch. A new network type is
        // stored in previousNetwork.
        if (currentNetwork.equalsIgnoreCase("unknown") || !EnxUtils.isNetworkAvailable(mActivity)) {

            isNetworkSwitch = true;
            return true;
        } else {

            if(!currentNetwork.equalsIgnoreCase(previousNetwork)) {

                previousNetwork = currentNetwork;
                isNetworkSwitch = true;
                return true;
            }else if(currentNetwork.equalsIgnoreCase(previousNetwork)) {
                isNetworkSwitch = true;
                return true;
            }else {
                isNetworkSwitch = false;
                return false;
            }
        }

    }


    private void setLocalOptions(){

        try {
        for(int i=0;i< localAdvancedOptions.length();i++)
        {
            JSONObject temp = localAdvancedOptions.getJSONObject(i);
            if(temp.has("id") && temp.getString("id").equalsIgnoreCase("battery_updates")) {
                if (temp.optBoolean("enable")) {
                    // Enabling battery updates registers for the power connected/disconnected and
                    // battery low/okay broadcasts. It does so only when an activity is attached.
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
                    intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                    intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
                    intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);

                    mEnxBatteryLevelReceiver = new EnxBatteryLevelReceiver(mEnxAdvancedOptionsObserver,this,mEnxUtilityManager);

                    if (mActivity != null) {
                        mActivity.registerReceiver(mEnxBatteryLevelReceiver, intentFilter);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is told, and mBatteryUpdate changes, only if an
                                // observer is set when the UI thread runs this.
                                if(mEnxAdvancedOptionsObserver!=null){
                                mEnxAdvancedOptionsObserver.onAdvancedOptionsUpdate(getJsonObject("Battery updates event enabled"));
                                mEnxBatteryLevelReceiver.mBattery = true;
                                mBatteryUpdate = true;
                                }
                            }
                        });

                    }


                }else {
                    // The receiver is unregistered only when both an observer and a receiver
                    // exist.
                    if(mEnxAdvancedOptionsObserver!=null && mEnxBatteryLevelReceiver!=null) {
                        if(mActivity!=null ) {
                            mActivity.unregisterReceiver(mEnxBatteryLevelReceiver);
                        }
                    }

                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mEnxAdvancedOptionsObserver!=null) {
                                    mEnxAdvancedOptionsObserver.onAdvancedOptionsUpdate(getJsonObject("Battery updates event disabled"));
                                    mEnxBatteryLevelReceiver.mBattery = true;
                                    mBatteryUpdate = false;
                                }
                            }
                        });

                    }
                }
            }

        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void stopVideoTracksOnApplicationBackground(boolean stopAudio,boolean stopVideo){

        try
        {
            // A room that is not connected, or is chat-only, is left untouched, including
            // appIsInBackground and the proximity sensor.
            if(!isConnected()){
                return;
            }

            if(isChatOnly){
                return;
            }
            appIsInBackground = true;


            if(mEnxUtilityManager!=null && proximitySensor) {
                mEnxUtilityManager.stopProximitySensors();
            }


            if(!isAudioOnlyRoom) {

                try {
                if(subscriptionJsonObject!=null) {
                    // When both keys are present, the two checks together return whenever
                    // audio_video is false, whatever audio_only says. A non-boolean value throws,
                    // is caught, and the method carries on.
                    if (subscriptionJsonObject.has("audio_video") && subscriptionJsonObject.has("audio_only")) {
                        if (!subscriptionJsonObject.getBoolean("audio_only")) {
                            if (!subscriptionJsonObject.getBoolean("audio_video")) {
                                return;
                            }
                        }
                        if (subscriptionJsonObject.getBoolean("audio_only")) {
                            if (!subscriptionJsonObject.getBoolean("audio_video")) {
                                return;
                            }
                        }
                    }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }



                if(stopAudio) {

                    // mRemoteVideoStopped is the flag the foreground handler needs before it
                    // restores talker counts.
                    mRemoteVideoStopped = true;

                    if (enxSignaling != null) {

                        // Audio talkers are set to talkerCountByUser (initially -1) and video
                        // talkers to 0, so no remote video is received while in the background.
                        audioTalkerCount = talkerCountByUser;
                        videoTalkerCount = 0;
                        enxSignaling.setTalkerCount(audioTalkerCount, audioTalkerCount, videoTalkerCount, true);

                    }
                }



                if(stopVideo) {

                    // mVideoStopped is set only when a video source exists. The foreground handler
                    // restarts capture only if this flag is set.
                    if (mVideoSource != null) {
                        mVideoStopped = true;
                    }

                    if (mVideoCapturer != null) {


                        // Capture is stopped and self video muted when the selfmutevideo key is
                        // absent, or when it holds "selfmutevideo" in any case. Any other value
                        // leaves video running.
                        if(eventState.has("selfmutevideo"))
                        {
                            if(eventState.getString("selfmutevideo").equalsIgnoreCase("selfmutevideo")) {

                                stopLocalStas();
                                mVideoCapturer.stopCapture();
                                enxSignaling.muteSelfVideo();
                            }
                        }else {

                            stopLocalStas();
                            mVideoCapturer.stopCapture();
                            enxSignaling.muteSelfVideo();
                        }

                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public void startVideoTracksOnApplicationForeground(boolean startAudio,boolean startVideo){
        try {

            // Nothing is restored when disconnected or in a chat-only room, and appIsInBackground
            // stays unchanged in those cases.
            if(!isConnected()){
                return;
            }

            if(isChatOnly){
                return;
            }


            appIsInBackground = false;

            if(mEnxUtilityManager!=null && mActivity!=null && proximitySensor) {
                mEnxUtilityManager.startProximitySensors(mActivity.getApplicationContext());

            }


            if(!isAudioOnlyRoom) {

                try {
                if(subscriptionJsonObject!=null) {
                    if (subscriptionJsonObject.has("audio_video") && subscriptionJsonObject.has("audio_only")) {
                        if (!subscriptionJsonObject.getBoolean("audio_only")) {
                            if (!subscriptionJsonObject.getBoolean("audio_video")) {
                                return;
                            }
                        }
                        if (subscriptionJsonObject.getBoolean("audio_only")) {
                            if (!subscriptionJsonObject.getBoolean("audio_video")) {
                                return;
                            }
                        }
                    }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                if(startAudio) {

                    // Talker counts are restored only if the background handler had cut them.
                    if(enxSignaling!=null && mRemoteVideoStopped) {

                        mRemoteVideoStopped = false;
                        audioTalkerCount = talkerCountByUser;
                        videoTalkerCount = talkerCountByUser;
                        enxSignaling.setTalkerCount(audioTalkerCount,audioTalkerCount,videoTalkerCount,true);

                    }
                }


                if(startVideo) {

                    // Restarts only video that the background handler stopped, resetting the flag
                    // first.
                    if (mVideoSource != null && mVideoStopped) {
                        mVideoStopped = false;

                        if (mVideoCapturer != null) {

                            if(eventState.has("selfmutevideo"))
                            {
                                if(eventState.getString("selfmutevideo").equalsIgnoreCase("selfmutevideo")) {

                                    // Capture restarts with the stored maximum size and frame
                                    // rate, and the publisher resolution is reapplied after the
                                    // unmute.
                                    mVideoCapturer.startCapture(mMaxWidthSupported, mMaxHeightSupported, mFrameRate);

                                    enxSignaling.unMuteSelfVideo();
                                    setPublisherResolution();
                                }
                            }else {

                                mVideoCapturer.startCapture(mMaxWidthSupported, mMaxHeightSupported, mFrameRate);


                                enxSignaling.unMuteSelfVideo();
                                setPublisherResolution();
                            }


                        }


                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void disconnectingConnection(int cause){

        try
        {
            // All timers are cancelled before the state check, so they stop even when the room is
            // already disconnected or disconnecting.
            if (disconnectingTimer != null) {
                disconnectingTimer.cancel();
                disconnectingTimer = null;
            }

            if (statsTimer != null) {
                statsTimer.cancel();
                statsTimer = null;
            }

            if (publishTimer != null) {
                publishTimer.cancel();
                publishTimer = null;
            }

            if (subscribeTimer != null) {
                subscribeTimer.cancel();
                subscribeTimer = null;
            }

            if (subscribeReadyTimer != null) {
                subscribeReadyTimer.cancel();
                subscribeReadyTimer = null;
            }

            if(reConnectTimer!=null){
                reConnectTimer.cancel();
                reConnectTimer = null;
                }

            if(networkTimer!=null){
                networkTimer.cancel();
                networkTimer = null;
                }

            if(userDataTimer!=null){
                userDataTimer.cancel();
                userDataTimer = null;
            }

            if(facialExpressionTimer!=null){
                facialExpressionTimer.cancel();
                facialExpressionTimer = null;
            }

            if(mEnxUtilityManager!=null){
                // The utility manager is stopped only for the main room. Breakout and aside rooms
                // leave it running.
                if(!isBreakoutRoom && !isAsideRoom){
                    mEnxUtilityManager.stop();
                    }
                }

            // Uninitialized, disconnected and disconnecting states skip doDisconnect. A connecting
            // room falls through and is disconnected.
            if (mState.equalsIgnoreCase("kUninitialized")) {
                return;
            } else if (mState.equalsIgnoreCase("kDisconnected")) {
                return;
            } else if (mState.equalsIgnoreCase("kDisconnecting")) {
                return;
            } else if (mState.equalsIgnoreCase("kConnecting")) {
                //Skip
            }

            doDisconnect(cause);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sorts options by id, case-insensitively. The two resolution/bandwidth ids go to the server
     * list, and battery_updates goes to the local list. Other ids, and entries without an id, are
     * ignored. Repeated ids are appended again.
     */
    private void parseOptions(JSONArray advancedOptions)
    {
            try {
                for(int i=0;i< advancedOptions.length();i++)
                {
                    JSONObject temp = advancedOptions.getJSONObject(i);
                    if(temp.has("id")) {
                        String id = temp.getString("id");
                        if (id.equalsIgnoreCase("notify-video-resolution-change")) {
                            serverAdvancedOptions.put(temp);

                        }else if (id.equalsIgnoreCase("publisher-video-bw-update")) {
                            serverAdvancedOptions.put(temp);
                        }else if (id.equalsIgnoreCase("battery_updates")) {
                            localAdvancedOptions.put(temp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    private JSONObject setFileObject(JSONObject fileOptions, String call_num, String conf_num) throws JSONException {

        JSONObject fileSharing = new JSONObject();

        JSONObject fsDetails = new JSONObject();
        // optString turns missing keys into empty strings, and every value, port and maxSize
        // included, is sent as a string.
        fsDetails.put("hostName",fileOptions.optString("hostName"));
        fsDetails.put("port", fileOptions.optString("port"));
        fsDetails.put("ssl", fileOptions.optString("ssl"));
        fsDetails.put("url", fileOptions.optString("url"));
        fsDetails.put("maxSize", fileOptions.optString("maxSize"));


        JSONObject callInfo = new JSONObject();
        // call_num carries the local stream id, while the call_num argument is sent as service_id.
        callInfo.put("call_num",localStreamID);
        callInfo.put("room_id", mRoomId);
        callInfo.put("service_id", call_num);
        callInfo.put("conf_num", conf_num);
        callInfo.put("userName",clientName);



        fileSharing.put("isMobile",true);
        // The same callInfo object is placed both inside fsDetails and at the top level.
        fsDetails.put("callInfo",callInfo);

        fileSharing.put("fsDetails",fsDetails);



        fileSharing.put("callInfo",callInfo);


        return fileSharing;

    }



    private void doDisconnect(final int cause) {

        // The state is set first, so a second disconnectingConnection call made while this one
        // runs returns early.
        mState = "kDisconnecting";

        Set<String> keyset = mRemoteStream.keySet();

        mEnxUtilityManager.d(EnxConstant.LogId, "keyset size : " + keyset.size());
        // Removal is reported for every remote stream before the map is cleared, so listeners
        // still receive each stream object.
        for (String key : keyset) {

            triggerStreamRemoved(mRemoteStream.get(key), key);

        }

        if (mRemoteStream != null) {
            if (mRemoteStream.size() > 0) {
                mRemoteStream.clear();
            }
        }

        mEnxUtilityManager.d(EnxConstant.LogId, "remoteStream cleared : " + mRemoteStream.size() + " mLocalStream size " + mLocalStream.size());

        // With a local stream present, unpublish is sent before the signaling connection closes.
        // In this branch the state becomes kDisconnected only after the objects are destroyed.
        // Without a local stream, it changes before.
        if(mLocalStream.size() > 0){

            unpublish();
            if (enxSignaling != null) {
                enxSignaling.disconnect();
            }

            destroyAllObject(cause);

            mState = "kDisconnected";

        }else{

            if (enxSignaling != null) {
                enxSignaling.disconnect();
            }

            mState = "kDisconnected";

            destroyAllObject(cause);

        }

    }



    protected void  setRtcObject(EnxRtc enxRtc){
        this.enxRtc = enxRtc;

    }

    protected  void setBreakoutRoom(EnxBreakoutRoom enxBreakoutRoom){
        // Only the first breakout room given is kept; later calls are ignored.
        if(this.enxBreakoutRoom == null) {
            this.enxBreakoutRoom = enxBreakoutRoom;
        }

    }


    /**
     * Rewrites an SDP line by line and always re-terminates each line with CRLF. With a null
     * codec, type is the bandwidth value for a b=AS line in each video section. With
     * "switchMediaCodec", one payload type is removed from the video m-line together with its
     * attribute lines. With "simulcast", extra SSRC groups are added per video layer.
     */
    private SessionDescription modifySDP(SessionDescription sdp, String codec, String type){

        int maxVideoLayers;
        long temp = 0;
        maxVideoLayers = mMaxVideoLayers;



        StringBuffer stringBuffer = new StringBuffer();

        if (codec == null) {

            List<Integer> myList = new ArrayList<Integer>();

            String[] newlines = sdp.description.split("\r\n");


            for (int i = 0; i < newlines.length; i++) {

                // Get the media line information.
                // e.g.: m=video 9 UDP/TLS/RTP/SAVPF 100 101 107 116 117 96

                if ((newlines[i].startsWith("m=video"))) {
                    stringBuffer.append(newlines[i]);
                    stringBuffer.append("\r\n");
                    // b=AS is placed right after the m=video line, so the limit applies to the
                    // video section only.
                    stringBuffer.append("b=AS:"+type);
                    stringBuffer.append("\r\n");


                }else {
                    myList.add(i);
                    stringBuffer.append(newlines[i]);
                    stringBuffer.append("\r\n");
                }

            }


            return new SessionDescription(sdp.type, stringBuffer.toString());
        }

        if (type.equalsIgnoreCase("switchMediaCodec")) {

            // "default" removes changedPayload, and any other codec removes defaultPayload. If the
            // payload to remove is null, the SDP is returned unchanged.
            if (codec.equalsIgnoreCase("default")) {

                if(changedPayload!=null){

                    List<Integer> myList = new ArrayList<Integer>();
                    String[] newlines = sdp.description.split("\r\n");

                    for(int i=0; i<newlines.length; i++) {
                        // Get the media line information.
                        // e.g.: m=video 9 UDP/TLS/RTP/SAVPF 100 101 107 116 117 96


                        if (newlines[i].startsWith("m=video")) {


                            myList.add(i);
                            // The payload number is removed by plain substring replacement, and
                            // the double space left behind is collapsed. For example, "... 100 101
                            // 107 116" without "107" becomes "... 100 101 116".
                            if (newlines[i].contains(changedPayload)) {
                                newlines[i] = newlines[i].replace(changedPayload, "");
                            }
                            if (newlines[i].contains("  ")) {
                                newlines[i] = newlines[i].replace("  ", " ");
                            }

                            stringBuffer.append(newlines[i]);
                            stringBuffer.append("\r\n");
                        }
                        // Drop the attribute lines of the removed payload type
                        // e.g.: a=rtpmap:107 H264/90000
                        else if ((newlines[i].startsWith("a=rtpmap:" + changedPayload)) || (newlines[i].startsWith("a=fmtp:" + changedPayload)) || (newlines[i].startsWith("a=rtcp-fb:" + changedPayload))) {
                        } else {
                            myList.add(i);
                            stringBuffer.append(newlines[i]).append("\r\n");
                        }
                    }
                }else {
                    return sdp;
                }

            }else {
               if(defaultPayload!=null) {

                   List<Integer> myList = new ArrayList<Integer>();
                   String[] newlines = sdp.description.split("\r\n");

                   for (int i = 0; i < newlines.length; i++) {
                       // Get the media line information.
                       // e.g.: m=video 9 UDP/TLS/RTP/SAVPF 100 101 107 116 117 96


                       if (newlines[i].startsWith("m=video")) {

                           myList.add(i);
                           if (newlines[i].contains(defaultPayload)) {
                               newlines[i] = newlines[i].replace(defaultPayload, "");
                           }
                           if (newlines[i].contains("  ")) {
                               newlines[i] = newlines[i].replace("  ", " ");
                           }

                           stringBuffer.append(newlines[i]);
                           stringBuffer.append("\r\n");
                       }
                       // Drop the attribute lines of the removed payload type
                       // e.g.: a=rtpmap:107 H264/90000
                       else if ((newlines[i].startsWith("a=rtpmap:" + defaultPayload)) || (newlines[i].startsWith("a=rtcp-fb:" + defaultPayload))) {
                       } else {
                           myList.add(i);
                           stringBuffer.append(newlines[i]).append("\r\n");
                       }
                   }
               }else {
                   return sdp;
               }

            }
        }else if (type.equalsIgnoreCase("simulcast")) {

            // Simulcast rewriting runs only with more than one layer. The SSRC arithmetic below
            // covers layer counts 2 and 3.
            if (maxVideoLayers > 1) {

                List<Integer> myList = new ArrayList<Integer>();

                String[] newlines = sdp.description.split("\r\n");

                long first = 0;
                long second = 0;
                long ssrc1 = 0;
                long ssrc2 = 0;
                int temp1 = 0;
                int count = 1000;


                for (int i = 0; i < newlines.length; i++) {
                    // Get the media line information.
                    // e.g.: m=video 9 UDP/TLS/RTP/SAVPF 100 101 107 116 117 96

                    if ((newlines[i].startsWith("a=ssrc-group:FID"))) {

                        // Each FID group line is read as "a=ssrc-group:FID <first> <second>".
                        // Extra layers get SSRCs spaced by count (1000). For example, with 3
                        // layers and "FID 1111 2222", the SIM line is "a=ssrc-group:SIM 1111 2111
                        // 3111".
                        String[] split = newlines[i].split(" ");
                        if (split.length > 1) {
                            String ssrc5 = split[1];
                            String ssrc6 = split[2];
                            first = Long.parseLong(ssrc5);
                            second = Long.parseLong(ssrc6);
                            temp = Long.parseLong(ssrc5);
                            if (maxVideoLayers == 2) {
                                ssrc1 = temp + count;
                                stringBuffer.append("a=ssrc-group:SIM" + " " + temp + " " + ssrc1);
                                stringBuffer.append("\r\n");
                            } else if (maxVideoLayers == 3) {
                                ssrc1 = temp + count;
                                ssrc2 = ssrc1 + count;
                                stringBuffer.append("a=ssrc-group:SIM" + " " + temp + " " + ssrc1 + " " + ssrc2);
                                stringBuffer.append("\r\n");
                            }
                        }

                        // The original FID line is kept after the new SIM line. One extra FID pair
                        // follows for each extra layer, with both SSRCs shifted by 1000 per layer.
                        // For example, 1111/2222 gives "FID 2111 3222" and then "FID 3111 4222".
                        stringBuffer.append(newlines[i]);
                        stringBuffer.append("\r\n");

                        long nextFirst = first;
                        long nextSecond = second;
                        for (int j = 0; j < maxVideoLayers - 1; j++) {
                            nextFirst = nextFirst + count;
                            nextSecond = nextSecond + count;

                            stringBuffer.append("a=ssrc-group:FID" + " " + nextFirst + " " + nextSecond);
                            stringBuffer.append("\r\n");

                        }
                        // Only the position of the last FID line is kept, so the copied ssrc lines
                        // below come from the last video FID group in the description.
                        temp1 = i;

                    } else {
                        stringBuffer.append(newlines[i]);
                        stringBuffer.append("\r\n");
                    }


                }
                // Duplicate the four ssrc lines that follow the FID group for each extra layer
                if (maxVideoLayers > 1) {

                    // For each extra layer this copies the four lines directly after the FID line
                    // twice. The first copy is for the layer's primary SSRC (ssrc1 or ssrc2), the
                    // second for its repair SSRC (second + 1000 or second + 2000). Only the value
                    // of the first original SSRC is replaced. These lines are appended after the
                    // last original line.
                    for (int i = 0; i < (maxVideoLayers - 1); i++) {
                        long ssrc7 = 0;
                        for (int l = 0; l < 2; l++) {
                            if (i == 0) {
                                if (l == 0) {
                                    ssrc7 = ssrc1;
                                } else {
                                    ssrc7 = second + count;
                                }
                            } else if (i == 1) {
                                if (l == 0) {
                                    ssrc7 = ssrc2;
                                } else {
                                    ssrc7 = second + count + count;
                                }
                            }

                            // The four lines after the FID group are expected to be the a=ssrc
                            // lines of its first SSRC. They are copied in their original order.
                            for (int n = 0; n < 4; n++) {
                                if (n == 0) {
                                    String ssrcEditor = String.valueOf(temp);
                                    String ssrc8 = String.valueOf(ssrc7);
                                    stringBuffer.append(newlines[temp1 + 1].replace(ssrcEditor, ssrc8));
                                    stringBuffer.append("\r\n");

                                } else if (n == 1) {
                                    String ssrcEditor = String.valueOf(temp);
                                    String ssrc8 = String.valueOf(ssrc7);
                                    stringBuffer.append(newlines[temp1 + 2].replace(ssrcEditor, ssrc8));
                                    stringBuffer.append("\r\n");

                                } else if (n == 2) {
                                    String ssrcEditor = String.valueOf(temp);
                                    String ssrc8 = String.valueOf(ssrc7);
                                    stringBuffer.append(newlines[temp1 + 3].replace(ssrcEditor, ssrc8));
                                    stringBuffer.append("\r\n");
                                } else if (n == 3) {
                                    String ssrcEditor = String.valueOf(temp);
                                    String ssrc8 = String.valueOf(ssrc7);
                                    stringBuffer.append(newlines[temp1 + 4].replace(ssrcEditor, ssrc8));
                                    stringBuffer.append("\r\n");
                                }
                            }

                        }
                    }
                }

            }
        }
        return new SessionDescription(sdp.type, stringBuffer.toString());
    }

}
