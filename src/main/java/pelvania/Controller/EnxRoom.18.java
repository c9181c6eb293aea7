package pelvania.Controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.enablex.vad.EnxVadObserver;
import com.enablex.vad.EnxVoiceRecorder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

/**
 * Controls one room's media, peer connections and views. It also receives signaling events and
 * clicks from the talker grid.
 */
public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {

    protected static boolean stasEnable;
    private List<EnxStream> activeTalkerList;
    private AudioSource audioSource;
    private EnxStream canvasStream;
    private EnxBreakoutRoom enxBreakoutRoom;
    private EnxCustomDataStorageObserver enxCustomDataStorageObserver;
    private EnxRoomMuteUserObserver enxRoomMuteUserObserver;
    private EnxSignaling enxSignaling;
    private EnxUpdateLayoutObserver enxUpdateLayoutObserver;
    protected JSONObject eventState;
    private EnxFileShare fileShare;
    protected boolean isAsideRoom;
    protected boolean isBreakoutRoom;
    protected boolean isForceTurn;
    private EnxStream localAnswerStream;
    protected volatile Activity mActivity;
    protected AudioTrack mAudioTrack;
    private VideoCapturer mCanvasVideoCapturer;
    private EnxAnnotationBar mEnxAnnotationSharingBar;
    private EnxAsideRoomObserver mEnxAsideRoomObserver;
    private EnxBandwidthObserver mEnxBandwidthObserver;
    private EnxBatteryLevelReceiver mEnxBatteryLevelReceiver;
    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;
    private EnxCanvasObserver mEnxCanvasObserver;
    private EnxChairControlObserver mEnxChairControlObserver;
    private EnxLiveStreamingObserver mEnxLiveStreamingObserver;
    private EnxLogsObserver mEnxLogsObserver;
    private EnxMuteRoomObserver mEnxMuteRoomObserver;
    private EnxNetworkObserever mEnxNetworkObserver;
    private EnxReconnectObserver mEnxReconnectObserver;
    private EnxRecordingObserver mEnxRecordingObserver;
    private EnxRecyclerViewAdapter mEnxRecyclerViewAdapter;
    private EnxScreenShareObserver mEnxScreenShareObserver;
    private EnxStatsObserver mEnxStatsObserver;
    private EnxSwitchRoomObserver mEnxSwitchRoomObserver;
    private EnxTalkerObserver mEnxTalkerObserver;
    private EnxVadObserver mEnxVadObserver;
    private GridLayoutManager mGridLayoutManager;
    private int mMaxHeight;
    private int mMaxWidth;
    private RecyclerView mRecyclerView;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mSelfMaxBW;
    private int mServerMaxVideoBW;
    public VideoCapturer mVideoCapturer;
    private VideoSource mVideoSource;
    private EnxMergeRoom mergeRoom;
    private HashMap<String, PeerConnection> peerConnectionHashMap;
    private EnxStream publishedStream;
    private EnxVoiceRecorder recorder;
    private PeerConnectionFactory sFactory;
    int statsbitrate;
    private WindowManager wm;
    private boolean mVideoStopped = false;
    private PeerConnectionFactory.Options options = null;
    private PeerConnection pc_local = null;
    private EnxUtilityManager mEnxUtilityManager = null;
    private boolean roomError = false;
    /**
     * Concurrent maps, since streams are added and removed from signaling and WebRTC callbacks as
     * well as from app calls.
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream;
    private final ConcurrentHashMap<String, EnxStream> mLocalStream;
    private final ArrayList<PeerConnection.IceServer> mIceServers;
    private final HashMap<String, MyPcObserver> pcObserverHashMap;
    private EnxRoomObserver mEnxRoomObserver;
    private EnxStreamObserver mEnxStreamObserver;
    private EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;

    private void doUnpublish(EnxStream mStream) {

        if (mStream != null) {
            if (mStream.isLocal() && mStream.getMedia() != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "local stream iceconnection : " + mStream.pc.iceConnectionState());
                // Unpublishing only goes ahead once ICE has at least started (CHECKING) or has
                // connected, dropped or failed. In NEW, COMPLETED or CLOSED the method returns
                // here, which also skips removing the stream from mLocalStream below.
                if (mStream.pc.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED ||
                        mStream.pc.iceConnectionState() == PeerConnection.IceConnectionState.DISCONNECTED ||
                        mStream.pc.iceConnectionState() == PeerConnection.IceConnectionState.FAILED ||
                        mStream.pc.iceConnectionState() == PeerConnection.IceConnectionState.CHECKING) {
                } else {
                    return;
                }
                try {
                    if (!mStream.hasCanvas() && !mStream.hasScreen()) {
                        // Only a plain camera stream marks publishing as in progress. Canvas and
                        // screen streams leave eventState unchanged.
                        eventState.put("publish", "unpublish_in_progress");
                    }
                    // Every sender's track is removed from the connection before the stream is
                    // torn down.
                    for (int i = 0; i < mStream.pc.getSenders().size(); i++) {

                        RtpSender sender = ((RtpSender) mStream.pc.getSenders().get(i));
                        mStream.pc.removeTrack(sender);

                    }
                    streamRemoved(mStream, false);
                    mEnxUtilityManager.d(EnxConstant.LogId, "Unpublish Successfully");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mStream != null) {
            // This applies to any non-null stream, local or remote, unless the ICE check above
            // returned early.
            mLocalStream.remove(mStream.getId());
        }
    }

    /**
     * Releases renderers, media, capturers, the signaling socket and the peer factory, then
     * reports the disconnect. Everything runs in one try block, so an exception stops all the
     * steps after it.
     */
    private void destroyAllObject(int roomState) {
        try {
            if (mRemoteStream != null) {
                for (Map.Entry<String, EnxStream> entry : mRemoteStream.entrySet()) {
                    EnxStream stream = entry.getValue();
                    if (stream.mEnxPlayerView != null) {
                        // The renderer is detached before the view is released, so no frames are
                        // delivered to a released view.
                        stream.detachRenderer();
                        stream.mEnxPlayerView.release();
                        stream.mEnxPlayerView = null;
                    }

                }
            }

            if (recorder != null) {
                recorder.stop();
                recorder = null;
            }
            if (publishedStream != null) {
                if (publishedStream.getMedia() != null) {
                    publishedStream.getMedia().dispose();
                }
            }
            if (publishedStream != null) {
                if (publishedStream.mEnxPlayerView != null) {
                    publishedStream.detachRenderer();
                    publishedStream.mEnxPlayerView.release();
                    publishedStream.mEnxPlayerView = null;
                }
            }
            if (canvasStream != null) {
                if (canvasStream.mEnxPlayerView != null) {
                    canvasStream.detachRenderer();
                    canvasStream.mEnxPlayerView.clearImage();
                    canvasStream.mEnxPlayerView.release();
                    canvasStream.mEnxPlayerView = null;
                }
            }

            mEnxUtilityManager.d(EnxConstant.LogId, "Closing audio source.");
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (mAudioTrack != null) {
                try {
                    mAudioTrack.dispose();
                    mAudioTrack = null;
                } catch (Exception e) {
                    mAudioTrack = null;
                    e.printStackTrace();
                }
            }

            mEnxUtilityManager.d(EnxConstant.LogId, "Stopping capture.");
            if (mVideoCapturer != null) {
                mVideoCapturer.dispose();
            }
            mVideoCapturer = null;
            if (mCanvasVideoCapturer != null) {
                mCanvasVideoCapturer.dispose();
            }
            mCanvasVideoCapturer = null;

            mEnxUtilityManager.d(EnxConstant.LogId, "Stopping video source.");
            // The source is not disposed again when video was already stopped. The reference is
            // cleared either way.
            if (mVideoSource != null && !mVideoStopped) {
                mVideoSource.dispose();
            }
            mVideoSource = null;
            options = null;
            mEnxUtilityManager.d(EnxConstant.LogId, "kEventState removing ");

            // The flag is static, so clearing it here turns stats off for every room instance.
            stasEnable = false;

            // mActivity is needed to unregister the receiver. This must run before
            // destroyAllObservers, which clears mActivity and the observers.
            if (mEnxAdvancedOptionsObserver != null && mEnxBatteryLevelReceiver != null && mActivity != null) {
                mActivity.unregisterReceiver(mEnxBatteryLevelReceiver);
            }

            if (mEnxAnnotationSharingBar != null) {
                wm.removeView(mEnxAnnotationSharingBar);
                mEnxAnnotationSharingBar = null;
            }

            if (fileShare != null) {
                fileShare.removeFragment();
                fileShare = null;
            }

            mEnxUtilityManager.d(EnxConstant.LogId, "Socket closing ");
            if (enxSignaling != null) {
                enxSignaling.closeSocket();
                enxSignaling = null;
            }

            // Clears the log file, the buffered log entries and the event logger token.
            if (!isBreakoutRoom || !isAsideRoom) {
                if (mEnxUtilityManager != null) {
                    mEnxUtilityManager.closeFile();
                    mEnxUtilityManager.bufferStore.removeAll(mEnxUtilityManager.bufferStore);
                    mEnxUtilityManager.setEventLoggerToken(null);
                }
            }

            // Facial expression processing is stopped before the peer factory is disposed.
            stopFacialExpression();

            if (sFactory != null) {
                sFactory.dispose();
                sFactory = null;
            }

            // Exactly one disconnect callback fires, chosen by the kind of room. When roomError is
            // set, breakout and aside rooms fire none at all.
            if (isBreakoutRoom) {
                if (!roomError) {
                    breakoutRoomDisconnected();
                }
            } else if (isAsideRoom) {
                if (!roomError) {
                    // The merge room is marked as no longer connected before its callback runs.
                    // That way the callback sees the final state.
                    mergeRoom.isConnected = false;
                    asideRoomDisconnected();
                }
            } else {
                triggerDisconnect(roomState);
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "disposing factory ");

            // A room that is not itself a breakout room tells its connected breakout room that the
            // parent has gone.
            if (!isBreakoutRoom) {
                if (enxBreakoutRoom != null) {
                    if (enxBreakoutRoom.isConnected) {
                        enxBreakoutRoom.parentsRoomDisconnected();
                    }
                }
            }

            if (!isAsideRoom) {
                if (mergeRoom != null) {
                    if (mergeRoom.isConnected) {
                        mergeRoom.originRoomDisconnect();
                    }
                }
            }

            // Stream references are dropped only after disconnect callbacks and parent or child
            // notifications have run.
            if (publishedStream != null)
                publishedStream = null;

            if (canvasStream != null)
                canvasStream = null;

            if (localAnswerStream != null)
                localAnswerStream = null;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only clears references, including mActivity. It must run after destroyAllObject, which still
     * reads mActivity and the observers.
     */
    private void destroyAllObservers() {
        if (mEnxRoomObserver != null)
            mEnxRoomObserver = null;
        if (mEnxStreamObserver != null)
            mEnxStreamObserver = null;
        if (mEnxRecordingObserver != null)
            mEnxRecordingObserver = null;
        if (mEnxChairControlObserver != null)
            mEnxChairControlObserver = null;
        if (mEnxLogsObserver != null)
            mEnxLogsObserver = null;
        if (mEnxMuteRoomObserver != null)
            mEnxMuteRoomObserver = null;
        if (mEnxScreenShareObserver != null)
            mEnxScreenShareObserver = null;
        if (mEnxTalkerObserver != null)
            mEnxTalkerObserver = null;
        if (mEnxBandwidthObserver != null)
            mEnxBandwidthObserver = null;
        if (mEnxStatsObserver != null)
            mEnxStatsObserver = null;
        if (mEnxNetworkObserver != null)
            mEnxNetworkObserver = null;
        if (mEnxReconnectObserver != null)
            mEnxReconnectObserver = null;
        if (mEnxBatteryLevelReceiver != null)
            mEnxBatteryLevelReceiver = null;
        if (mEnxAdvancedOptionsObserver != null)
            mEnxAdvancedOptionsObserver = null;
        if (mEnxCanvasObserver != null)
            mEnxCanvasObserver = null;

        if (mActivity != null)
            mActivity = null;

        if (mEnxAsideRoomObserver != null)
            mEnxAsideRoomObserver = null;
        if (mEnxSwitchRoomObserver != null)
            mEnxSwitchRoomObserver = null;
        if (mEnxLiveStreamingObserver != null)
            mEnxLiveStreamingObserver = null;
        if (mEnxBreakoutRoomObserver != null)
            mEnxBreakoutRoomObserver = null;
        if (mEnxVadObserver != null)
            mEnxVadObserver = null;
        if (enxUpdateLayoutObserver != null)
            enxUpdateLayoutObserver = null;
        if (enxRoomMuteUserObserver != null) {
            enxRoomMuteUserObserver = null;
        }
        if (enxCustomDataStorageObserver != null) {
            enxCustomDataStorageObserver = null;
        }
    }

    private void streamRemoved(EnxStream mStream, boolean node_crash) {
        destroy(mStream, node_crash);
    }

    private void doSubscribe(EnxStream mStream, String data) {
        try {
            if (mStream.isLocal()) {
                mEnxUtilityManager.d(EnxConstant.LogId, "doSubscribe: Its a local stream");
                return;
            }
            // The factory is created on first subscribe, so mActivity must be set by then.
            if (sFactory == null) {
                initPeerFactory();
            }
            // A stream that already has media is only rendered again. No second peer connection is
            // created for it.
            if (mStream.getMedia() != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "doSubscribe: media available in stream and going for rendering");
                triggerMediaAvailable(mStream);
                return;
            }
            PeerConnection pc;
            VCXSdpObserver sdpObs = new VCXSdpObserver(mStream, data);
            MyPcObserver pcObs = new MyPcObserver(sdpObs, mStream, false, null);
            // The observer map is keyed by the trimmed id. The connection map below uses the id as
            // given.
            pcObserverHashMap.put(mStream.getId().trim(), pcObs);

            PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(mIceServers);
            // Candidates are gathered once and not re-gathered when the network changes.
            rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE;
            // Forcing TURN limits ICE to relay candidates only.
            if (isForceTurn)
                rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.RELAY;

            pc = sFactory.createPeerConnection(rtcConfig, pcObs);
            mStream.initRemote(pc, pcObs.getSdpObserver());
            peerConnectionHashMap.put(mStream.getId(), pc);
            mEnxUtilityManager.d(EnxConstant.LogId, "Subscribing to " + mStream.getId() + " : " + peerConnectionHashMap.size());
        } catch (Exception e) {
            // Failures are only logged. The stream is left without a peer connection.
            mEnxUtilityManager.e(EnxConstant.LogId, "Stream " + mStream.getId() + " failed " + e.getMessage());
        }
    }

    private void initPeerFactory() {
        try {
            options = new PeerConnectionFactory.Options();
            // A mask of 0 means no network adapter type is ignored.
            options.networkIgnoreMask = 0;
            options.disableNetworkMonitor = true;

            // Field trials are concatenated as "Name/Group/" pairs with no separator between them.
            String fieldTrials = "";

            fieldTrials += "WebRTC-IntelVP8/Enabled/";
            fieldTrials += "VideoFrameEmit/Enabled/";

            PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(mActivity.getApplicationContext()).setFieldTrials(fieldTrials).createInitializationOptions();
            // Global initialization must come before building the factory below.
            PeerConnectionFactory.initialize(initializationOptions);

            // The two flags enable the Intel VP8 encoder and H.264 High profile. Encoder and
            // decoder share the EGL context used for rendering.
            DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(EnxEglBased.getInstance().getEglBaseContext(), true, true);
            DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(EnxEglBased.getInstance().getEglBaseContext());

            sFactory = PeerConnectionFactory.builder()
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory)
                    .setOptions(options)
                    .createPeerConnectionFactory();

        } catch (Exception e) {
            // Rethrown so the caller sees the failure. In doSubscribe it is caught and logged.
            throw e;
        }
    }

    protected void sendFileData(JSONObject fileHeaderMessage, boolean broadcast, List<String> clientIds) {

        if (!isConnected()) {
            // Sending requires a connected room. Otherwise error 5086 is reported and nothing is
            // sent.
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("broadcast", broadcast);
            object.put("msg", fileHeaderMessage);
            object.put("type", "data-internal-in");

            // A non-broadcast message needs at least one client id, which is sent as the "clients"
            // array.
            if (!broadcast) {
                if (clientIds != null && clientIds.size() > 0) {
                    JSONArray clients = new JSONArray();
                    for (int i = 0; i < clientIds.size(); i++) {
                        clients.put(clientIds.get(i));
                    }
                    object.put("clients", clients);
                } else {
                    // no recipients given for a non-broadcast message
                    if (mEnxRoomObserver != null) {
                        // An empty or null recipient list reports error 1155.
                        mEnxRoomObserver.onEventError(getCustomJsonObject("Invalid Client ID", 1155, "Failed to send file with an Invalid Client ID"));
                        return;
                    }
                }
            }

            if (enxSignaling != null)
                enxSignaling.sendPrivateMessage(object);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getStatsLocal() {
        if (pc_local == null)
            return;
        pc_local.getStats(new StatsObserver() {
            @Override
            public void onComplete(StatsReport[] reports) {
                for (StatsReport report : reports) {
                    if (report.id.equals("bweforvideo")) {
                        Map stats = getReportMap(report);
                        // The report with id "bweforvideo" carries the actual encoder bitrate as a
                        // string.
                        String bitrate = (String) stats.get("googActualEncBitrate");
                        // The encoder reports bits per second, so dividing by 1000 gives kbps. For
                        // example, "320000" becomes 320, which lands in the 480x360 at 20 fps
                        // band.
                        statsbitrate = Integer.valueOf(bitrate) / 1000;

                        // The bands are below 100, 200–350 and 351–450 (350 itself matches the
                        // earlier branch). Everything else, including 100–199 and anything above
                        // 450, falls to the cap check below.
                        if (statsbitrate < 100) {
                            publishedStream.mMaxWidth = 80;
                            publishedStream.mMaxHeight = 45;
                            if (mVideoSource != null) {
                                mVideoSource.adaptOutputFormat(80, 45, 10);
                            }
                        } else if (statsbitrate >= 200 && statsbitrate <= 350) {
                            publishedStream.mMaxWidth = 480;
                            publishedStream.mMaxHeight = 360;
                            if (mVideoSource != null) {
                                mVideoSource.adaptOutputFormat(480, 360, 20);
                            }
                        } else if (statsbitrate >= 350 && statsbitrate <= 450) {
                            publishedStream.mMaxWidth = 640;
                            publishedStream.mMaxHeight = 480;
                            if (mVideoSource != null) {
                                mVideoSource.adaptOutputFormat(640, 480, 20);
                            }
                        } else {
                            // When no self cap is set (0), the server's maximum video bandwidth is
                            // the limit. The resolution is changed only when the measured rate is
                            // below the active cap.
                            if (mSelfMaxBW == 0) {
                                if (statsbitrate < mServerMaxVideoBW) {
                                    setServerResolution(statsbitrate);
                                }
                            } else {
                                if (statsbitrate < mSelfMaxBW) {
                                    setServerResolution(statsbitrate);

                                }
                            }

                        }
                    }
                }
            }
        }, null);
    }

    private RecyclerView handleView(List<EnxStream> activeTalkersList) {

        if (activeTalkersList.size() > 0) {
            // The first talker is highlighted with a 5 px padding and the selected background.
            if (activeTalkersList.get(0).mEnxPlayerView != null) {
                activeTalkersList.get(0).mEnxPlayerView.setPadding(5, 5, 5, 5);
                activeTalkersList.get(0).mEnxPlayerView.setSelectedColorBackground();
            }
        }

        int height = mScreenHeight;
        int width = mScreenWidth;

        // The grid has two spans. In portrait it scrolls vertically; in landscape it scrolls
        // horizontally.
        mGridLayoutManager = new WrapContentGridLayoutManager(mActivity, 2);

        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGridLayoutManager.setOrientation(LinearLayout.VERTICAL);
        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGridLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        }
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup and the adapter read the activeTalkerList field, not the parameter.
                // With exactly two talkers, each takes a full row.
                if (activeTalkerList.size() == 2) {
                    return 2;
                }
                // a lone last item on an odd count spans the full row
                if (position == activeTalkerList.size() - 1 && activeTalkerList.size() != 2 && position % 2 == 0) {
                    return 2;
                }
                return 1;

            }
        });
        mEnxRecyclerViewAdapter = new EnxRecyclerViewAdapter(mActivity, activeTalkerList, height, width, false, this);
        mRecyclerView.setAdapter(mEnxRecyclerViewAdapter);
        return mRecyclerView;

    }
}
