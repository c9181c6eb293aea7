package pelvania.Controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.enablex.vad.EnxVoiceRecorder;

import io.socket.client.Ack;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpSender;
import org.webrtc.VideoCapturer;

public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    /**
     * Observer that is notified of room connection events and errors.
     */
    private EnxRoomObserver mEnxRoomObserver;
    /**
     * A default variable to hold the Context Reference of an activity.
     */
    protected volatile Activity mActivity;

    /**
     * Defines the object which will receive event notifications about an stream associated with particular stream
     */

    private EnxStreamObserver mEnxStreamObserver;
    /**
     * Helper object that connects to the signaling service associated with the room.
     */
    private EnxSignaling enxSignaling;

    private JSONArray streams;
    private int attachRendererIndex = 0;

    public VideoCapturer mVideoCapturer;

    private final ExecutorService executor;

    /**
     * HashMap to keep a track of all the associated peer connection objects with this Room.
     */
    private HashMap<String, PeerConnection> peerConnectionHashMap;
    /**
     * HashMap to keep a track of all the local streams associated with this Room.
     */
    private final ConcurrentHashMap<String, EnxStream> mLocalStream;
    /**
     * HashMap to keep a track of all the Remote streams available associated with this Room.
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    /**
     * Tracks the state of socket events, used on reconnection.
     */
    protected JSONObject eventState;

    /**
     * Whether the local video is muted.
     */
    protected boolean isVideoMute = false;

    private String mVideoQuality;

    int totalStreamSubscriberCount = 0;

    protected JSONObject mPlayerConfiguration;

    protected boolean isChatOnly;

    protected boolean isAudioOnlyRoom;

    private EnxStream publishedStream;

    private MediaStream lMS;

    private boolean isPublish;

    private EnxStream canvasStream;

    private JSONObject canvasJsonObject;

    private MediaStream canvasMediaStream;
    private JSONObject screenSharedJsonObject;
    private boolean isSetTalkerCheck = false;
    private int audioTalkerCount;
    private int videoTalkerCount;
    private int talkerCountByUser = -1;

    RelativeLayout rootLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private EnxRecyclerViewAdapter mEnxRecyclerViewAdapter;
    private int mScreenHeight;

    private EnxUtilityManager mEnxUtilityManager = null;
    private int mScreenWidth;

    private Timer networkTimer;
    private int timeCount = 0;
    private int userTime = 45;

    private String currentNetwork;

    private PowerManager.WakeLock wl;
    private boolean proximitySensor = false;

    private int mMaxWidthSupported;
    private int mMaxHeightSupported;
    private int mFrameRate;

    private final List<JSONObject> subscribeSuccessOrFailedStream;

    protected static boolean stasEnable;
    private Timer statsTimer;

    private boolean activeTalker;
    private List<EnxStream> activeTalkerList;
    private EnxVoiceRecorder recorder ;
    private String processClientId;

    /**
     * Builds the two-column active-talker grid in rootLayout. The first stream's tile gets padding
     * and the selected background.
     */
    private RelativeLayout handleGridView(List<EnxStream> streamList) {
        if (streamList.size() > 0) {
            if (streamList.get(0).mEnxPlayerView != null) {
                streamList.get(0).mEnxPlayerView.setPadding(5, 5, 5, 5);
                streamList.get(0).mEnxPlayerView.setSelectedColorBackground();
            }
        }


        int height = mScreenHeight;
        int width = mScreenWidth;
        mGridLayoutManager = new WrapContentGridLayoutManager(mActivity, 2);
        // Portrait scrolls vertically and landscape horizontally. Any other orientation keeps the
        // layout manager's default.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }
        mRecyclerView.setLayoutManager(mGridLayoutManager);



        // With two columns, two talkers each get a full row. Otherwise only a last tile at an even
        // index spans both columns. For example, three talkers lay out as positions 0 and 1 at
        // span 1 and position 2 at span 2.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (activeTalkerList.size() == 2) {
                    return 2;
                } else {
                    if (position == activeTalkerList.size() - 1 && activeTalkerList.size() != 2) {
                        if (position % 2 == 0) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                    return 1;
                }
            }
        });

        mEnxRecyclerViewAdapter = new EnxRecyclerViewAdapter(mActivity, activeTalkerList, height, width, false, this);
        mRecyclerView.setAdapter(mEnxRecyclerViewAdapter);
        return rootLayout;

    }

    /**
     * Closes and removes a stream's peer connection, then notifies the stream. A local stream is
     * also unpublished when individualDestroy is true.
     */
    private void destroy(EnxStream stream, boolean individualDestroy) {
        try {
            mEnxUtilityManager
                    .d(EnxConstant.LogId, "stream removed before destroy :" + stream.getId()
                            + " : " + peerConnectionHashMap.size());
            mEnxUtilityManager.d(EnxConstant.LogId, "stream removed in destroy duringautoboxing:" + stream);

            if (stream == null) {
                return;
            }

            mEnxUtilityManager.d(EnxConstant.LogId, "stream removed checking stream:" + stream.pc);
            if (stream.pc != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "stream " + stream.getId() + " checking iceConnectionState " + stream.pc.iceConnectionState());
                // Connections that are not live (failed, disconnected or closed) are only closed.
                // Live ones are also disposed in group mode, except canvas streams.
                if (stream.pc.iceConnectionState() != PeerConnection.IceConnectionState.CONNECTED
                        && stream.pc.iceConnectionState() != PeerConnection.IceConnectionState.COMPLETED
                        && stream.pc.iceConnectionState() != PeerConnection.IceConnectionState.NEW && stream.pc.iceConnectionState() != PeerConnection.IceConnectionState.CHECKING) {
                    removeStream(stream);
                    stream.pc.close();
                    stream.pc = null;
                    mEnxUtilityManager.d(EnxConstant.LogId, "stream " + stream.getId() + " peerconnection closed");
                } else {
                    removeStream(stream);
                    stream.pc.close();
                    if (getMode().equalsIgnoreCase("group") && !stream.hasCanvas()) {
                        try {
                            stream.pc.dispose();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    stream.pc = null;
                    mEnxUtilityManager.d(EnxConstant.LogId, "stream " + stream.getId() + " peerconnection closed");
                }
            }

              // onDestroyed is skipped only when a reconnect state exists and is not "reconnect".
              if (eventState.has("reconnect")) {
                if (eventState.getString("reconnect").equalsIgnoreCase("reconnect")) {
                    stream.onDestroyed();
                }
            } else {
                stream.onDestroyed();
            }

            if (stream.isLocal() && individualDestroy) {
                unPublishStream(stream, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ack arrives off the UI thread, so the observer call is posted to mActivity. Canvas and
     * screen streams leave the publish state alone and never reach onUnPublishedStream.
     */
    private void unPublishStream(EnxStream stream, boolean isSuccess) {
        if (enxSignaling != null) {
            enxSignaling.unpublishStream("unpublish", stream.getId(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        if (isSuccess) {
                            if (!stream.hasCanvas() && !stream.hasScreen()) {
                                eventState.put("publish", "publish");
                                isPublish = false;
                            }

                            if (mActivity != null) {
                                reportSuccessEventLogs("0000", "event_stream_unpublish_success", "Stream Unpublished successfully");
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (!stream.hasCanvas() && !stream.hasScreen()) {
                                            if (mEnxRoomObserver != null) {
                                                mEnxRoomObserver.onUnPublishedStream(stream);
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Method to unsubscribe to particular Publisher Stream object.
     *
     * @param stream Object of the publisher EnxStream object which needs to be
     *               disabled.
     */

    private void disable(EnxStream stream) {
        // Only remote streams can be unsubscribed here; local streams are ignored.
        if (stream.isLocal()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (enxSignaling != null) {
                    enxSignaling.sendMessageSocket("unsubscribe", stream.getId(), new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                // Both outcomes mark the stream as unsubscribed and free to
                                // subscribe again. A failed ack also records {"fail": id} and
                                // reports it to the signaling server.
                                if (args[0] != null) {
                                    eventState.getJSONObject("unsubscribe").put(stream.getId(), "unsubscribe");
                                    eventState.getJSONObject("subscribe").put(stream.getId(), "subscribe");
                                    triggerUnSubscribedStream(stream);
                                } else {
                                    eventState.getJSONObject("unsubscribe").put(stream.getId(), "unsubscribe");
                                    eventState.getJSONObject("subscribe").put(stream.getId(), "subscribe");
                                    triggerUnSubscribedStream(stream);
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("fail", stream.getId());
                                        subscribeSuccessOrFailedStream.add(object);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    sendStreamInfoToSignalingServer(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The peer connection is torn down right after the request is sent, without
                    // waiting for the ack.
                    stream.pc.close();
                    stream.pc.dispose();
                    stream.onDisable();
                    mEnxUtilityManager.d(EnxConstant.LogId, "Unsubscribe Stream Successfully");
                }
            }
        });
    }

    /**
     * Renders all the stream available in the room.
     *
     * @param stream Object of remote stream to be rendered on Screen.
     */
    private void attachRenderer(EnxStream stream) {

        // Counts streams rendered since the last reset. The talker layout, audio routing and state
        // replay happen once, when the count reaches the number of entries in streams.
        attachRendererIndex++;
        triggerSubscribedStream(stream);

        if (activeTalker && attachRendererIndex == streams.length()) {
            attachRendererIndex = 0;
            parseActiveTalkerList();
            boolean flag = false;
            List<String> deviceList = getDevices();
            // A Bluetooth device is chosen over the earpiece whenever one is listed.
            for (int k = 0; k < deviceList.size(); k++) {
                if (deviceList.get(k).equalsIgnoreCase(EnxUtilityManager.AudioDevice.BLUETOOTH.name())) {
                    switchMediaDevice(EnxUtilityManager.AudioDevice.BLUETOOTH.name());
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                switchMediaDevice(EnxUtilityManager.AudioDevice.EARPIECE.name());
            }

            // Canvas and screen-share starts are replayed only after all streams are rendered, so
            // they reach a fully built view.
            if (canvasJsonObject != null) {
                triggerCanvasStarted(canvasJsonObject);
            }
            if (screenSharedJsonObject != null) {
                triggerScreenSharedStart(screenSharedJsonObject);
            }
            try {

                // The reconnect state moves from "reconnect_in_progress" to "reconnect" only after
                // the room state has been restored.
                if (eventState.has("reconnect") && eventState.getString("reconnect").equalsIgnoreCase("reconnect_in_progress")) {
                    reconnectStateMaintain();
                    eventState.put("reconnect", "reconnect");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-applies settings held locally to the new session after a reconnect. These are the talker
     * counts, video quality, floor request state and stats.
     */
    private void reconnectStateMaintain() {

        try {

            // In an audio-only room, every talker slot is audio and the video count is zero.
            if (isAudioOnlyRoom) {
                audioTalkerCount = talkerCountByUser;
                videoTalkerCount = 0;
                enxSignaling.setTalkerCount(audioTalkerCount, audioTalkerCount, videoTalkerCount, true);
                if (!publishedStream.muteSelfVideo) {
                    publishedStream.muteSelfVideoForAudioOnly(false);
                }
            }

            if (isSetTalkerCheck) {
                setTalkerCount(talkerCountByUser);
            }

            if (mVideoQuality != null && mVideoQuality.length() != 0) {
                for (Map.Entry<String, EnxStream> entry : getRemoteStreams().entrySet()) {

                    EnxStream remoteStream = entry.getValue();
                    String remoteStreamId = remoteStream.getId();
                    // Screen-share and canvas streams keep their own quality, so only ordinary
                    // remote streams are updated.
                    if (!remoteStream.hasScreen() && !remoteStream.hasCanvas()) {
                        if (enxSignaling != null) {
                            enxSignaling.setVideoQuality(mVideoQuality, remoteStreamId);
                        }
                    }
                }

            }

            if (eventState.has("requestfloor") && eventState.getString("requestfloor").equalsIgnoreCase("requestedfloor")) {
                eventState.put("requestfloor", "requestfloor");
            }

            if (eventState.has("subscribe_stats") && eventState.getString("subscribe_stats").equalsIgnoreCase("subscribed_stats")) {
                // In group mode, stats are tied to the published stream's id. Otherwise the fixed
                // key "localstream" is used.
                if (getMode().equalsIgnoreCase("group")) {
                    enxSignaling.enableStats(publishedStream.getId(), stasEnable);
                } else {
                    enxSignaling.enableStats("localstream", stasEnable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void onmEnxUtilityManagerDevicesChanged(EnxUtilityManager.AudioDevice audioDevice,
                                                    Set<EnxUtilityManager.AudioDevice> availableDevices) {
        mEnxUtilityManager
                .d(EnxConstant.LogId, "onmEnxUtilityManagerDevicesChanged: " + availableDevices + ", "
                        + "selected: " + audioDevice);
        triggerNotifyDeviceUpdate(4, audioDevice, null);

    }


    /**
     * Starts a one-second watchdog only when the network is "unknown" and no watchdog is running.
     * Repeated calls while it runs do nothing.
     */
    private void handleNetworkTimer(String newtworkType) {
        if (newtworkType.equalsIgnoreCase("unknown") && networkTimer == null) {
            networkTimer = new Timer();
            // The first tick runs at once, then every 1000 ms. With userTime at 45, the room gives
            // up after about 45 ticks (about 45 s) without a network.
            networkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // A finished reconnect ends the watchdog with no error.
                        if (eventState != null && (eventState.has("reconnect")) && (eventState.getString("reconnect").equalsIgnoreCase("reconnect"))) {
                            timeCount = 0;
                            networkTimer.cancel();
                            networkTimer = null;
                            mEnxUtilityManager.d(EnxConstant.LogId, "handleReconnect isReconnected " + "true");
                        } else {
                            // The network is still unknown after userTime ticks, so the room
                            // reports the connection as lost with error 1161.
                            if (timeCount == userTime && currentNetwork.equalsIgnoreCase("unknown")) {
                                mEnxUtilityManager
                                        .d(EnxConstant.LogId, "handleReconnect timeCount " + timeCount + " " + currentNetwork);
                                timeCount = 0;
                                networkTimer.cancel();
                                networkTimer = null;
                                onConnectionLostInRoom();
                                onRoomErrorInRoom(getCustomJsonObject("Network connection lost", 1161, "All attempts to reconnect to Server failed"), 0);
                            } else {
                                // The network came back before the limit, so the watchdog stops
                                // and a reconnect is started.
                                if (!currentNetwork.equalsIgnoreCase("unknown")) {
                                    mEnxUtilityManager
                                            .d(EnxConstant.LogId, "handleReconnect currentNetwork " + currentNetwork);
                                    timeCount = 0;
                                    networkTimer.cancel();
                                    networkTimer = null;
                                    onReconnect("NetworkConnectionChanged", "room error");
                                }
                                timeCount++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 0, 1000);
        }
    }

    /**
     * Subscribes to stream entries in the range [mStart, mEnd). The loop stops at the first index
     * checkAvailableStream rejects. Chat-only rooms never subscribe.
     */
    private void subscribeAllStream(int mEnd, int mStart) {
        if (!isChatOnly) {
            if (streams != null) {
                for (int streamCount = mStart; streamCount < mEnd; streamCount++) {

                    try {
                        totalStreamSubscriberCount = streams.length();
                        if (checkAvailableStream(streamCount, totalStreamSubscriberCount)) {
                            JSONObject sObj = streams.getJSONObject(streamCount);
                            EnxStream mEnxStream = EnxStream.parseJson(sObj, enxSignaling, mEnxStreamObserver);
                            if (sObj.has("layout")) {
                                mEnxStream.mStreamLayout = sObj.getString("layout");
                            }

                            // Entries without an id are skipped. A parse error on one index is
                            // logged and the loop moves to the next.
                            if (mEnxStream.getId() != null) {
                                mEnxStream.setLocal(false);
                                mEnxStream.enxRoom = this;
                                mEnxStream.setRemoteStreamJsonObject(sObj);
                                mRemoteStream.put(mEnxStream.getId(), mEnxStream);
                                triggerStreamAdded(mEnxStream);
                                mEnxUtilityManager.d(EnxConstant.LogId, "triggerStreamAdded :");
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "subscribeAllStream failed:");
            }

        }
    }


    /**
     * Near the ear, the wake lock is held and video is muted only if the proximity option is on.
     * An existing mute by the user is left as it is.
     */
    protected void onSensorNearState() {
        try {
            if (!wl.isHeld()) {
                wl.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (proximitySensor && !isVideoMute) {
            requestToMuteVideo(true);
        }
    }

    /**
     * Undoes onSensorNearState. Video is unmuted only when the user has not muted it.
     */
    protected void onSensorFarState() {
        try {
            if (wl.isHeld()) {
                wl.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (proximitySensor && !isVideoMute) {
            requestToMuteVideo(false);
        }

    }

    /**
     * The track is enabled at once, while the capturer restarts 100 ms later on the main thread.
     * Capture uses the stored maximum width, height and frame rate.
     */
    protected void startCapture() {
        if (!isAudioOnlyRoom) {
            if (publishedStream != null && publishedStream.getMedia() != null && publishedStream.getMedia().videoTracks.size() > 0) {
                publishedStream.getMedia().videoTracks.get(0).setEnabled(true);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mVideoCapturer != null) {
                                mVideoCapturer.startCapture(mMaxWidthSupported,
                                        mMaxHeightSupported, mFrameRate);

                            }
                            setPublisherResolution();

                            if (publishedStream.mEnxPlayerView != null) {
                                publishedStream.mEnxPlayerView.addAndRemoveAvatra(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 100);

            }
        }
    }

    /**
     * Disables the track at once, then stops the capturer and shows the avatar 100 ms later on the
     * main thread.
     */
    protected void stopCapture() {
        if (!isAudioOnlyRoom) {
            if (publishedStream != null && publishedStream.getMedia() != null && publishedStream.getMedia().videoTracks.size() > 0) {
                publishedStream.getMedia().videoTracks.get(0).setEnabled(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mVideoCapturer != null) {
                                stopLocalStas();
                            }
                            mVideoCapturer.stopCapture();

                            if (publishedStream.mEnxPlayerView != null) {
                                publishedStream.mEnxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                                publishedStream.mEnxPlayerView.addAndRemoveAvatra(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 100);
            }
        }

    }

    private void stopLocalStas() {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }

    }


    /**
     * Every sender is taken off each local peer connection before the stream is removed.
     * publishedStream is then reset to lMS with an empty id, and every local stream is dropped.
     */
    private void releaseFloor() {
        try {
            for (String key : mLocalStream.keySet()) {
                EnxStream stream = mLocalStream.get(key);
                if (stream != null && stream.isLocal() && stream.getMedia() != null) {
                        if (stream.pc != null) {
                        for (int k = 0; k < stream.pc.getSenders().size(); k++) {
                            RtpSender rtpSender = stream.pc.getSenders().get(k);
                                stream.pc.removeTrack(rtpSender);
                        }
                    }
                    streamRemoved(stream,true);
                   if(recorder != null){
                       recorder.stop();
                   }
                }
            }
            publishedStream.setMedia(lMS);
            publishedStream.setId("");
            mLocalStream.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void unPublishCanvas() {
        try {
            // Only the entry whose key matches the canvas id is removed. Removing while iterating
            // is allowed because mLocalStream is a ConcurrentHashMap.
            for (String key : mLocalStream.keySet()) {
                if (key.equalsIgnoreCase(canvasStream.getId())) {
                    EnxStream stream = mLocalStream.get(key);
                    if (stream != null && stream.isLocal() && stream.getMedia() != null) {
                        streamRemoved(stream,true);
                        canvasStream.setMedia(canvasMediaStream);
                        canvasStream.setId("");
                        mLocalStream.remove(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the client id before forwarding the request.
     */
    private void processFloorRequest(String streamId, String clientId) {
        processClientId = clientId;
        enxSignaling.processFloorRequest(streamId, clientId);
    }


    /**
     * Its result is the string "0", unlike the numeric result in getInfoJsonObject.
     */
    private JSONObject getJsonObject(String msg) {
        JSONObject objectReturn = new JSONObject();

        try {
            objectReturn.put("msg", msg);
            objectReturn.put("result", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objectReturn;

    }

    /**
     * Error payload in the form {msg, errorCode, desc}, for example {"Network connection lost",
     * 1161, ...}.
     */
    private JSONObject getCustomJsonObject(String msg, int errorCode, String desc) {
        JSONObject objectReturn = new JSONObject();

        try {
            objectReturn.put("msg", msg);
            objectReturn.put("errorCode", errorCode);
            objectReturn.put("desc", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objectReturn;

    }

    private JSONObject getInfoJsonObject(String msg, int result, String desc) {
        JSONObject objectReturn = new JSONObject();

        try {
            objectReturn.put("msg", msg);
            objectReturn.put("result", result);
            objectReturn.put("desc", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objectReturn;

    }


}
