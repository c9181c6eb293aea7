package pelvania.Controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.enablex.pelvania.R;
import com.enablex.vad.EnxVadConfig;
import com.enablex.vad.EnxVadObserver;
import com.enablex.vad.EnxVoiceRecorder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CapturerObserver;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.YuvConverter;

public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {
    protected static boolean eventTalkerEnable, mEnableTalkerNotification, stasEnable;
    private final static Object sVcLock = new Object();
    private boolean activeTalker;
    private JSONObject activeTalkerJsonObject;
    private List<EnxStream> activeTalkerList;
    private EnxStream annotationSharingStream;
    private EnxStream annotationStream;
    protected boolean appIsInBackground;
    private AudioSource audioSource;
    private int audioTalkerCount;
    private List<JSONObject> availableFilesJSON;
    private Bitmap bitmap;
    private BreakoutRoomEventHandler breakoutRoomEventHandler;
    TextureBufferImpl buffer;
    private JSONObject canvasJsonObject;
    private MediaStream canvasMediaStream;
    private EnxStream canvasStream;
    SurfaceTextureHelper canvasSurfaceTextureHelper;
    CapturerObserver capturerObserver;
    private String changedPayload;
    private String clientName;
    private int closePeersDuringReconnect;
    private EnxVadConfig config;
    private String currentNetwork;
    private String defaultPayload;
    private boolean disconnectingState;
    private List<JSONObject> downloadInProgress;
    private EnxBreakoutRoom enxBreakoutRoom;
    private EnxCustomDataStorageObserver enxCustomDataStorageObserver;
    private EnxFacialExpression enxFacialExpression;
    private EnxHlsStreamObserver enxHlsObserver;
    private EnxRoomMuteUserObserver enxRoomMuteUserObserver;
    private EnxRtc enxRtc;
    private EnxSignaling enxSignaling;
    private EnxTalkerStreamObserver enxTalkerStreamObserver;
    private EnxUpdateLayoutObserver enxUpdateLayoutObserver;
    private EnxVirtualBackgroundObserver enxVirtualBackgroundObserver;
    protected JSONObject eventState;
    private Timer facialExpressionTimer;
    private JSONObject fileObject;
    private EnxFileShare fileShare;
    protected boolean isAsideRoom;
    private boolean isAudioMutedDueToBOR;
    protected boolean isAudioOnlyRoom;
    protected boolean isBreakoutRoom;
    protected boolean isChatOnly;
    protected boolean isFirstTimemaxTalkerCount;
    protected boolean isForceTurn;
    private boolean isLeaderView;
    private boolean isNetworkSwitch;
    private boolean isPublish;
    private boolean isSetTalkerCheck;
    private boolean isSetTokenCalled;
    private boolean isVideoMutedDueToBOR;
    private boolean isVideoResolution;
    private MediaStream lMS;
    RelativeLayout layoutMostActiveTalker;
    private SessionDescription localAnswerSdp;
    private EnxStream localAnswerStream;
    private boolean localCanvasStarted;
    private String localStreamID;
    protected volatile Activity mActivity;
    private boolean mAudio;
    private boolean mAudioMuted;
    protected AudioTrack mAudioTrack;
    private boolean mBatteryUpdate;
    private AudioSource mCanvasAudioSource;
    private VideoCapturer mCanvasVideoCapturer;
    private VideoSource mCanvasVideoSource;
    private String mClientId;
    private boolean mData;
    //Observers
    private EnxActiveTalkerLeaderObserver mEnxActiveTalkerLeaderObserver;
    private EnxActiveTalkerListObserver mEnxActiveTalkerListObserver;
    private EnxActiveTalkerViewObserver mEnxActiveTalkerViewObserver;
    private EnxAnnotationObserver mEnxAnnotationObserver;
    private EnxAnnotationBar mEnxAnnotationSharingBar;
    private EnxAppLifeCycleObserver mEnxAppLifecycleObserver;
    private EnxAsideRoomObserver mEnxAsideRoomObserver;
    private EnxBandwidthObserver mEnxBandwidthObserver;
    private EnxBatteryLevelReceiver mEnxBatteryLevelReceiver;
    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;
    private EnxCanvasObserver mEnxCanvasObserver;
    private EnxChairControlObserver mEnxChairControlObserver;
    private EnxFaceXObserver mEnxFaceXObserver;
    private EnxFacialExpressionObserver mEnxFacialExpressionObserver;
    private EnxFileShareObserver mEnxFileShareObserver;
    private EnxLiveRecordingObserver mEnxLiveRecordingObserver;
    private EnxLiveStreamingObserver mEnxLiveStreamingObserver;
    private EnxLockRoomManagementObserver mEnxLockRoomManagementObserver;
    private EnxLogsObserver mEnxLogsObserver;
    private EnxMuteRoomObserver mEnxMuteRoomObserver;
    private EnxNetworkObserever mEnxNetworkObserver;
    private EnxOutBoundCallObserver mEnxOutBoundCallObserver;
    private EnxPageTalkerOptionsObserver mEnxPageTalkerOptionsObserver;
    private EnxReconnectObserver mEnxReconnectObserver;
    private EnxRecordingObserver mEnxRecordingObserver;
    private EnxRecyclerViewAdapter mEnxRecyclerViewAdapter;
    private EnxRemoteStreamMediaObserver mEnxRemoteStreamMediaObserver;
    private EnxScreenShareObserver mEnxScreenShareObserver;
    private EnxScreenShotObserver mEnxScreenShotObserver;
    private EnxAnnotationFragment mEnxScreensharingFragment;
    private EnxStatsObserver mEnxStatsObserver;
    private EnxSwitchRoomObserver mEnxSwitchRoomObserver;
    private EnxTalkerNotificationObserver mEnxTalkerNotificationObserver;
    private EnxTalkerObserver mEnxTalkerObserver;
    private EnxTranscriptionObserver mEnxTranscriptionObserver;
    private EnxVadObserver mEnxVadObserver;
    //End of Observers
    private Activity mFacialExpressionActivity;
    private int mFrameRate;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    private int mMaxHeight;
    private int mMaxHeightSupported;
    private int mMaxVideoLayers;
    private int mMaxWidth;
    private int mMaxWidthSupported;
    private int mMediaProjectionResultCode;
    private Intent mMediaProjectionResultData;
    private int mMinHeight;
    private int mMinHeightSupported;
    private int mMinWidth;
    private int mMinWidthSupported;
    private String mMode;
    protected JSONObject mPlayerConfiguration;
    private PowerManager mPowerManager;
    private JSONObject mPublishStreamInfo;
    private RecyclerView mRecyclerView;
    private String mRole;
    private String mRoomId;
    private JSONObject mRoomoInfo;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mSelfMaxBW;
    private int mServerMaxVideoBW;
    private String mStunServerUrl;
    private String mToken;
    private boolean mVideo;
    public VideoCapturer mVideoCapturer;
    private boolean mVideoMuted;
    private String mVideoQuality;
    private VideoSource mVideoSource;
    private String mediaConfiguration;
    private EnxMergeRoom mergeRoom;
    private boolean moderatorHardMuteActiveState;
    private Timer networkTimer;
    private MyPcObserver pcObsPublish;
    private MyPcObserver pcObsPublishCanvas;
    private HashMap<String, PeerConnection> peerConnectionHashMap;
    private String previousNetwork;
    private String processClientId;
    private boolean publishByUser;
    private EnxStream publishedStream;
    private String publisherName;
    private String quality;
    private Timer reConnectTimer;
    private EnxVoiceRecorder recorder;
    private JSONObject roomMetadata;
    private boolean roomScreenShareEnable;
    RelativeLayout rootLayout;
    private PeerConnectionFactory sFactory;
    private JSONObject screenSharedJsonObject;
    long start;
    private boolean startAnnotationSharing;
    private Timer statsTimer;
    int statsbitrate;
    private List<EnxStream> storedActiveList;
    private JSONArray streams;
    private boolean subscribingStart;
    protected JSONObject subscriptionJsonObject;
    private boolean updateConfigureOption;
    private List<JSONObject> uploadsInProgress;
    Timer userDataTimer;
    private JSONArray userList;
    private JSONObject videoBitrateQualityMap;
    private int videoTalkerCount;
    View view;
    private JSONObject whoAmI;
    private PowerManager.WakeLock wl;
    private WindowManager wm;
    YuvConverter yuvConverter;
    protected boolean isVideoMute = false;
    protected String isPlayerViewReturns = "list";
    protected boolean joinAsVideoMuted = false;
    protected HashMap<String, Boolean> facialExpressionMap = new HashMap<>();
    protected boolean isLobby = false;
    List<String> clientList = new ArrayList<>();
    int totalStreamSubscriberCount = 0;
    List<JSONObject> userData = new ArrayList<>();
    /**
     * This is volatile so a state change made on one thread is visible to readers on other
     * threads.
     */
    private volatile String mState = "kUninitialized";
    private boolean mVideoStopped = false;
    private boolean mRemoteVideoStopped = false;
    private PeerConnectionFactory.Options options = null;
    private String googLocalAddress = "";
    private String googRemoteAddress = "";
    private String externalIp = "";
    private String loggingVideoCodecName = "";
    private HashMap<String, SessionDescription> LocalSDPHashMap = new HashMap<>();
    private int subscribedCount = 0;
    private int subscribedReady = 0;
    private boolean subscribedDone = false;
    private boolean publishDone = false;
    private int field = 0x00000020;
    private int talkerCountByUser = -1;
    private PeerConnection pc_local = null;
    private PeerConnection pc_local_canvas = null;
    private EnxUtilityManager mEnxUtilityManager = null;
    private int attachRendererIndex = 0;
    private String videoQualityForTalker = "Auto";
    private String videoQualityForCanvas = "HD";
    private int timeCount = 0;
    private int userTime = 45;
    //Advance Options
    private boolean isAdvancedOptions = false;
    private boolean isAdvanceOptionSetting = false;
    private SurfaceTextureHelper surfaceTextureHelper = null;
    private boolean roomError = false;
    private boolean isAllUploadCancelled = false;
    private boolean isAllDownloadCancelled = false;
    private boolean proximitySensor = false;
    private boolean rooomLock = false;
    private int activeTalkerCount = 0;
    private int totalActiveTalkerCount = 0;
    private int totalPageTalkerCount = 0;
    EnxAnnotationFragment.ScreenSharingListener screenListener = new EnxAnnotationFragment.ScreenSharingListener() {
        @Override
        public void onScreenCapturerReady(Intent intent, int resultCode) {
            // The flag is set before starting, so startAnnotationShare already sees annotation
            // sharing as active.
            startAnnotationSharing = true;
            startAnnotationShare(intent, resultCode);
        }

        @Override
        public void onError(String error) {
            // The denial is recorded in eventState before the 5093 error is reported. A failure to
            // record it is only printed and does not stop the report.
            try {
                eventState.put("annotations", "annotations");
            } catch (Exception e) {
                e.printStackTrace();
            }
            reportEventError("Annotation Access denied", 5093, "Annotation Access denied");
        }
    };
    private boolean isSdkFirst = false;
    private String roomDisconnected = "Room Disconnected";
    private int fileIndex = 0;
    private String messageToUser = "";
    private final EnxVadConfig.SampleRate DEFAULT_SAMPLE_RATE = EnxVadConfig.SampleRate.SAMPLE_RATE_16K;
    /**
     * A 160-sample frame at 16 kHz is 10 ms of audio.
     */
    private final EnxVadConfig.FrameSize DEFAULT_FRAME_SIZE = EnxVadConfig.FrameSize.FRAME_SIZE_160;
    private final EnxVadConfig.Mode DEFAULT_MODE = EnxVadConfig.Mode.VERY_AGGRESSIVE;
    private final int DEFAULT_SILENCE_DURATION = 500;
    private final int DEFAULT_VOICE_DURATION = 500;
    private int speechDetectedCount = 0;
    private int noiseDetectedCount = 0;
    private final int baseforSpeech = 3;
    private final int baseforNoise = 4;
    private int exponentForSpeechDedector = 2;
    private long resultForSpeechDedector = 1L;
    private int exponentForNoiseDedector = 2;
    private long resultForNoiseDedector = 1L;
    private boolean reconnect_Flag_SelfMute = false;
    private int subscriberStreamCount = 0;
    private final List<JSONObject> subscribeSuccessOrFailedStream = new ArrayList<>();
    private boolean isForceJoinBOR = false;
    private JSONObject shareScreenOPtions = null;
    EnxAnnotationFragment.ScreenSharingListener screenshareListener = new EnxAnnotationFragment.ScreenSharingListener() {
        @Override
        public void onScreenCapturerReady(Intent intent, int resultCode) {
            startScreenSharePublisher(intent, resultCode);
        }

        @Override
        public void onError(String error) {
            try {
                eventState.put("annotations", "annotations");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A screen-share denial is reported with the same code, 5093, as an annotation denial;
            // only the message text differs.
            reportEventError("Screen Share Access denied", 5093, "Screen Share Access denied");
        }
    };
    private boolean isShareOverride = false;
    /**
     * Only the exact audio-only message, compared without case, is reported as info. Every other
     * message is reported as an error. The code defaults to 0 when the extra is absent.
     */
    private final BroadcastReceiver mPlayerViewStatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            int code = intent.getIntExtra("code", 0);
            if (message.equalsIgnoreCase("Your video has been muted because it is a Audio Only Room")) {
                reportEventInfo(message, code, "Video has muted so you can not take screenshot");
            } else {
                reportEventError(message, code, "Video has muted so you can not take screenshot");
            }
        }
    };
    /**
     * A single-thread executor runs submitted tasks one at a time, in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Stream maps are concurrent because callbacks can reach them from threads other than the
     * caller's.
     */
    private final ConcurrentHashMap<String, EnxStream> mRemoteStream = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, EnxStream> mLocalStream = new ConcurrentHashMap<>();
    private final ArrayList<PeerConnection.IceServer> mIceServers = new ArrayList<>();
    private final List<EnxStream> mFailedStreams = new ArrayList<>();
    private final HashMap<String, MyPcObserver> pcObserverHashMap = new HashMap<>();
    private final HashMap<String, String> storedProcessFloorRequest = new HashMap<>();
    private final JSONArray localAdvancedOptions = new JSONArray();
    private final JSONArray serverAdvancedOptions = new JSONArray();
    private EnxRoomObserver mEnxRoomObserver;
    private EnxStreamObserver mEnxStreamObserver;
    /**
     * These timers are created with the room, so each one already has its own background thread
     * before init runs.
     */
    private Timer publishTimer = new Timer();
    private Timer subscribeTimer = new Timer();
    private Timer subscribeReadyTimer = new Timer();
    private Timer disconnectingTimer = new Timer();
    private final HashMap<Integer, Integer> constantBandwidthPool;
    private EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;

    public EnxRoom(EnxRoomObserver roomObserver, EnxStreamObserver streamObserver) {
        mEnxRoomObserver = roomObserver;
        mEnxStreamObserver = streamObserver;

        // A local map is filled first and then assigned once to the final field. Keys 1 to 7 map
        // to ascending values; for example, key 4 gives 600 * 1000 = 600000.
        HashMap<Integer, Integer> constantBandwidthPool = new HashMap<>();
        constantBandwidthPool.put(1, 200 * 1000);
        constantBandwidthPool.put(2, 300 * 1000);
        constantBandwidthPool.put(3, 400 * 1000);
        constantBandwidthPool.put(4, 600 * 1000);
        constantBandwidthPool.put(5, 800 * 1000);
        constantBandwidthPool.put(6, 1024 * 1000);
        constantBandwidthPool.put(7, 1228 * 1000);
        this.constantBandwidthPool = constantBandwidthPool;
    }

    /**
     * This delegates first so the observers and the bandwidth pool are set up, then turns on
     * advanced options.
     */
    public EnxRoom(EnxRoomObserver roomObserver, EnxStreamObserver streamObserver, EnxAdvancedOptionsObserver advancedOptionsObserver) {
        this(roomObserver, streamObserver);
        mEnxAdvancedOptionsObserver = advancedOptionsObserver;
        isAdvancedOptions = true;
    }

    /**
     * Rewrites the first m=audio or m=video section so the collected payload types are listed
     * first. If there is no such section, the SDP comes back as given.
     */
    private static String preferCodec(String sdp, String codec, boolean isAudio) {
        String[] lines = sdp.split("\r\n");
        int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {

            return sdp;
        }
        // A list with all the payload types with name |codec|, stored as strings.
        List<String> codecPayloadTypes = new ArrayList<>();
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String pattern = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern regex = Pattern.compile(pattern);

        for (int i = 0; i < lines.length; i++) {

            Matcher matcher = regex.matcher(lines[i]);
            // Only lines that fully match the rtpmap pattern and pass this check are collected. If
            // none are collected, the SDP is returned unchanged.
            if (matcher.matches() && matcher.group(1).trim().contains("H264")) {

                codecPayloadTypes.add(matcher.group(1));

            }
        }

        if (codecPayloadTypes.isEmpty()) {

            return sdp;
        }
        // A null result means the m-line had no payload types after its three header fields. In
        // that case the original SDP is kept.
        String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdp;
        }
        lines[mLineIndex] = newMLine;
        // SDP lines end in CRLF, so the rejoined text ends with a delimiter as well. For example,
        // ["v=0", "o=x"] becomes "v=0\r\no=x\r\n".
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }

    /**
     * Returns the index of the first m-line for the chosen media type, or -1 if there is none. The
     * trailing space in the prefix limits the match to that exact media token.
     */
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty iterable gives "" even when delimiterAtEnd is true. Otherwise the delimiter goes
     * between elements and, if requested, once at the end.
     */
    private static String joinString(Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }

    /**
     * Moves the preferred payload types to the front of an m-line and keeps the other types in
     * their original order. For example, "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with [98] becomes
     * "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97".
     */
    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        // The format of the media description line should be: m=<media> <port>
        // <proto> <fmt> ...

        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        // The first three parts are media, port and protocol. With three or fewer parts there is
        // nothing to reorder, so null is returned.
        if (origLineParts.size() <= 3) {
            return null;
        }
        List<String> header = origLineParts.subList(0, 3);
        List<String> unpreferredPayloadTypes = new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // removeAll drops every occurrence of each preferred type, so no type appears twice in the
        // rebuilt line.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with |preferredPayloadTypes| moved to the beginning of
        // the payload types.
        List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    public void init(final Activity activity) {
        synchronized (sVcLock) {
        }
        if (activity != null) {
            mActivity = activity;
        } else {
            // A null activity ends initialization here, before any receiver, wake lock or view is
            // created.
            throw new NullPointerException("Failed to initialize EnxRoom. Activity is required");
        }

        mEnxUtilityManager = EnxUtilityManager.getInstance();
        // Breakout and aside rooms skip this setup, so isBreakoutRoom and isAsideRoom must be set
        // before init is called.
        if (!isBreakoutRoom && !isAsideRoom) {
            initUtilityManager();
        }

        if (checkStoragePermissions()) {
            mEnxUtilityManager.setExternalPermission(true);
        }

        // Player views send their status through the local broadcast action "enx-player-view". The
        // receiver stays registered on mActivity from this point on.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                mPlayerViewStatsReceiver,
                new IntentFilter("enx-player-view"));

        peerConnectionHashMap = new HashMap<String, PeerConnection>();

        availableFilesJSON = new ArrayList<>();
        uploadsInProgress = new ArrayList<>();
        downloadInProgress = new ArrayList<>();

        // init moves the state from "kUninitialized" to "kDisconnected". A room that was never
        // initialized still reports "kUninitialized".
        mState = "kDisconnected";

        try {
            // The wake lock level is read by reflection. If the lookup throws, field keeps its
            // initial value.
            field = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        // The wake lock is only created here; this method never acquires it.
        wl = mPowerManager.newWakeLock(field, mActivity.getLocalClassName());

        // Window flags are changed on the UI thread because init may be called from another
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        view = mActivity.getLayoutInflater().inflate(R.layout.layout_talker_list, null);

        mRecyclerView = view.findViewById(R.id.rvActiveTalker);
        layoutMostActiveTalker = view.findViewById(R.id.layoutMostActiveTalker);
        rootLayout = view.findViewById(R.id.rootLayout);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The display size is captured once, at init. Later rotation or resize does not update
        // these fields.
        mScreenHeight = displayMetrics.heightPixels;
        mScreenWidth = displayMetrics.widthPixels;

        mEnxAppLifecycleObserver = new EnxAppLifeCycleObserver(this);
        // The app lifecycle observer is registered from the main looper, since
        // ProcessLifecycleOwner's lifecycle expects addObserver on the main thread.
        new Handler(Looper.getMainLooper()).post(()
                -> ProcessLifecycleOwner.get().getLifecycle().addObserver(mEnxAppLifecycleObserver));
    }

    public void setRecordingObserver(EnxRecordingObserver enxRecordingObserver) {
        mEnxRecordingObserver = enxRecordingObserver;
    }
}
