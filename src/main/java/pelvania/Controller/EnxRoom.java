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
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import org.json.JSONException;
import org.webrtc.MediaConstraints;
import org.webrtc.VideoTrack;
import java.util.TimerTask;
import android.util.Log;
import java.util.Map;
import android.content.res.Configuration;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import java.nio.charset.StandardCharsets;
import android.graphics.Color;
import java.util.Set;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoFrame;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.view.Gravity;
import org.webrtc.ScreenCapturerAndroid;
import android.widget.LinearLayout;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.RtpSender;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import io.socket.client.Ack;
import androidx.fragment.app.FragmentTransaction;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashSet;
import org.webrtc.SdpObserver;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.RtpReceiver;

public class EnxRoom implements EnxSignalingObserver, EnxRecyclerViewAdapter.ItemClickListener {
    protected static boolean eventTalkerEnable, mEnableTalkerNotification, stasEnable;
    private final static Object sVcLock = new Object();
    private boolean activeTalker;
    private JSONObject activeTalkerJsonObject;
    private List<EnxStream> activeTalkerList;

    /**
     * Stream on which the annotation is drawn
     */
    private EnxStream annotationSharingStream;
    private EnxStream annotationStream;
    protected boolean appIsInBackground;
    private AudioSource audioSource;
    private int audioTalkerCount;
    private List<JSONObject> availableFilesJSON;
    /**
     * Written on the UI thread and read on the canvas GL handler thread, one capture tick at a
     * time.
     */
    private Bitmap bitmap;
    private BreakoutRoomEventHandler breakoutRoomEventHandler;
    TextureBufferImpl buffer;
    /**
     * While this is non-null a screen share cannot start.
     */
    private JSONObject canvasJsonObject;
    private MediaStream canvasMediaStream;

    
    // Annotations
    private EnxStream canvasStream;
    SurfaceTextureHelper canvasSurfaceTextureHelper;
    CapturerObserver capturerObserver;
    private String changedPayload;
    private String clientName;
    private int closePeersDuringReconnect;
    private EnxVadConfig config;

    /*Network health change*/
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

    // INFO:  Private variables
    private EnxSignaling enxSignaling = null;
    private EnxTalkerStreamObserver enxTalkerStreamObserver;
    private EnxUpdateLayoutObserver enxUpdateLayoutObserver;
    private EnxVirtualBackgroundObserver enxVirtualBackgroundObserver;
    /**
     * Created lazily by initLocalStream; "selfmutevideo" is recorded here when video starts muted.
     */
    protected JSONObject eventState;
    private Timer facialExpressionTimer;
    private JSONObject fileObject;
    private EnxFileShare fileShare;
    protected boolean isAsideRoom;

    /*Room Mute Unmute*/
    private boolean isAudioMutedDueToBOR;

    /**
     * Set by setAudioOnlyMode once a switch is accepted and pushed to the local player view.
     */
    protected boolean isAudioOnlyRoom;

    /*
     * used to aside room for attendes/stage
     * */
    protected boolean isBreakoutRoom;//for keeping last state of Publisher Callbacks

    protected boolean isChatOnly = false;
    protected boolean isFirstTimemaxTalkerCount;
    protected boolean isForceTurn;
    private boolean isLeaderView;
    private boolean isNetworkSwitch;
    private boolean isPublish;
    private boolean isSetTalkerCheck = false;
    private boolean isSetTokenCalled;
    private boolean isVideoMutedDueToBOR;
    private boolean isVideoResolution;
    private MediaStream lMS;
    RelativeLayout layoutMostActiveTalker;
    private SessionDescription localAnswerSdp;
    private EnxStream localAnswerStream;

    /**
     * Guards against starting a second local canvas stream.
     */
    private boolean localCanvasStarted;
    private String localStreamID;

    /**
     * Volatile so that a write to the activity from one thread is seen by reads on another.
     */
    protected volatile Activity mActivity;
    private boolean mAudio;
    private boolean mAudioMuted = false;
    protected AudioTrack mAudioTrack;
    private boolean mBatteryUpdate;
    private AudioSource mCanvasAudioSource;
    private VideoCapturer mCanvasVideoCapturer;
    private VideoSource mCanvasVideoSource; //Audio Video quality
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

    /**
     * Observer handed over when media stats are enabled or disabled
     */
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
    /**
     * Upper bound on video layers. The server can lower it but never raise it.
     */
    private int mMaxVideoLayers;
    /**
     * Max width and height stay 0 until the first initLocalStream; after that, later calls keep
     * the first values.
     */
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

    /**
     * Last options passed to initLocalStream, stored even when that call returns null.
     */
    private JSONObject mPublishStreamInfo;
    private RecyclerView mRecyclerView;
    private String mRole;
    private String mRoomId;
    private JSONObject mRoomoInfo;
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * 0 means no client-side limit, so mServerMaxVideoBW applies.
     */
    private int mSelfMaxBW;
    private int mServerMaxVideoBW;
    private String mStunServerUrl;
    private String mToken;
    private boolean mVideo;
    public VideoCapturer mVideoCapturer;

    private boolean mVideoMuted = false;    // default canvas value


    // STORE RECEIVERS FULL VIDEO QUALITY
    private String mVideoQuality = null;
    private VideoSource mVideoSource;
    private String mediaConfiguration;
    private EnxMergeRoom mergeRoom;
    private boolean moderatorHardMuteActiveState;
    private Timer networkTimer;
    private MyPcObserver pcObsPublish;
    private MyPcObserver pcObsPublishCanvas;

    /**
     * HashMap to keep a track of all the associated peer connection objects with this Room.
     */
    private HashMap<String, PeerConnection> peerConnectionHashMap;
    private String previousNetwork;
    private String processClientId = null;
    /**
     * publishByUser, subscribingStart, subscribedDone and disconnectingState decide which path a
     * disconnect poll takes.
     */
    private boolean publishByUser;

    /**
     * The locally published stream
     */
    private EnxStream publishedStream;
    private String publisherName; //its mixing related ,irrespective of roomSyle (Realtime/interactive)
    private String quality;
    private Timer reConnectTimer;
    private EnxVoiceRecorder recorder;
    /*JSON*/
    private JSONObject roomMetadata;
    private boolean roomScreenShareEnable;
    RelativeLayout rootLayout;

    //Class Core Objects
    private PeerConnectionFactory sFactory;

    /**
     * Holds JSONObject containing information about Screen Share
     */
    private JSONObject screenSharedJsonObject;

    /**
     * System.nanoTime() when canvas capture started; canvas frame timestamps count from here.
     */
    long start;
    private boolean startAnnotationSharing;
    private Timer statsTimer;
    int statsbitrate;

    /**
     * Active streams whose player views get the stats overlay icons
     */
    private List<EnxStream> storedActiveList;
    private JSONArray streams;
    private boolean subscribingStart;

    /**
     * When null, the recording and HD checks here do not restrict anything.
     */
    protected JSONObject subscriptionJsonObject = null;
    private boolean updateConfigureOption;
    /**
     * Upload start records carrying upJobId, isBroadcast and clientIdList, used to route the
     * finished file.
     */
    private List<JSONObject> uploadsInProgress;
    Timer userDataTimer;
    /**
     * Scanned for a moderator role before floor requests and cancellations.
     */
    private JSONArray userList;
    /**
     * Must hold both bpsQualityMapTable and camResTable for setServerResolution to apply anything.
     */
    private JSONObject videoBitrateQualityMap;
    private int videoTalkerCount;
    View view; //self Identify
    private JSONObject whoAmI;
    private PowerManager.WakeLock wl;
    private WindowManager wm;
    YuvConverter yuvConverter;

    /**
     * Whether the local video is muted.
     */
    protected boolean isVideoMute = false;
    /**
     * Overwritten by "activeviews" in room info.
     */
    protected String isPlayerViewReturns = "list";
    /**
     * joinAsVideoMuted becomes true 600 ms after a local stream is built with video on and muted.
     */
    protected boolean joinAsVideoMuted = false;
    protected HashMap<String, Boolean> facialExpressionMap = new HashMap<>();

    /**
     * True while held awaiting approval or a moderator, and cleared once connectedToUser runs.
     */
    protected boolean isLobby = false;
    /**
     * Client IDs accepted by grantFloor and denyFloor, matched ignoring case.
     */
    List<String> clientList = new ArrayList<>();
    /**
     * This is the number of subscribe or unsubscribe results that must build up before a batch is
     * reported.
     */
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

    /* For logging the log parsing */
    private String loggingVideoCodecName = "";
    /**
     * Bandwidth-capped local SDP per stream id.
     */
    private HashMap<String, SessionDescription> LocalSDPHashMap = new HashMap<>();
    private int subscribedCount = 0;

    /**
     * Number of "ready" messages received for subscribed peers.
     */
    private int subscribedReady = 0;
    private boolean subscribedDone = false;
    private boolean publishDone = false;
    private int proximityWakeLockLevel = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    /**
     * Stays -1 until a talker count is set, and is passed as is to setTalkerCount.
     */
    private int talkerCountByUser = -1;
    //Peer Connection
    private PeerConnection pc_local = null;
    private PeerConnection pc_local_canvas = null;
    private EnxUtilityManager mEnxUtilityManager = null;
    private int attachRendererIndex = 0;


    /**
     * Returned by getReceiveVideoQuality until setReceiveVideoQuality changes them.
     */
    private String videoQualityForTalker = "Auto";  // Default talking value
    private String videoQualityForCanvas = "HD";
    private int timeCount = 0;
    /**
     * Taken from "timeout_interval"; stays 45 when room info lacks the key.
     */
    private int userTime = 45;
    //Advance Options
    private boolean isAdvancedOptions = false;
    private boolean isAdvanceOptionSetting = false;
    private SurfaceTextureHelper surfaceTextureHelper = null;
    private boolean roomError = false;
    /**
     * Set by a cancel-all to silence later failure callbacks for the cancelled jobs.
     */
    private boolean isAllUploadCancelled = false;
    private boolean isAllDownloadCancelled = false; // Default value

    /**
     * Last value passed to enableProximitySensor.
     */
    private boolean proximitySensor = false;
    /**
     * lockRoom refuses when this is true and unLockRoom when it is false. These methods only read
     * it, so a second lock request sent before the flag changes is also forwarded.
     */
    private boolean rooomLock = false;

    /**
     * Set by parseTalkers from the stream list received at connect.
     */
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
    /**
     * Default reason. onRoomDisconnectEvents overwrites it with the server's reason before
     * disconnecting.
     */
    private String roomDisconnected = "Room Disconnected";
    private int fileIndex = 0;
    private String messageToUser = "";

    //DEFAULT Speech START
    private final EnxVadConfig.SampleRate DEFAULT_SAMPLE_RATE = EnxVadConfig.SampleRate.SAMPLE_RATE_16K;
    /**
     * A 160-sample frame at 16 kHz is 10 ms of audio.
     */
    private final EnxVadConfig.FrameSize DEFAULT_FRAME_SIZE = EnxVadConfig.FrameSize.FRAME_SIZE_160;
    private final EnxVadConfig.Mode DEFAULT_MODE = EnxVadConfig.Mode.VERY_AGGRESSIVE;
    private final int DEFAULT_SILENCE_DURATION = 500;
    private final int DEFAULT_VOICE_DURATION = 500;
    /**
     * Counters, multipliers and step counts that space out speech and noise prompts, which get
     * rarer the longer a condition lasts.
     */
    private int speechDetectedCount = 0;
    private int noiseDetectedCount = 0;
    private final int baseforSpeech = 3;
    private final int baseforNoise = 4;
    private int exponentForSpeechDedector = 2;
    private long resultForSpeechDedector = 1L;
    private int exponentForNoiseDedector = 2;
    private long resultForNoiseDedector = 1L;
    private boolean reconnect_Flag_SelfMute = false;

    /**
     * Current end of the subscribe batch window. It grows as subscribe acks arrive.
     */
    private int subscriberStreamCount = 0;
    /**
     * This holds pending results as {"success": id} or {"fail": id} objects until a batch
     * completes.
     */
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
    /**
     * HashMap to keep a track of all the local streams associated with this Room.
     */
    private final ConcurrentHashMap<String, EnxStream> mLocalStream = new ConcurrentHashMap<>();
    /**
     * Filled from the iceServers list in onConnected. This part only ever appends to it.
     */
    private final ArrayList<PeerConnection.IceServer> mIceServers = new ArrayList<>();
    private final List<EnxStream> mFailedStreams = new ArrayList<>();
    /**
     * Peer connection observers keyed by peerId, used to route answers and resend offers.
     */
    private final HashMap<String, MyPcObserver> pcObserverHashMap = new HashMap<>();

    // Floor request state per client ID
    private final HashMap<String, String> storedProcessFloorRequest = new HashMap<>();
    private final JSONArray localAdvancedOptions = new JSONArray();
    private final JSONArray serverAdvancedOptions = new JSONArray();

    /**
     * Contains methods to call EnxRoom callback
     */
    private EnxRoomObserver mEnxRoomObserver;

    /**
     * Defines the object which will receive event notifications about an stream associated with particular stream
     */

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
            // Only lines that fully match the rtpmap pattern are collected. If none are
            // collected, the SDP is returned unchanged.
            if (matcher.matches()) {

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
        // receiver stays registered on mActivity until destroyAllObject.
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
            // The wake lock level is read by reflection. If the lookup throws, the level keeps its
            // initial value.
            proximityWakeLockLevel = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        // The wake lock is only created here; this method never acquires it.
        wl = mPowerManager.newWakeLock(proximityWakeLockLevel, mActivity.getLocalClassName());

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

    public void setFileShareObserver(EnxFileShareObserver mEnxFileShareObserver) {
        this.mEnxFileShareObserver = mEnxFileShareObserver;
    }

    public void setChairControlObserver(EnxChairControlObserver mEnxChairControlObserver) {
        this.mEnxChairControlObserver = mEnxChairControlObserver;
    }

    public void setLogsObserver(EnxLogsObserver mEnxLogsObserver) {
        this.mEnxLogsObserver = mEnxLogsObserver;
    }


    public void setMuteRoomObserver(EnxMuteRoomObserver mEnxMuteRoomObserver) {
        this.mEnxMuteRoomObserver = mEnxMuteRoomObserver;
    }
    public void setScreenShareObserver(EnxScreenShareObserver mEnxScreenShareObserver) {
        this.mEnxScreenShareObserver = mEnxScreenShareObserver;
    }
    public void setTalkerObserver(EnxTalkerObserver mEnxTalkerObserver) {
        this.mEnxTalkerObserver = mEnxTalkerObserver;
    }
    public void setBandwidthObserver(EnxBandwidthObserver mEnxBandwidthObserver) {
        this.mEnxBandwidthObserver = mEnxBandwidthObserver;
    }
    public void setNetworkChangeObserver(EnxNetworkObserever mEnxNetworkObserver) {
        this.mEnxNetworkObserver = mEnxNetworkObserver;
    }
    public void setReconnectObserver(EnxReconnectObserver mEnxReconnectObserver) {
        this.mEnxReconnectObserver = mEnxReconnectObserver;
    }    
    public void setCanvasObserver(EnxCanvasObserver mEnxCanvasObserver) {
        this.mEnxCanvasObserver = mEnxCanvasObserver;
    }
    public void setAnnotationObserver(EnxAnnotationObserver mEnxAnnotationObserver) {
        this.mEnxAnnotationObserver = mEnxAnnotationObserver;
    }
    public void setScreenShotObserver(EnxScreenShotObserver mEnxScreenShotObserver) {
        this.mEnxScreenShotObserver = mEnxScreenShotObserver;
    }
    public void setOutBoundCallObserver(EnxOutBoundCallObserver mEnxOutBoundCallObserver) {
        this.mEnxOutBoundCallObserver = mEnxOutBoundCallObserver;
    }

    public void setActiveTalkerViewObserver(EnxActiveTalkerViewObserver mEnxActiveTalkerViewObserver) {
        this.mEnxActiveTalkerViewObserver = mEnxActiveTalkerViewObserver;
    }

    public void setActiveTalkerLeaderObserver(EnxActiveTalkerLeaderObserver mEnxActiveTalkerLeaderObserver) {
        this.mEnxActiveTalkerLeaderObserver = mEnxActiveTalkerLeaderObserver;
    }

    public EnxActiveTalkerListObserver getActiveTalkerListObserver() {
        return mEnxActiveTalkerListObserver;
    }

    public void setActiveTalkerListObserver(EnxActiveTalkerListObserver mEnxActiveTalkerListObserver) {
        this.mEnxActiveTalkerListObserver = mEnxActiveTalkerListObserver;
    }

    public void setLockRoomManagementObserver(EnxLockRoomManagementObserver mEnxLockRoomManagementObserver) {
        this.mEnxLockRoomManagementObserver = mEnxLockRoomManagementObserver;
    }

    public void setLiveStreamingObserver(EnxLiveStreamingObserver mEnxLiveStreamingObserver) {
        this.mEnxLiveStreamingObserver = mEnxLiveStreamingObserver;
    }

    public void setVadObserver(EnxVadObserver mEnxVadObserver) {
        this.mEnxVadObserver = mEnxVadObserver;
        if (recorder == null) initVad();
    }

    public void setBreakoutRoomObserver(EnxBreakoutRoomObserver mEnxBreakoutRoomObserver) {
        this.mEnxBreakoutRoomObserver = mEnxBreakoutRoomObserver;
    }

    public void setLiveRecordingObserver(EnxLiveRecordingObserver mEnxLiveRecordingObserver) {
        this.mEnxLiveRecordingObserver = mEnxLiveRecordingObserver;
    }

    public void setEnxVirtualBackgroundObserver(EnxVirtualBackgroundObserver enxVirtualBackgroundObserver){
        // Pushes the current media state to the new observer at once. If this runs before
        // initLocalStream, the source, stream and helper are null and the frame rate and size are
        // 0.
        this.enxVirtualBackgroundObserver = enxVirtualBackgroundObserver;
        triggerDataForVirtualBackground();
        triggerFramerate();
    }

    public void setTalkerStreamObserver(EnxTalkerStreamObserver enxTalkerStreamObserver) {
        this.enxTalkerStreamObserver = enxTalkerStreamObserver;
    }

    /**
     * Each value goes out as its own single-key object. The audioOnlyRoom flag is sent through
     * sendVideoSource as well.
     */
    private void triggerDataForVirtualBackground(){
        try {
            enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("videoSource",mVideoSource));
            enxVirtualBackgroundObserver.sendPublisherStream(new JSONObject().put("publishedStream",publishedStream));
            enxVirtualBackgroundObserver.sendSurfaceTextureHelper(new JSONObject().put("surfaceTextureHelper",surfaceTextureHelper));
            enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("audioOnlyRoom",isAudioOnlyRoom));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Frame rate, max width and max height are sent as three separate messages, and only when an
     * observer is set.
     */
    private void triggerFramerate(){
        try {
            if (enxVirtualBackgroundObserver!=null) {
                enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("frameRate", mFrameRate));
                enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("maxWidth", mMaxWidth));
                enxVirtualBackgroundObserver.sendVideoSource(new JSONObject().put("maxHeight", mMaxHeight));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setEnxSwitchRoomObserver(EnxSwitchRoomObserver mEnxSwitchRoomObserver) {
        this.mEnxSwitchRoomObserver = mEnxSwitchRoomObserver;
    }

    public void setmEnxRemoteStreamMediaObserver(EnxRemoteStreamMediaObserver mEnxRemoteStreamMediaObserver) {
        this.mEnxRemoteStreamMediaObserver = mEnxRemoteStreamMediaObserver;
    }


    /*** Builds the local stream from the given publish options:
     * checks permissions, starts the camera capture and creates the audio and video tracks.
     * @param localStream publish options
     * @return the local stream, or null if it could not be created
     */


    public EnxStream initLocalStream(JSONObject localStream) {
        try {
            // Stored before the chat-only check, so a chat-only room still keeps these options.
            mPublishStreamInfo = localStream;
            // A chat-only room gets no local media at all.
            if(this.isChatOnly){
                return null;
            }
            if(mActivity != null) {
                // Signaling is created once and reused on later calls.
                if (enxSignaling == null)
                enxSignaling = new EnxSignaling(this, mActivity, this);
            }
            else{
                mEnxUtilityManager.d(EnxConstant.LogId, "LocalStream context error ");
                return null;
            }
            int permissionCheckCam = PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.CAMERA);
            int permissionCheckAudio = ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
            mEnxUtilityManager.d(EnxConstant.LogId, "Publish Stream Info"+localStream);
            // An invalid configuration sets subscribedDone before returning null.
            if(!checkTypeValue(localStream)){
                reportEventError("Invalid Stream Configuration", 5016,"Failed to public Stram with invalid stream configuration parameter");
                subscribedDone = true;
                return null;
            }

            try {
                // Absent keys default to audio, video and data on, and to audio-only mode, audio
                // mute and video mute off.
                if(mPublishStreamInfo.has("audioOnlyMode")) {
                    isAudioOnlyRoom = mPublishStreamInfo.getBoolean("audioOnlyMode");
                }else{
                    isAudioOnlyRoom = false;
                }
                if(mPublishStreamInfo.has("audio")) {
                    mAudio = mPublishStreamInfo.getBoolean("audio");
                }else{
                    mAudio = true;
                }
                if(mPublishStreamInfo.has("video")) {
                    mVideo = mPublishStreamInfo.getBoolean("video");
                }else{
                    mVideo = true;
                }
                if(mPublishStreamInfo.has("data")) {
                    mData = mPublishStreamInfo.getBoolean("data");
                }else{
                    mData = true;
                }                
                if(mAudio && mVideo){
                    // Both permissions denied, or only the microphone denied, ends with null. A
                    // denied camera alone drops video and continues.
                    if(permissionCheckCam !=PackageManager.PERMISSION_GRANTED && permissionCheckAudio!=PackageManager.PERMISSION_GRANTED){
                        reportErrorEventLogs("5017","event_media_access_denied","permission denied");
                        setEnxStreamEventError("Camera & Microphone Access denied", 5017,"Failed to get Camera and Microphone Access to initiate local stream");
                        return null;
                    }else if(permissionCheckAudio !=PackageManager.PERMISSION_GRANTED){
                        reportErrorEventLogs("5017","event_media_access_denied","audio permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019,"Failed to get Microphone Access. Session may not conitnue");
                        return null;
                    }else if(permissionCheckCam !=PackageManager.PERMISSION_GRANTED){
                        reportSuccessEventLogs("0000","event_audio_device_access_success","Mice premission Given");
                        reportErrorEventLogs("5017","event_media_access_denied","video permission denied");
                        setEnxStreamEventError("Camera  Access denied", 5018,"Failed to get Camera Access. Stream may continue with Audio only");
                        // The stream goes on as audio-only, after error event 5018 has been
                        // raised.
                        mVideo = false;
                    }else if (permissionCheckCam !=PackageManager.PERMISSION_GRANTED && permissionCheckAudio==PackageManager.PERMISSION_GRANTED){
                        reportSuccessEventLogs("0000","event_video_device_access_success","Camera premission Given");
                    }else {
                        reportSuccessEventLogs("0000","event_media_access_success","Media premission Given");
                    }
                }else if((!mAudio && mVideo)){
                    if(permissionCheckCam !=PackageManager.PERMISSION_GRANTED){
                        reportErrorEventLogs("5017","event_media_access_denied","video permission denied");
                        setEnxStreamEventError("Camera  Access denied", 5018,"Failed to get Camera Access to initiate local stream");
                        return null;
                    }
                }else if ((mAudio && !mVideo)){
                    if(permissionCheckAudio!=PackageManager.PERMISSION_GRANTED){
                        reportErrorEventLogs("5017","event_media_access_denied","permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019,"Failed to get Microphone Access. Session may not conitnue");
                        return null;
                    }
                }else {
                    return null;
                }


                if(mPublishStreamInfo.has("audioMuted")) {
                    mAudioMuted = mPublishStreamInfo.getBoolean("audioMuted");
                }else{
                    mAudioMuted = false;
                }
                if(mPublishStreamInfo.has("videoMuted")) {
                    mVideoMuted = mPublishStreamInfo.getBoolean("videoMuted");
                }else{
                    mVideoMuted = false;
                }
                JSONObject jsonObjectSize = null ;
                if(mPublishStreamInfo.has("videoSize")) {
                    jsonObjectSize = mPublishStreamInfo.getJSONObject("videoSize");
                }
                // Defaults are 320x180 minimum and 640x480 maximum.
                if(jsonObjectSize != null) {
                    if(jsonObjectSize.has("minWidth")) {
                        mMinWidth = jsonObjectSize.getInt("minWidth");
                    }else{
                        mMinWidth = 320;
                    }
                    if(jsonObjectSize.has("minHeight")) {
                        mMinHeight = jsonObjectSize.getInt("minHeight");
                    }else{
                        mMinHeight = 180;
                    }



                    // Max size is read only while both fields are still 0. If a first call set
                    // 640x480, a later videoSize maxWidth of 1280 is ignored.
                    if(mMaxWidth == 0 && mMaxHeight == 0) {
                        if(jsonObjectSize.has("maxWidth")) {
                            mMaxWidth = jsonObjectSize.getInt("maxWidth");
                        }else{
                            mMaxWidth = 640;
                        }
                        if(jsonObjectSize.has("maxHeight")) {
                            mMaxHeight = jsonObjectSize.getInt("maxHeight");
                        }else{
                            mMaxHeight = 480;
                        }
                    }
                }else {
                    mMinWidth = 320;
                    mMinHeight = 180;
                    if (mMaxWidth == 0 && mMaxHeight == 0) {
                        mMaxWidth = 640;
                        mMaxHeight = 480;
                    }
                }
                if(mPublishStreamInfo.has("name")) {
                    publisherName = mPublishStreamInfo.getString("name");
                }else{
                    publisherName ="";
                }
                if(mPublishStreamInfo.has("isVideoResolution")) {
                    isVideoResolution = mPublishStreamInfo.getBoolean("isVideoResolution");
                }else{
                    isVideoResolution = false;
                }
                // Rates of 30 or more are lowered to 25, or to 20 with isVideoResolution, and info
                // event 5088 is raised. For example, 30 becomes 25 and 29 is kept. Values below 30
                // are used as given.
                if(mPublishStreamInfo.has("framerate")) {
                    mFrameRate = mPublishStreamInfo.getInt("framerate");
                    if(mFrameRate >= 30) {
                        if(isVideoResolution){
                            mFrameRate = 20;
                        }else {
                            mFrameRate = 25;
                        }
                        reportEventInfo("Invaid Frame Rate",5088,"Failed to initiate stream with invalid Frame Rate. Max Frame Rate is 30");
                    }
                }else{
                    if(isVideoResolution){
                        mFrameRate = 20;
                    }else {
                        mFrameRate = 25;
                    }
                }
                if(mPublishStreamInfo.has("maxVideoLayers")) {
                    mMaxVideoLayers = mPublishStreamInfo.getInt("maxVideoLayers");
                }else{
                    mMaxVideoLayers = 0;
                }
                // Values 0 to 3 are accepted; 4 or more returns null with error 5084.
                if(mMaxVideoLayers>3){
                    reportEventError("Invalid Video Layer",5084,"Failed to initialize Local Stream with invalid Vider Valyer. Max Video Layer supported is 3");
                    return null;
                }
            } catch (JSONException e1) {


                mEnxUtilityManager.d(EnxConstant.LogId, "Parsing Publish Stream Info error" + e1.getMessage());

                e1.printStackTrace();
            }

            // The peer connection factory is created on first use and shared by later calls.
            if (sFactory == null) {
                initPeerFactory();
                mEnxUtilityManager.getLogsEnable();
            }
            MediaConstraints constraints = new MediaConstraints();
            constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
            constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            lMS = sFactory.createLocalMediaStream("ARDAMS");
            mEnxUtilityManager.d(EnxConstant.LogId, "Requested access to local media: " + lMS);

            // A capturer and helper thread left from an earlier call are released first.
            if (mVideoCapturer != null) {
                mVideoCapturer.stopCapture();
                mVideoCapturer.dispose();
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
            }
            // The video source must exist, and the capturer must be initialized with its observer,
            // before startCapture. Capture is requested at the max size, so the defaults give
            // 640x480 at 25 fps.
            if (mVideo) {
                mVideoCapturer = getVideoCapturer();
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",EnxEglBased.getInstance().getEglBaseContext());
                mVideoSource = sFactory.createVideoSource(mVideoCapturer.isScreencast());
                mVideoCapturer.initialize(surfaceTextureHelper, mActivity, mVideoSource.getCapturerObserver());
                mVideoCapturer.startCapture(mMaxWidth, mMaxHeight, mFrameRate);
                VideoTrack mLocalVideoTrack = sFactory.createVideoTrack("ARDAMSv0", mVideoSource);
                lMS.addTrack(mLocalVideoTrack);
            }
            // The audio source takes the echo cancellation and noise suppression constraints built
            // above.
            if (mAudio) {
                audioSource = sFactory.createAudioSource(constraints);
                mAudioTrack = sFactory.createAudioTrack("ARDAMSa0", audioSource);
                lMS.addTrack(mAudioTrack);
            }
            JSONObject attributes = new JSONObject();
            attributes.put("name", publisherName);
            // The flags passed here reflect any change above, so mVideo is false if camera
            // permission was denied.
            publishedStream = new EnxStream("",mData,mVideo,mAudio,
                    false, false, "","notify-break-recover" ,
                    mMinWidth,mMinHeight,mMaxWidth,mMaxHeight,mAudioMuted,mVideoMuted,null,enxSignaling,mEnxStreamObserver);
            publishedStream.setLocal(true);
            publishedStream.setMedia(lMS);
            publishedStream.enxRoom = this;
            // The local renderer uses aspect-fill scaling.
            EnxPlayerView renderer = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FILL, true);
            publishedStream.attachRenderer(renderer);
            publishedStream.getAttributes().put("name", publisherName);
            if(eventState == null) {
                eventState = new JSONObject();
            }
            // A muted start is applied only when video is on. joinAsVideoMuted is set later, on
            // the main thread.
            if(mVideo && mVideoMuted) {
                eventState.put("selfmutevideo", "selfmutevideo");
                publishedStream.callSelfVideo(false);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        joinAsVideoMuted = true;
                    }
                },600);
            }
            // In an audio-only room the renderer switches to its audio-only player, and self video
            // is muted if it is not muted already.
            if(isAudioOnlyRoom){
                renderer.updateAudioOnlyPlayer(isAudioOnlyRoom);
                if((!publishedStream.muteSelfVideo)){
                    publishedStream.muteSelfVideoForAudioOnly(false);
                }
            }
            return publishedStream;
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId,"Local Media Stream: "+ e.getMessage());
            e.printStackTrace();
            return publishedStream;
        }
    }



    /**
     * Composites three bitmaps into one the size of foreground, then mirrors the result
     * horizontally. Returns null on any exception.
     */
    private Bitmap mergeSeg(Bitmap background, Bitmap emptybmp, Bitmap foreground) {
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);

            // The output takes foreground's width, height and config; the other bitmaps are
            // stretched to that rect.
            Bitmap newB = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), foreground.getConfig());
            Canvas canvas = new Canvas(newB);

            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(background, null, rect, null);

            Paint paint = new Paint();
            // SRC_IN draws emptybmp only where the background already has alpha, scaled by that
            // alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(emptybmp, null, rect, paint);

            // DST_ATOP makes foreground's alpha the final alpha. Inside it, the earlier layers
            // show where they are opaque and foreground shows where they are clear. A pixel with
            // foreground alpha 0 ends transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            canvas.drawBitmap(foreground, null, rect, paint);

            // The mirror is applied after compositing, so all three layers flip together.
            return Bitmap.createBitmap(newB, 0, 0, newB.getWidth(), newB.getHeight(), matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null until initLocalStream has built a stream.
     */
    public EnxStream getLocalStream(){
        return publishedStream;
    }

    /**
     * Stores the token and room info. The signaling object is created only once, so repeated calls
     * reuse the same enxSignaling. The socket connect itself runs later on executor.
     */
    public void connect(String token, final JSONObject mRoomoInfo, JSONArray options) {
        mToken = token;
        this.mRoomoInfo = mRoomoInfo;
        if (enxSignaling == null) {
            enxSignaling = new EnxSignaling(this, mActivity, this);
        }
        if (mRoomoInfo != null) {
            // Defaults when a key is absent: no auto reconnect, 3 attempts, and userTime keeps its
            // field value of 45. Keys are read in this order. A value of the wrong type throws,
            // which skips every later key and the setReconnectAttempt call; the exception is only
            // printed.
            try {
                boolean isAutoReconnect = false;
                int reconnectAttempt = 3;
                if (mRoomoInfo.has("allow_reconnect")) {
                    isAutoReconnect = mRoomoInfo.getBoolean("allow_reconnect");
                }
                if (mRoomoInfo.has("number_of_attempts")) {
                    reconnectAttempt = mRoomoInfo.getInt("number_of_attempts");
                }
                if (mRoomoInfo.has("timeout_interval")) {
                    userTime = mRoomoInfo.getInt("timeout_interval");
                }
                if (mRoomoInfo.has("forceTurn")) {
                    isForceTurn = mRoomoInfo.getBoolean("forceTurn");
                }
                if (mRoomoInfo.has("activeviews")) {
                    isPlayerViewReturns = mRoomoInfo.getString("activeviews");
                }
                if (mRoomoInfo.has("playerConfiguration")) {
                    mPlayerConfiguration = mRoomoInfo.getJSONObject("playerConfiguration");
                }
                if (mRoomoInfo.has("chat_only")) {
                    isChatOnly = mRoomoInfo.getBoolean("chat_only");
                }
                enxSignaling.setReconnectAttempt(isAutoReconnect, reconnectAttempt);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (options != null) {
            parseOptions(options);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is sent while mState still holds its initial "kUninitialized" value, and
                // a second connect on an already connected room is a no-op.
                if (mState.equalsIgnoreCase("kUninitialized")) {
                    return;
                }
                if (isConnected()) {
                    return;
                }
                // The state is set before the signaling call starts, so the attempt is visible to
                // other threads while it runs.
                mState = "kConnecting";
                if (enxSignaling != null) {
                    enxSignaling.connectSignaling(token, serverAdvancedOptions);
                }
            }
        });
    }


    /**
     * Publishes a local stream. An audience role returns silently with no error. Connection and
     * chat-only checks run on the caller thread; the remote-stream and state checks run on
     * executor.
     */
    public void publish(final EnxStream enxStream) {
        try {
            if (getRole().equalsIgnoreCase("audience")) {
                return;
            }
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            // Subscription flags gate publishing only when both keys are present. If neither
            // audio_video nor audio_only is allowed, a publishedStream that carries video tracks
            // is refused with 1170. This reads publishedStream, not the argument, and a null
            // publishedStream throws into the outer catch, so nothing is published.
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("audio_video") && subscriptionJsonObject.has("audio_only")) {
                if (!subscriptionJsonObject.getBoolean("audio_video") && !subscriptionJsonObject.getBoolean("audio_only")) {
                    if (publishedStream.getMedia().videoTracks != null) {
                        reportEventError("Feature not supported", 1170, "Current Subscription doesn't support publishing of stream");
                        return;
                    }
                } else if (!subscriptionJsonObject.getBoolean("audio_video") && subscriptionJsonObject.getBoolean("audio_only")) {
                    if (!isAudioOnlyRoom) {
                        mEnxUtilityManager.d(EnxConstant.LogId, "setTalkerCount: setNumberOfTalker isFirstTimemaxTalkerCount" + isFirstTimemaxTalkerCount);
                        if (!isFirstTimemaxTalkerCount) {
                            mEnxUtilityManager.d(EnxConstant.LogId, "setTalkerCount: setNumberOfTalker isFirstTimemaxTalkerCount if part" + isFirstTimemaxTalkerCount);
                            isAudioOnlyRoom = true;
                        } else {
                            mEnxUtilityManager.d(EnxConstant.LogId, "setTalkerCount: setNumberOfTalker isFirstTimemaxTalkerCount else part " + isFirstTimemaxTalkerCount);
                            isAudioOnlyRoom = true;
                            enxSignaling.setTalkerCount(talkerCountByUser, talkerCountByUser, 0, true);
                            if (!publishedStream.muteSelfVideo) {
                                publishedStream.muteSelfVideoForAudioOnly(false);
                            }
                        }
                        reportEventError("Feature not supported", 1170, "Current Subscription doesn't support publishing of stream");
                    }
                }
            }

            // Resolution bounds are applied on the caller thread before the publish task is
            // queued.
            handleResolutions(mMinWidthSupported, mMinHeightSupported, mMaxWidthSupported, mMaxHeightSupported);
            if (enxStream != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A stream whose id matches a remote stream id, compared
                            // case-insensitively, is refused with 5025.
                            if (streams != null && enxStream.getId() != null) {
                                for (String strStreamId : mRemoteStream.keySet()) {
                                    if (strStreamId.equalsIgnoreCase(enxStream.getId())) {
                                        reportEventError("Publishing a Remote Stream is not permitted.", 5025, "Publishing a Remote Stream is not permitted");
                                        reportWarningEventLogs("5025", "event_stream_publish_failed", "Remote stream can not be publish");
                                        return;
                                    }
                                }
                            }
                            // eventState must hold a "publish" key. JSONObject.get throws when it
                            // is absent, and the catch below then drops the request silently. The
                            // states publish_in_progress, published and unpublish_in_progress each
                            // refuse with their own code; any other value publishes.
                            if (eventState.get("publish").toString().equalsIgnoreCase("publish_in_progress")) {
                                reportEventError("Stream publishing is in process", 5024, "Wait for completion of previous publishing process before retrying");
                                reportWarningEventLogs("5024", "event_stream_publish_failed", "Stream is publishing");
                            } else if (eventState.get("publish").toString().equalsIgnoreCase("published")) {
                                reportEventError("Stream is already published", 5023, "Stream is already published. Retrying to publish stream is illegible");
                                reportWarningEventLogs("5023", "event_stream_publish_failed", "Stream is already published");
                            } else if (eventState.get("publish").toString().equalsIgnoreCase("unpublish_in_progress")) {
                                reportEventError("Stream unpublishing is in process", 5029, "Wait for completion of previous unpublishing process before retrying");
                                reportWarningEventLogs("5029", "event_stream_publish_failed", "Wait, Stream is going for unpublished");
                            } else {
                                // Set before the mode and role test, so it stays true even when
                                // nothing is published. disconnect reads it to decide whether to
                                // wait for the signaling teardown.
                                publishByUser = true;
                                // Only group mode or a moderator publishes; every other case does
                                // nothing and reports nothing.
                                if (isConnected() && getMode() != null) {
                                    if (getMode().trim().equalsIgnoreCase("group")) {
                                        doPublish(enxStream, "publish");
                                    } else if (getRole() != null && getRole().equalsIgnoreCase("moderator")) {
                                        doPublish(enxStream, "publish");
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unpublishes every local stream, but only from the "published" state. The connection is not
     * checked here.
     */
    public void unpublish() {
        try {
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "Going to unpublish : ");
            if (eventState.has("publish")) {
                if (eventState.getString("publish").equalsIgnoreCase("unpublish_in_progress")) {
                    reportEventError("Stream unpublishing is in process ", 5028, "Wait for completion of previous unpublishing process before retrying");
                    reportWarningEventLogs("5028", "event_stream_unpublish_failed", "Stream is going for unpublished");
                } else if (eventState.getString("publish").equalsIgnoreCase("publish_in_progress")) {
                    reportEventError("Stream publishing is in process", 5024, "Wait for completion of previous publishing process before retrying");
                    reportWarningEventLogs("5024", "event_stream_unpublish_failed", "Stream is publishing");
                } else if (eventState.getString("publish").equalsIgnoreCase("published")) {
                    // Each local stream is unpublished in turn, and the map is emptied once after
                    // the loop.
                    for (String strStreamId : mLocalStream.keySet()) {
                        EnxStream localStream = mLocalStream.get(strStreamId);
                        doUnpublish(localStream);
                        unPublishStream(localStream, true);
                    }
                    mLocalStream.clear();
                } else {
                    reportEventError("Unpublishing the local stream witout publishing is not permitted", 5030, "Unpublishing a Local Stream without publishing it is illegible");
                    reportWarningEventLogs("5030", "event_stream_unpublish_failed", "Can not be unpublish without publish");
                }
            } else {
                reportEventError("Unpublishing the local stream witout publishing is not permitted", 5030, "Unpublishing a Local Stream without publishing it is illegible");
                reportWarningEventLogs("5030", "event_stream_unpublish_failed", "Can not be unpublish without publish");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Connection and chat-only are checked on the caller thread. subscribingStart is set before
     * the async checks, so disconnect waits for subscribedDone even if the subscribe is refused
     * later.
     */
    public void subscribe(final EnxStream stream) {


        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            reportWarningEventLogs("5086", "event_stream_subscribe_failed", "Room is not connected");
            return;
        }
        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            reportWarningEventLogs("5097", "event_stream_subscribe_failed", "Room is chat only");
            return;
        }
        subscribingStart = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (stream.isLocal()) {
                        reportEventError("Can not subscribe the local stream.", 5028, "Subscribing a Local Stream is not permitted");
                        reportWarningEventLogs("5028", "event_stream_subscribe_failed", "Can not be subscribe local stream.");
                        return;
                    }
                    // Per-stream state lives in eventState.subscribe under the stream id.
                    // getString throws if either is missing; the exception is caught and
                    // doSubscribe still runs, because it sits outside the try. Only the explicit
                    // refusals return early.
                    if (eventState.getJSONObject("subscribe").getString(stream.getId()).equalsIgnoreCase("subscribing")) {
                        reportEventError("Stream subscription is in process", 5027, "Wait for completion of previous subscription process before retrying");
                        reportWarningEventLogs("5026", "event_stream_subscribe_failed", "Stream is already subscribed");
                        return;
                    }
                    if (eventState.getJSONObject("subscribe").getString(stream.getId()).equalsIgnoreCase("subscribed")) {
                        reportEventError("Stream is already subscribed", 5026, "Stream is already subscribed. Retrying to subscribe stream is illegible");
                        reportWarningEventLogs("5026", "event_stream_subscribe_failed", "Stream is already subscribed");
                        return;
                    }
                    // Marked "subscribing" before the request, so a second call for the same id is
                    // refused with 5027.
                    eventState.getJSONObject("subscribe").put(stream.getId(), "subscribing");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                doSubscribe(stream, "subscribe");
            }
        });

    }

    /**
     * Unsubscribes a remote stream. A null stream is ignored, and a local stream is refused with
     * 5072.
     */
    private void unSubscribe(EnxStream stream) {
        if (stream != null) {
            if (!stream.isLocal()) {


                try {
                    // The value "subscribe" means the stream was never subscribed, and the call is
                    // refused with 5073. A stream id missing from eventState.subscribe throws
                    // here, and the call does nothing.
                    if (eventState.getJSONObject("subscribe").getString(stream.getId()).equalsIgnoreCase("subscribe")) {
                        reportEventError("Trying to unsubscribe without subscribing is not permitted", 5073, "Unsubscribing  a Local Stream without subscribing it is illegible");
                        reportErrorEventLogs("5073", "event_stream_unsubscribe_failed", "Can not be subscribe local stream.");
                    } else {
                        // A repeat while an unsubscribe for the same id is in progress gets 5082.
                        // The state is set to in progress before disable runs.
                        if (eventState.has("unsubscribe")) {
                            JSONObject jsonObject = eventState.getJSONObject("unsubscribe");
                            if (jsonObject.has(stream.getId())) {
                                if (jsonObject.getString(stream.getId()).equalsIgnoreCase("unsubscribe_in_progress")) {
                                    reportEventError("Stream unsubscription is in process", 5082, "Wait for completion of previous unsubscription process before retrying");
                                } else {
                                    jsonObject.put(stream.getId(), "unsubscribe_in_progress");
                                    disable(stream);
                                }
                            } else {
                                jsonObject.put(stream.getId(), "unsubscribe_in_progress");
                                disable(stream);
                            }
                        } else {
                            // per-stream unsubscribe states are kept in a nested object
                            eventState.put("unsubscribe", new JSONObject().put(stream.getId(), "unsubscribe_in_progress"));
                            disable(stream);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                reportEventError("Can not unsubscribe the local stream.", 5072, "Unsubscribing a Local Stream is not permitted");
                reportErrorEventLogs("5072", "event_stream_unsubscribe_failed", "Local stream can not be unsubscribe");
            }
        }

    }

    /**
     * Teardown has two steps. Stats overlays come off first, even when the disconnect is then
     * refused. Then a Timer polls every 1000 ms, starting at once, until signaling can be closed.
     */
    public void disconnect() {

        try {
            if (storedActiveList != null) {
                for (int i = 0; i < storedActiveList.size(); i++) {
                    if (storedActiveList.get(i).mEnxPlayerView != null) {
                        storedActiveList.get(i).mEnxPlayerView.removeStatsOverlayIcons();
                    }
                }
            }
            // screenSharedJsonObject and canvasJsonObject must carry a "streamId". Without it
            // getString throws, the catch takes over and no disconnect is started.
            if (screenSharedJsonObject != null) {
                EnxStream screenShareStreamObj = mRemoteStream.get(screenSharedJsonObject.getString("streamId"));
                if (screenShareStreamObj != null && screenShareStreamObj.mEnxPlayerView != null) {
                    screenShareStreamObj.mEnxPlayerView.removeStatsOverlayIcons();
                }

            }
            if (canvasJsonObject != null) {
                EnxStream screenShareStreamObj = mRemoteStream.get(canvasJsonObject.getString("streamId"));
                if (screenShareStreamObj != null && screenShareStreamObj.mEnxPlayerView != null) {
                    screenShareStreamObj.mEnxPlayerView.removeStatsOverlayIcons();
                }

            }
            // In eventState "disconnect", a value of disconnecting is refused with 5031 and
            // kDisconnected with 5032. Any other value, or no key at all, starts a new disconnect.
            if (eventState != null) {
                if (eventState.has("disconnect")) {
                    if (eventState.getString("disconnect").equalsIgnoreCase("disconnecting")) {
                        reportEventError("Room Disconnection is in process", 5031, "Wait for completion of previous process before retrying");
                        reportErrorEventLogs("5031", "event_room_disconnection_failed", "Room is disconnecting");
                    } else if (eventState.getString("disconnect").equalsIgnoreCase("kDisconnected")) {
                        reportEventError("Room has already disconnected", 5032, "Room is disconnected already");
                        reportErrorEventLogs("5032", "event_room_disconnection_failed", "Room has already disconnected");
                    } else {

                        eventState.put("disconnect", "disconnecting");
                        // disconnectingTimer must be non-null and not cancelled. Timer.schedule
                        // throws on a cancelled timer, and the catch below takes that exception
                        // after the state has already been set to "disconnecting".
                        if (getMode() != null && getMode().equalsIgnoreCase("group")) {
                            disconnectingTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Group mode poll: if a subscribe was started, signaling is
                                    // closed only once subscribedDone is true, and
                                    // disconnectingState keeps that to one call. With no subscribe
                                    // and no publish, objects are destroyed locally and the timer
                                    // is cancelled. After a publish, the signaling close path is
                                    // used instead.
                                    if (subscribingStart) {
                                        if (subscribedDone && !disconnectingState) {
                                            disconnectingConnection(0);
                                            disconnectingState = true;
                                        }
                                    } else {
                                        if (!publishByUser) {
                                            destroyAllObject(0);
                                            if (disconnectingTimer != null) {
                                                disconnectingTimer.cancel();
                                                disconnectingTimer = null;
                                            }
                                        } else {
                                            disconnectingConnection(0);
                                            disconnectingState = true;
                                        }
                                    }
                                }
                            }, 0, 1000);
                        } else {
                            // Non-group mode never takes the local destroy path; without a
                            // subscribe it closes through signaling on the first tick.
                            disconnectingTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (subscribingStart) {
                                        if (subscribedDone && !disconnectingState) {
                                            disconnectingConnection(0);
                                            disconnectingState = true;
                                        }
                                    } else {
                                        disconnectingConnection(0);
                                        disconnectingState = true;
                                    }
                                }
                            }, 0, 1000);
                        }
                    }
                } else {
                    // Same polling as above, for a room with no recorded disconnect state.
                    eventState.put("disconnect", "disconnecting");
                    if (getMode() != null && getMode().equalsIgnoreCase("group")) {
                        disconnectingTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mEnxUtilityManager.d(EnxConstant.LogId, "disconnect() called checking state " + subscribingStart + " " + subscribedDone + " " + disconnectingState + " " + publishByUser);
                                if (subscribingStart) {
                                    if (subscribedDone && !disconnectingState) {
                                        disconnectingConnection(0);
                                        disconnectingState = true;
                                    }
                                } else {
                                    if (!publishByUser) {
                                        destroyAllObject(0);
                                        if (disconnectingTimer != null) {
                                            disconnectingTimer.cancel();
                                            disconnectingTimer = null;
                                        }
                                    } else {
                                        disconnectingConnection(0);
                                        disconnectingState = true;
                                    }
                                }
                            }
                        }, 0, 1000);
                    } else {
                        disconnectingTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (subscribingStart) {
                                    if (subscribedDone && !disconnectingState) {
                                        disconnectingConnection(0);
                                        disconnectingState = true;
                                    }
                                } else {
                                    disconnectingConnection(0);
                                    disconnectingState = true;
                                }

                            }
                        }, 0, 1000);
                    }
                }
            } else {
                // With no eventState, the room must be connected or in "kAwaited". Without a
                // publish, the objects are destroyed at once. After a publish, the poll waits for
                // subscribedDone without looking at subscribingStart.
                if (!isConnected() && !mState.equalsIgnoreCase("kAwaited")) {
                    reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                    return;
                }


                if (!publishByUser) {
                    destroyAllObject(0);
                } else {
                    disconnectingTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (subscribedDone && !disconnectingState) {
                                disconnectingConnection(0);
                                disconnectingState = true;
                            }

                        }
                    }, 0, 1000);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Moderator only. The connection is checked first, then the subscription flag.
     */
    public void startRecord() {
        try {

            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                reportWarningEventLogs("5086", "event_start_recording_failed", "Room is not connected", "Start Recording Failed");
                return;
            }


            // When the subscription carries a "recording" key, the chat-only check is not reached,
            // since it sits in the else branch.
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("recording")) {
                if (!subscriptionJsonObject.getBoolean("recording")) {
                    reportEventError("Feature not supported", 1170, "Current Subscription doesn't support recording");
                    reportWarningEventLogs("1170", "event_start_recording_failed", "Not supported", "no subscription for recording");
                    return;
                }
            } else if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                reportWarningEventLogs("5097", "event_start_recording_failed", "Room is chat only", "Start Recording Failed");
                return;
            }
            // getRole must be non-null; a null role throws into the catch and nothing is reported.
            if (getRole().equalsIgnoreCase("moderator")) {
                // With no signaling or no observer, a moderator's call does nothing and reports
                // nothing.
                if (enxSignaling != null && mEnxRoomObserver != null) {

                    if (eventState.has("startrecord")) {

                        // In startrecord, recording_in_progress gets 5033 and recording gets 5034.
                        // Any other value, or no key, sends the request.
                        if (eventState.getString("startrecord").equalsIgnoreCase("recording_in_progress")) {
                            reportEventError("Request to start Recording is in process", 5033, "Wait for completion of previous request before retrying");
                            reportWarningEventLogs("5033", "event_start_recording_failed", "Recording is starting");
                        } else if (eventState.getString("startrecord").equalsIgnoreCase("recording")) {
                            reportEventError("Already, the session is being recorded.", 5034, "Session is being recorded. Retrying to start Recording is illegible");
                            reportWarningEventLogs("5034", "event_start_recording_failed", "Room has already putted on record");
                        } else {
                            // The state is set to in progress right after the request, so a second
                            // call before the server answers gets 5033.
                            enxSignaling.startRecording();
                            eventState.put("startrecord", "recording_in_progress");
                        }

                    } else {
                        enxSignaling.startRecording();
                        eventState.put("startrecord", "recording_in_progress");
                    }
                }
            } else {
                // A non-moderator is refused with 5007 only when an observer is registered;
                // otherwise the call is ignored silently.
                if (mEnxRoomObserver != null) {
                    reportEventError("Unauthorized Access", 5007, "A User with participant role is not authorized to start Recording");
                    reportWarningEventLogs("5007", "event_start_recording_failed", "Unauthorised to start recording Call");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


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


            // Any failed part of this condition, not only a null or empty ID, is reported as 5045.
            if ((clientId != null && !clientId.equalsIgnoreCase("")) && enxSignaling != null && mEnxRoomObserver != null && getMode() != null) {


                if (getMode().equalsIgnoreCase("lecture")) {
                    boolean isClientIdFound = false;
                    // The ID must match an entry of clientList, ignoring case.
                    for (int i = 0; i < clientList.size(); i++) {
                        String id = clientList.get(i);


                        if (id.equalsIgnoreCase(clientId)) {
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
                                String strprocesstring = storedProcessFloorRequest.get(clientId);
                                if (strprocesstring != null) {
                                    if (strprocesstring.equalsIgnoreCase("releasingfloorrequest")) {
                                        reportEventError("Can not be granted , As same client is releasing", 5069, "Floor Access is  being released from a user. Granting Floor Access to same user is illegible");
                                    } else if (strprocesstring.equalsIgnoreCase("grantingfloorrequest")) {
                                        reportEventError("Granting Floor Access is in process", 5043, "Wait for completion of previous request before retrying");
                                    }

                                } else {

                                    processFloorRequest("grantFloor", clientId);
                                    // Here the state is recorded after sending, while denyFloor
                                    // records it before sending.
                                    storedProcessFloorRequest.put(clientId, "grantingfloorrequest");
                                }
                            } else {
                                processFloorRequest("grantFloor", clientId);
                                storedProcessFloorRequest.put(clientId, "grantingfloorrequest");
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

            // Same preconditions as grantFloor: a non-empty ID, signaling, observer and mode, each
            // failure reported as 5045.
            if ((cid != null && !cid.equalsIgnoreCase("")) && enxSignaling != null && mEnxRoomObserver != null && getMode() != null) {
                if (getMode().equalsIgnoreCase("lecture")) {
                    boolean isClientIdFound = false;
                    for (int i = 0; i < clientList.size(); i++) {
                        String id = clientList.get(i);
                        if (id.equalsIgnoreCase(cid)) {
                            isClientIdFound = true;
                            break;
                        }
                    }
                    if (isClientIdFound) {

                        if (getRole().equalsIgnoreCase("moderator")) {


                            if (storedProcessFloorRequest.size() > 0) {
                                String strprocesstring = storedProcessFloorRequest.get(cid);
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
                                    storedProcessFloorRequest.put(cid, "deningfloorrequest");
                                    processFloorRequest("denyFloor", cid);

                                }
                            } else {
                                storedProcessFloorRequest.put(cid, "deningfloorrequest");
                                processFloorRequest("denyFloor", cid);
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

    /**
     * Moderator-only release of floor access in a lecture room. The order of checks fixes which
     * error the caller sees: connection, chat-only, argument, mode, list membership, role, then
     * floor state.
     */
    public void releaseFloor(String clientId)
    {
        try {

            if (isConnected()) {
                if (isChatOnly) {
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId != null && !clientId.equalsIgnoreCase("") && enxSignaling != null && mEnxRoomObserver != null
                        && getMode() != null) {
                    if (getMode().equalsIgnoreCase("lecture")) {
                        boolean isFloorGranted=false;

                        // Case-insensitive linear scan. Any ID that differs only in letter case
                        // counts as the same client.
                        for (int x = 0; x < clientList.size(); x++) {
                            if (clientList.get(x).equalsIgnoreCase(clientId)) {
                                isFloorGranted=true;
                                break;
                            }
                        }

                        if(isFloorGranted)
                        {
                            if (getRole().equalsIgnoreCase("moderator")) {

                                // An empty map, a missing entry and an unknown value all report
                                // 5050, so release is only sent after the state reads granted.
                                if(storedProcessFloorRequest.size()>0)
                                {
                                    String storedClientID=storedProcessFloorRequest.get(clientId);
                                    if(storedClientID!=null)
                                    {   if(storedClientID.equalsIgnoreCase("grantingfloorrequest"))
                                    {
                                        reportEventError("Granting Floor Access is in process",
                                                5043, "Wait for completion of previous request before retrying");
                                        return;
                                    }
                                    else if(storedClientID.equalsIgnoreCase("releasingfloorrequest")){

                                        reportEventError("Releasing of Floor Access  is in process",
                                                5049, "Wait for completion of previous request before retrying");
                                        return;
                                    }   else if(storedClientID.equalsIgnoreCase("grantedfloorrequest")){

                                        // The request goes out before the state is changed. If
                                        // processFloorRequest throws, the catch below swallows it
                                        // and the entry still reads "grantedfloorrequest", so the
                                        // release can be retried.
                                        processFloorRequest("releaseFloor",clientId);
                                        storedProcessFloorRequest.put(clientId,"releasingfloorrequest");
                                    }
                                    else
                                    {
                                        reportEventError("Trying to release floor access before granting is not permitted",
                                                5050, "Floor Access is not granted. Trying to Release Floor Access is illegible");
                                        return;
                                    }
                                    }
                                    else
                                    {
                                        reportEventError("Trying to release floor access before granting is not permitted",
                                                5050, "Floor Access is not granted. Trying to Release Floor Access is illegible");
                                        return;
                                    }
                                }
                                else
                                {
                                    reportEventError("Trying to release floor access before granting is not permitted",
                                            5050, "Floor Access is not granted. Trying to Release Floor Access is illegible");
                                    return;
                                }

                            } else {
                                reportEventError("Unauthorized Access", 5006,
                                        "A User with participant role is not authorized to release granted floor access");
                            }
                        }
                        else
                        {
                            reportEventError("Invalid Client ID", 5045, "Failed to release Floor Access from an invalid Client ID");
                            return;
                        }

                    } else {
                        reportEventError("You are in group mode so your request is not processed", 5082,
                                "You are in group mode so your request is not processed");
                    }
                } else {
                    reportEventError("Invalid Client ID", 5045, "Failed to release Floor Access from an invalid Client ID");
                }
            } else {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Participant-side finish of a floor request in a lecture room. At least one user in userList
     * with role "moderator" is required first. Without one, the call is refused with 5041.
     */
    public void finishFloor()
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
               boolean isModertorOnline = false;
                // optJSONObject returns null for an entry that is not an object, and the next line
                // calls a method on that result. Each entry is expected to be a JSON object.
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject jObject = userList.optJSONObject(i);
                    String role = jObject.optString("role");
                    if (role.equalsIgnoreCase("moderator")) {
                        isModertorOnline = true;
                        break;
                    }
                }

                if(!isModertorOnline)
                {
                    reportEventError("Finishing Floor Access is in process", 5041,
                            "Wait for completion of previous request before retrying");
                    return;
                }

                if (enxSignaling != null && mEnxRoomObserver != null && getMode()!=null)
                {
                    if(getMode().equalsIgnoreCase("lecture"))
                    {

                        // Only participants may finish. Any other role gets 5003.
                        if(getRole().equalsIgnoreCase("participant"))
                        {
                            // When a "finishfloor" entry exists, the "requestfloor" value is read
                            // before it. getString throws JSONException if that key is absent, and
                            // the outer catch only prints it.
                            if(eventState.has("finishfloor"))
                            {
                                if(eventState.getString("requestfloor").equalsIgnoreCase("requestfloor_in_progress"))
                                {
                                    reportEventError("Finishing Floor Access is in process", 5041,
                                            "Wait for completion of previous request before retrying");
                                    return;
                                }
                                else if(eventState.getString("finishfloor").equalsIgnoreCase("finishfloor_in_progress"))
                                {
                                    reportEventError("Finishing Floor Access is pending/in progress ", 5042,
                                            "Wait for completion of previous request before retrying");;
                                    return;
                                }
                                else
                                {
                                    if(eventState.getString("requestfloor").equalsIgnoreCase("requestedfloor"))
                                    {
                                        // Sent only when the request state reads "requestedfloor".
                                        // The state is then set to "requestfloor_in_progress", so
                                        // a second call is refused with 5041 until that value
                                        // changes.
                                        enxSignaling.processFloorRequest("finishFloor",mClientId);
                                        eventState.put("requestfloor","requestfloor_in_progress");
                                    }
                                    else
                                    {
                                        reportEventError("Can not finish before raise hand", 5118,
                                                "Trying to finish floor request is illegible");
                                        return;
                                    }
                                }
                            }
                            else if (eventState.has("requestfloor"))
                            {
                                if(eventState.getString("requestfloor").equalsIgnoreCase("requestedfloor"))
                                {
                                    enxSignaling.processFloorRequest("finishFloor",mClientId);
                                    eventState.put("requestfloor","requestfloor_in_progress");
                                }
                                else
                                {
                                    reportEventError("Can not finish before raise hand", 5118,
                                            "Trying to finish floor request is illegible");
                                    return;
                                }

                            }
                            else
                            {
                                reportEventError("Can not finish before raise hand", 5118,
                                        "Trying to finish floor request is illegible");
                                return;
                            }
                        }else
                        {
                            reportEventError("Unauthorized Access", 5003,
                                    "A User with moderator role is not authorized to finish granted floor access");
                        }
                    }
                    else
                    {
                        reportEventError("You are in group mode so your request is not processed", 5082,
                                "Finish Floor Access  is not available in Group mode Rooms");
                    }

                }
            }
            else
            {
                reportEventError("Room is not connected", 5086,
                        "End-Point application is not connected to a Room");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void inviteToFloor(String clientId)
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId == null || clientId.equalsIgnoreCase(""))
                {
                    reportEventError("Invalid Client ID", 5045,
                            "Failed to invite user to Floor with an invalid Client IDD");
                    return;
                }
                // Only a moderator may invite or cancel an invite. A participant gets 5006, and
                // nothing is sent.
                if(getRole().equalsIgnoreCase("moderator"))
                {
                    enxSignaling.inviteToFloorRequest(clientId);
                }
                else
                {
                    reportEventError("Unauthorized Access", 5006,
                            "A User with participant role is not authorized to invite another user");
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void cancelFloorInvite(String clientId)
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId == null || clientId.equalsIgnoreCase(""))
                {
                    reportEventError("Invalid Client ID", 5045, "Failed to cancel floor access invite with an invalid Client ID");
                    return;
                }
                if(getRole().equalsIgnoreCase("moderator"))
                {
                    enxSignaling.processFloorRequest("cancelFloorInvite",clientId);

                }
                else
                {
                    reportEventError("Unauthorized Access", 5006,
                            "A User with participant role is not authorized to cancel invite floor");
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void rejectInviteFloor(String clientId)
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId == null || clientId.equalsIgnoreCase(""))
                {
                    reportEventError("Invalid Client ID", 5045, "Failed to reject invite floor with an invalid client ID");
                    return;
                }
                // The role rule here is the reverse of inviteToFloor: a moderator is refused with
                // 5006, and any other role sends "rejectFloor".
                if(getRole().equalsIgnoreCase("moderator"))
                {
                    reportEventError("Unauthorized Access", 5006,
                            "A User with moderator role is not authorized to reject invite floor");
                }
                else
                {
                    enxSignaling.processFloorRequest("rejectFloor",clientId);
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void acceptInviteFloorRequest(String clientId)
    {
        try {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if (clientId == null || clientId.equalsIgnoreCase(""))
                {
                    reportEventError("Invalid Client ID", 5045,
                            "Failed to accept floor access invite with an invalid client ID");
                    return;
                }

                // As with rejectInviteFloor, any role other than moderator may accept. A moderator
                // is refused with 5006.
                if(getRole().equalsIgnoreCase("moderator"))
                {
                    reportEventError("Unauthorized Access", 5006,
                            "A User with moderator role is not authorized to accept invite floor");
                }
                else
                {
                    enxSignaling.processFloorRequest("acceptFloor",clientId);
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This overload always adds silent_join=true to the request. The three-argument overload
     * passes the caller's options unchanged.
     */
    public void makeOutboundCall(String mobileNumber, String From) {
        if (beforeMakingCallCheckRequest(mobileNumber, From)) {
            try {

                JSONObject options = new JSONObject();
                options.put("silent_join", true);
                if (enxSignaling != null) {
                    // The number is marked before dialling, so a second dial of the same number is
                    // refused with 1140 while this entry exists. The mark is skipped when
                    // enxSignaling is null.
                    eventState.put(mobileNumber, "CallInProgress");
                    enxSignaling.makeOutboundCall(mobileNumber, From,options);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when every check passes. Each failure is sent to the observer and to the
     * event log under "event_make_outbound_call_failed".
     */
    private boolean beforeMakingCallCheckRequest(String mobileNumber, String From)
    {
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            reportErrorEventLogs("5086", "event_make_outbound_call_failed",
                    "Room is not connected");
            return false;
        }
        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097,
                    "Audio Video methods are not available in a Chat-Only Room");
            reportErrorEventLogs("5097", "event_make_outbound_call_failed",
                    "Room is chat only");
            return false;
        }
        if (mobileNumber == null || mobileNumber.length() == 0) {
            reportEventError("Invalid Phone Number", 5095, "Failed to dial an invalid Phone Number");
            reportErrorEventLogs("5095", "event_make_outbound_call_failed",
                    "Please enter valid Phone Number");
            return false;
        }
        if (From == null || From.length() == 0) {
            reportEventError("Invalid caller ID", 5095, "Failed to dial an invalid caller ID");
            reportErrorEventLogs("5095", "event_make_outbound_call_failed",
                    "Please enter valid caller Id");
            return false;
        }
        // Key presence alone blocks the call, whatever value the entry holds. That includes
        // "CancelCallInProgress" left by cancelOutboundCall.
        if (eventState.has(mobileNumber)) {
            reportEventError("Previous similar request in process", 1140, "Previous similar request in process");
            reportErrorEventLogs("1140", "event_make_outbound_call_failed",
                    "Previous similar request in process");
            return false;
        }
        try {

            // Dialling needs "sip_outbound" present and true in the subscription. A missing object
            // or key reports 1170, the same as false. A non-boolean value makes getBoolean throw,
            // which returns false without any error event.
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("sip_outbound")
                    ) {
                if (subscriptionJsonObject.getBoolean("sip_outbound")) {
                    return true;
                } else {
                    reportEventError("Feature not supported", 1170, "Current Subscription doesn't support call feature");
                    reportErrorEventLogs("1170", "event_make_outbound_call_failed",
                            "Not supported");
                    return false;
                }
            } else {
                reportEventError("Feature not supported", 1170, "Current Subscription doesn't support call feature");
                reportErrorEventLogs("1170", "event_make_outbound_call_failed",
                        "Not supported");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void makeOutboundCall(String mobileNumber, String From, JSONObject options) {

        if (beforeMakingCallCheckRequest(mobileNumber, From))
        {
            try {
                if (enxSignaling != null) {
                    eventState.put(mobileNumber, "CallInProgress");
                    enxSignaling.makeOutboundCall(mobileNumber, From,options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Batch dial. The list must be non-empty, smaller than the room size and hold at most 5
     * numbers. Each number then goes through the same checks as a single call.
     */
    public void makeOutboundCalls(List<String> mobileNumbers, String From, JSONObject options)
    {
        int totalParticipant = getTotalParticipants(getRoomMetadata());
        int totalModerator = getTotalModerators(getRoomMetadata());

        // Room size is the sum of the configured participant and moderator counts. For example,
        // "10" participants and "2" moderators give 12. A list of 12 numbers is refused with 5158,
        // while a list of 11 passes this check but still fails the 5-number limit below.
        int roomSize = totalParticipant + totalModerator;

        if (mobileNumbers == null || mobileNumbers.size() == 0) {
            reportEventError("The list is either empty or not initialized", 5157, "Empty or non initialized list is not permitted");
            return;
        }
        // If neither count is in the metadata, both default to 0 and roomSize is 0. Any non-empty
        // list is then refused here.
        if(mobileNumbers.size() >= roomSize){
            reportEventError("Total number to dial out should be less than room size",
                    5158, "Total didal out number should be less than room size");
            return;
        }
        // A size of 6 or more is refused as a whole with 5095, and nothing is dialled.
        if (mobileNumbers.size() < 6) {

            for (int x = 0; x < mobileNumbers.size(); x++) {
                // A number repeated in the list is dialled only once. The first pass marks it in
                // eventState, so the repeat fails with 1140 while the other numbers still go
                // through.
                if (beforeMakingCallCheckRequest(mobileNumbers.get(x), From)) {
                    try {
                        if (enxSignaling != null) {
                            eventState.put(mobileNumbers.get(x), "CallInProgress");
                            enxSignaling.makeOutboundCall(mobileNumbers.get(x), From,options);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            reportEventError("Maximum 5 number support in outbound group call", 5095, "Failed to dial due more than 5 numer");
        }
    }

    // get total participants from the room settings
    private int getTotalParticipants(JSONObject roomMetaData) {
        // Defaults to "0" when "room", "settings" or "participants" is absent. The value is parsed
        // as a decimal integer.
        String participants = "0";
        try {
            if (roomMetaData.has("room")) {
                JSONObject roomObject = roomMetaData.getJSONObject("room");
                if (roomObject.has("settings")) {
                    JSONObject settings = roomObject.getJSONObject("settings");
                    if (settings.has("participants")) {
                        participants = settings.optString("participants");
                    }
                    return Integer.parseInt(participants);
                }
            }
        } catch (JSONException e) {
            Log.d("Exception : ", "" + e.getMessage());
        }
        return Integer.parseInt(participants);
    }

    // get total moderators from the room settings
    private int getTotalModerators(JSONObject roomMetaData) {
        // Same lookup as getTotalParticipants, but for the "moderators" setting. Missing keys give
        // 0.
        String moderators = "0";
        try {
            if (roomMetaData.has("room")) {
                JSONObject roomObject = roomMetaData.getJSONObject("room");
                if (roomObject.has("settings")) {
                    JSONObject settings = roomObject.getJSONObject("settings");
                    if (settings.has("moderators")) {
                        moderators = settings.optString("moderators");
                    }
                    return Integer.parseInt(moderators);
                }
            }
        } catch (JSONException e) {
            Log.d("Exception : ", "" + e.getMessage());
        }
        return Integer.parseInt(moderators);
    }

    /**
     * Cancel needs an existing eventState entry for the number, set by a dial call. Both a missing
     * entry and a cancel already in progress are reported with 1140.
     */
    public void cancelOutboundCall(String mobileNumber) {

        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                reportErrorEventLogs("5086", "event_make_outbound_call_failed",
                        "Room is not connected");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097,
                        "Audio Video methods are not available in a Chat-Only Room");
                reportErrorEventLogs("5097", "event_make_outbound_call_failed",
                        "Room is chat only");
                return;
            }
            if (mobileNumber == null || mobileNumber.length() == 0) {
                reportEventError("Invalid Phone Number", 5095, "Failed to dial an invalid Phone Number");
                reportErrorEventLogs("5095", "event_make_outbound_call_failed",
                        "Please enter valid mobile number");
                return;
            }
            if (!eventState.has(mobileNumber)) {
                reportEventError("Previous similar request in process.", 1140, "Previous similar request in process");
                reportErrorEventLogs("1140", "event_make_outbound_call_failed",
                        "Previous similar request in process");
                return;
            } else if (eventState.has(mobileNumber)) {
                if (eventState.getString(mobileNumber).equalsIgnoreCase("CancelCallInProgress")) {
                    reportEventError("Previous similar request in process.", 1140, "Previous similar request in process");
                    reportErrorEventLogs("1140", "event_make_outbound_call_failed",
                            "Previous similar request in process");
                    return;
                }
            }
            // Marks the cancel before sending it, so a repeated cancel is refused. This value
            // keeps the key present, which also blocks a new dial of the number.
            eventState.put(mobileNumber, "CancelCallInProgress");


            enxSignaling.cancelMakeoutBondCall(mobileNumber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Writes a mute or unmute outcome to the event log. The first flag picks mute versus unmute,
     * and the second picks success versus failure.
     */
    private void signalingHardMuteUnmute(boolean isMuteRequest,boolean isSuccess,String message,String code)
    {
        if(isMuteRequest)
        {
            if(isSuccess)
                reportSuccessEventLogs(code,"event_room_mute_success",message);
            else
                reportErrorEventLogs(code,"event_room_mute_failed",message);
        }
        else
        {
            if(isSuccess)
                reportSuccessEventLogs(code,"event_room_unmute_success",message);
            else
                reportErrorEventLogs(code,"event_room_unmute_failed",message);
        }
    }


    /**
     * Moderator-only room hard mute, tracked through the "muteroom" entry. The request is refused
     * while that entry reads "muteroom_in_progress" (5037) or "mutedroom" (5038). Any other value,
     * including "unmuteroom_in_progress", or no entry, sends the mute.
     */
    public void hardMute()
    {
        try
        {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    signalingHardMuteUnmute(true,false,"Room is chat only","5097");
                    return;
                }
                // When enxSignaling or the observer is null, the method returns silently with no
                // error event or log.
                if(enxSignaling != null && mEnxRoomObserver != null){

                    if(getRole().equalsIgnoreCase("moderator"))
                    {
                        if(eventState.has("muteroom"))
                        {
                            if(eventState.getString("muteroom").equalsIgnoreCase("muteroom_in_progress"))
                            {
                                reportEventError("Request to hard mute Room is in process", 5037,
                                        "Wait for completion of previous request before retrying");
                                signalingHardMuteUnmute(true,false,"Wait, Mute Room is in progress","5037");
                            }
                            else if(eventState.getString("muteroom").equalsIgnoreCase("mutedroom"))
                            {
                                reportEventError("Room has already muted.", 5038,
                                        "Room is already in hard-muted state");
                                signalingHardMuteUnmute(true,false,"Room has already muted","5038");
                            }
                            else
                            {
                                enxSignaling.muteAll();
                                eventState.put("muteroom","muteroom_in_progress");
                                // The success log is written when the request is sent, not when
                                // the room is confirmed muted.
                                signalingHardMuteUnmute(true,true,"Room has muted","0000");
                            }
                        }
                        else
                        {
                            enxSignaling.muteAll();
                            eventState.put("muteroom","muteroom_in_progress");
                            signalingHardMuteUnmute(true,true,"Room has muted","0000");
                        }
                    }
                    else{

                        reportEventError("Unauthorized Access", 5001,
                                "A User with participant role is not authorized to hard mute Room");
                        signalingHardMuteUnmute(true,false,"Unauthorized Access","5001");
                    }
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                signalingHardMuteUnmute(true,false,"Room is not connected","5086");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unmute is sent only when "muteroom" reads "mutedroom". A pending unmute reports 5040, and
     * any other value or no entry reports 5039.
     */
    public void hardUnMute()
    {
        try
        {
            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    signalingHardMuteUnmute(false,false,"Room is chat only","5097");
                    return;
                }
                if(enxSignaling != null && mEnxRoomObserver != null){

                    if(getRole().equalsIgnoreCase("moderator"))
                    {
                        if(eventState.has("muteroom"))
                        {
                            if(eventState.getString("muteroom").equalsIgnoreCase("unmuteroom_in_progress"))
                            {
                                reportEventError("Request to hard unmute Room is in process ", 5040,
                                        "Wait for completion of previous request before retrying");
                                signalingHardMuteUnmute(false,false,"Wait, UnMute Room is in progress","5040");
                            }
                            else if(eventState.getString("muteroom").equalsIgnoreCase("mutedroom"))
                            {
                                //room is already  muted
                                enxSignaling.unMuteAll();
                                eventState.put("muteroom","unmuteroom_in_progress");
                                signalingHardMuteUnmute(false,true,"Room has unmuted","0000");
                            }
                            else
                            {
                                reportEventError("Trying to unmute room without muting is not permitted.",
                                        5039, "Room is already in unmuted state");
                                signalingHardMuteUnmute(false,false,"Room can not be unmute without muting","5039");
                            }
                        }
                        else{
                            reportEventError("Trying to unmute room without muting is not permitted.", 5039,
                                    "Room is already in unmuted state");
                            signalingHardMuteUnmute(false,false,"Room can not be unmute without muting","5039");
                        }
                    }
                    else
                    {

                        reportEventError("Unauthorized Access", 5002,
                                "A User with participant role is not authorized to hard unmute Room");
                        signalingHardMuteUnmute(false,false,"Unauthorized Access","5002");
                    }

                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                signalingHardMuteUnmute(false,false,"Room is not connected","5086");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The second argument sent is never below 6. For example, a count of 3 sends 6 and a count of
     * 8 sends 8. The first argument is always the caller's count.
     */
    public void setTalkerCount(int talkerCount)
    {
        try
        {
            int totalSource=6;

            if(talkerCount>6)
                totalSource=talkerCount;

            if(isConnected())
            {
                if(isChatOnly){
                    reportEventError("This operation is not permitted in chat only room.", 5097,
                            "Audio Video methods are not available in a Chat-Only Room");
                    return;
                }
                if(!isAudioOnlyRoom)
                {
                    // The flag is set before the in-progress check, so it is true even when this
                    // call is refused with 5055.
                    isSetTalkerCheck=true;
                    if(enxSignaling != null && mEnxRoomObserver != null) {
                            // A second call is refused with 5055 while "set_active_talker" reads
                            // "activetalker_in_progress". Any other value, or no entry, sends the
                            // request and sets that value.
                            if(eventState.has("set_active_talker"))
                            {
                                if(eventState.getString("set_active_talker").
                                        equalsIgnoreCase("activetalker_in_progress"))
                                {
                                    reportEventError("Setting Talker Count is in process", 5055,
                                            "Wait for completion of previous request to set Talker count before retrying");

                                }
                                else
                                {
                                    // In a room that is not audio-only, the caller's count is also
                                    // passed as the third argument.
                                    enxSignaling.setTalkerCount(talkerCount,totalSource,talkerCount,false);
                                    eventState.put("set_active_talker","activetalker_in_progress");
                                }
                            }
                            else
                            {
                                enxSignaling.setTalkerCount(talkerCount,totalSource,talkerCount,false);
                                eventState.put("set_active_talker","activetalker_in_progress");
                            }
                    }
                }
                else
                {
                    // The audio-only branch matches the one above, except that 0 is passed as the
                    // third argument instead of the count.
                    isSetTalkerCheck=true;
                    if(enxSignaling != null && mEnxRoomObserver != null) {
                        if(eventState.has("set_active_talker"))
                        {
                            if(eventState.getString("set_active_talker").
                                    equalsIgnoreCase("activetalker_in_progress"))
                            {
                                reportEventError("Setting Talker Count is in process", 5055,
                                        "Wait for completion of previous request to set Talker count before retrying");
                            }
                            else
                            {
                                enxSignaling.setTalkerCount(talkerCount,totalSource,0,false);
                                eventState.put("set_active_talker","activetalker_in_progress");
                            }
                        }
                        else
                        {
                            enxSignaling.setTalkerCount(talkerCount,totalSource,0,false);
                            eventState.put("set_active_talker","activetalker_in_progress");
                        }
                    }
                }
            }
            else
            {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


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
                            reportErrorEventLogs("5107", "event_stop_screenshare_failed", "Stop Screen shared failed", "Screen Share is starting");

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
            return;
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
                            startAnnotationSharing = false;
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
                    startAnnotationSharing = false;
                    unPublishCanvas();
                    if (annotationSharingStream != null) {
                        annotationSharingStream.mEnxPlayerView.removeAnnotationView();
                    }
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

                            eventState.put("subscribe_talker_notofication", "stop_subscribe_talker_notofication_in_progress");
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
            if(downloadInProgress.get(i).optInt("jobId") == jobId) {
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

    /**
     * Refused inside a breakout room or in lecture mode. Otherwise it is sent only if signaling
     * exists, with no error when it does not.
     */
    public void rejectBreakOutRoom(String _Id) {
        if (isBreakoutRoom || mMode.equalsIgnoreCase("lecture")
        ) {
            reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
            return;
        }
        if (enxSignaling != null)
            enxSignaling.requestRejectBreakOutRoom(_Id);
    }


    /**
     * The same guard as rejectBreakOutRoom applies.
     */
    public void inviteToBreakOutRoom(JSONObject jsonObject) {
        if (isBreakoutRoom || mMode.equalsIgnoreCase("lecture")) {
            reportEventError("You are in group mode so your request is not processed.", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
            return;
        }
        if (enxSignaling != null)
            enxSignaling.requestForinviteToBreakOutRoom(jsonObject);
    }


    public void pauseParentRoom() {
        try {
            // Audio is muted here only when the user has not already muted it or been hard-muted.
            // The flag records that this method did the muting, so resumeParentRoom undoes only
            // that mute. If the key is absent, no mute state is known, so audio is muted.
            if (eventState.has("self_mute_audio")) {
                if (!eventState.getString("self_mute_audio").equalsIgnoreCase("self_muted_audio") && !eventState.getString("self_mute_audio").equalsIgnoreCase("hard_mute_audio")) {
                    isAudioMutedDueToBOR = true;
                    publishedStream.muteSelfAudio(true);

                }
            } else {
                isAudioMutedDueToBOR = true;
                publishedStream.muteSelfAudio(true);
            }

            // Same rule for video: an existing self-mute or "single_hardmute_video" is left as it
            // is and is not flagged.
            if (eventState.has("selfmutevideo")) {
                if (!eventState.getString("selfmutevideo").equalsIgnoreCase("self_muted_video") && !eventState.getString("selfmutevideo").equalsIgnoreCase("single_hardmute_video")) {
                    isVideoMutedDueToBOR = true;
                    publishedStream.muteSelfVideo(true);

                }
            } else {
                isVideoMutedDueToBOR = true;
                publishedStream.muteSelfVideo(true);
            }
            // Local mutes are applied before the pause request. If publishedStream is null, the
            // exception is caught below and no pause is signalled.
            if (enxSignaling != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audio", true);
                jsonObject.put("video", true);
                jsonObject.put("notify", true);
                enxSignaling.requestForPause(jsonObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeParentRoom() {
        try {
            // Each flag is cleared before unmuting, so a repeated resume does nothing locally.
            // Media the user muted before pauseParentRoom stays muted.
            if (isAudioMutedDueToBOR) {

                isAudioMutedDueToBOR = false;
                publishedStream.muteSelfAudio(false);

            }
            if (isVideoMutedDueToBOR) {
                isVideoMutedDueToBOR = false;
                publishedStream.muteSelfVideo(false);
            }
            if (enxSignaling != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audio", false);
                jsonObject.put("video", false);
                jsonObject.put("notify", true);
                enxSignaling.requestForResume(jsonObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Pause the room*/
    public void pause() {
        try {

            if (enxSignaling != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audio", true);
                jsonObject.put("video", true);
                jsonObject.put("notify", true);
                enxSignaling.requestForPause(jsonObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Resume the room*/
    public void resume() {
        try {

            if (enxSignaling != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audio", false);
                jsonObject.put("video", false);
                jsonObject.put("notify", true);
                enxSignaling.requestForResume(jsonObject);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Switch active talker view between leader and grid*/
    public void switchATView(String atViewMode) {
        try {
            // Without a leader observer, no view switch is attempted at all.
            if (mEnxActiveTalkerLeaderObserver == null) {
                return;
            }

            // Leader view is entered only when more than one active talker exists. With 0 or 1
            // talkers the request is ignored. Both branches relayout using the last stored screen
            // size.
            if (atViewMode.equalsIgnoreCase("leader")) {
                if (!isLeaderView) {
                    if (activeTalkerList.size() > 1) {
                        isLeaderView = true;
                        adjustLayout(mScreenWidth, mScreenHeight);
                    }
                }
            } else if (atViewMode.equalsIgnoreCase("grid")) {
                if (isLeaderView) {
                    isLeaderView = false;
                    adjustLayout(mScreenWidth, mScreenHeight);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EnxPlayerView getPlayer(String clientId) {
        if (clientId == null) {
            return null;
        }
        try {

            if (activeTalkerList != null && activeTalkerList.size() > 0) {
                for (int i = 0; i < activeTalkerList.size(); i++) {
                    if (activeTalkerList.get(i).getClientId().equalsIgnoreCase(clientId)) {
                        return activeTalkerList.get(i).mEnxPlayerView;
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Streams whose client id is in the array get overlay icons, and all others have them removed.
     * A null or empty array changes nothing, so it cannot be used to clear every highlight.
     */
    public void highlightBorderForClient(ArrayList<String> clientIdArray) {
        try {
            if (clientIdArray != null && clientIdArray.size() > 0) {
                for (int i = 0; i < activeTalkerList.size(); i++) {
                    if (activeTalkerList.get(i) != null && clientIdArray.contains(activeTalkerList.get(i).getClientId())) {
                        if (activeTalkerList.get(i) != null) {
                            activeTalkerList.get(i).mEnxPlayerView.createAudioApiOverlayIcons();
                        }
                    } else {
                        if (activeTalkerList.get(i) != null) {
                            activeTalkerList.get(i).mEnxPlayerView.removeAudioApiOverlayIcons();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB". A bad string throws at the first
     * matching stream and is caught, so no later stream is recoloured.
     */
    public void changeBgColorForClients(ArrayList<String> clientIdArray, String bgColor) {
        try {
            if (clientIdArray != null && clientIdArray.size() > 0) {
                for (int i = 0; i < activeTalkerList.size(); i++) {
                    if (activeTalkerList.get(i) != null && clientIdArray.contains(activeTalkerList.get(i).getClientId())) {
                        if ((activeTalkerList.get(i).mEnxPlayerView != null) && (activeTalkerList.get(i).mEnxPlayerView.getSurfaceViewRenderer() != null)) {
                            activeTalkerList.get(i).mEnxPlayerView.getSurfaceViewRenderer().setBackgroundColor(Color.parseColor(bgColor));
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Mute Room*/
    public void muteRoom(JSONObject jsonObject) throws JSONException {
        // The value is passed straight to muteSelfAudio, so {"audio":true} mutes. optBoolean
        // yields false for a non-boolean value, which unmutes. The local change happens before
        // signalling.
        if (jsonObject.has("audio")) {
            publishedStream.muteSelfAudio(jsonObject.optBoolean("audio"));
        }
        if (jsonObject.has("video")) {
            publishedStream.muteSelfVideo(jsonObject.optBoolean("video"));
        }
        if(enxSignaling != null)enxSignaling.requestForMuteRoom(jsonObject);
    }

    /*Unmute Room*/
    public void unmuteRoom(JSONObject jsonObject) throws JSONException {

        // The same mapping as muteRoom applies: the flag is the mute state, so unmuting needs
        // {"audio":false}.
        if (jsonObject.has("audio")) {
            publishedStream.muteSelfAudio(jsonObject.optBoolean("audio"));
        }
        if (jsonObject.has("video")) {
            publishedStream.muteSelfVideo(jsonObject.optBoolean("video"));
        }
        if(enxSignaling != null)enxSignaling.requestForUnMuteRoom(jsonObject);
    }

    /*Destroy all Active Breakout Room */
    public void destroyAllBreakOutSession() {
        // Only a moderator in a non-lecture parent room may do this. mMode must be non-null here,
        // or equalsIgnoreCase throws.
        if (!isBreakoutRoom && !mMode.equalsIgnoreCase("lecture")) {

            if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                if (enxBreakoutRoom != null) {
                    // The parent room is resumed before the breakout rooms are cleared, so mutes
                    // set by pauseParentRoom are released first.
                    resumeParentRoom();
                    enxBreakoutRoom.clearAllBOR();
                }
            } else {
                reportEventError("Unauthorized Access", 5003, "A User with participant role is not authorized to destroy breakout room");
            }
        } else {
            reportEventError("You are in group mode so your request is not processed.", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
        }
    }


    public EnxStream getStream() {
        if (annotationStream != null) {
            return annotationStream;
        }
        return null;
    }

    /* getEnxStream(int) is used to get EnxStream object with position , when stream is recieved by remote */
    public EnxStream getEnxStream(int position) {
        EnxStream enxStream = null;

        try {
            enxStream = activeTalkerList.get(position);
        } catch (Exception e) {
        }


        return enxStream;
    }

    /**
     * There is no break, so when several streams share a client id (case-insensitive), the last
     * one in the list is returned. getPlayer returns the first.
     */
    public EnxStream getEnxStream(String clientId) {
        EnxStream enxStream = null;
        try {

            if (this.activeTalkerList.size() >= 1) {
                for (int i = 0; i < this.activeTalkerList.size(); i++) {

                    if (activeTalkerList.get(i).getClientId().equalsIgnoreCase(clientId)) {
                        enxStream = activeTalkerList.get(i);

                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Exception: ", ex.getMessage());
        }
        return enxStream;
    }

    /*Method to cover to fit in RTC */
    public void setScaleToFit(boolean toFit) {
        try {
            mEnxRecyclerViewAdapter.setScaleToFit(toFit);
            mEnxRecyclerViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Clear all BreakOutSession*/
    public void clearAllBreakOutSession() {
        // Unlike destroyAllBreakOutSession, there is no role check. If no breakout room exists, it
        // returns without any event.
        if (!isBreakoutRoom && !mMode.equalsIgnoreCase("lecture")) {
            if (enxBreakoutRoom != null) {
                resumeParentRoom();
                enxBreakoutRoom.cleanAllBreakoutRoom();
            }
            return;
        }
        reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
    }

    /*Set BreakoutRoomEventHandler*/
    public void setBreakoutRoomEventHandler(BreakoutRoomEventHandler breakoutRoomEventHandler) {
        this.breakoutRoomEventHandler = breakoutRoomEventHandler;
    }

    /**
     * Only a moderator may approve. Other roles get error 5067, and nothing is sent.
     */
    public void approveAwaitedUser(String _clientId) {
        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
            if (enxSignaling != null)
                enxSignaling.approveAwaitedUser(_clientId);
        } else {
            reportEventError("You are in group mode so your request is not processed", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
        }
    }

    public void denyAwaitedUser(String _clientId) {
        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
            if (enxSignaling != null)
                enxSignaling.denyAwaitedUser(_clientId);
        } else {
            reportEventError("You are in group mode so your request is not processed.", 5067, "Break-Out Room is not  available in Lecure mode Rooms");
        }
    }

    /**
     * The checks run in this order: connected, not chat-only, non-empty list, then moderator role.
     * Only the first failure is reported. For ["a","b"] the payload is
     * {"clientIds":["a","b"],"id":"spotlight-users","request":"add"}.
     */
    public void addSpotlightUsers(List<String> clientIdArray) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }

            if (clientIdArray != null && clientIdArray.size() > 0) {
                if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                    if (enxSignaling != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < clientIdArray.size(); i++) {
                            jsonArray.put(clientIdArray.get(i));
                        }
                        jsonObject.put("clientIds", jsonArray);
                        jsonObject.put("id", "spotlight-users");
                        jsonObject.put("request", "add");
                        enxSignaling.setAdvanceOption(jsonObject);
                    }
                } else {
                    reportEventError("Unauthorised Access", 5003, "A User with participant role is not authorized to addSpotlightUsers or removeSpotlightUsers user streams");
                }
            } else {
                reportEventError("Invalid Client ID", 5126, "Failed to addSpotlightUsers  a User Stream with an Invalid Client ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchRoomMode(String mode) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            // The request is sent only on the first call or after eventState is set back to
            // "switchRoomMode". While "switch_room_in_progress" is set, a retry reports 5130. Any
            // other value neither sends nor reports.
            if (!eventState.has("switchRoomMode") || eventState.getString("switchRoomMode").equalsIgnoreCase("switchRoomMode")) {
                if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                    if (enxSignaling != null) {
                        enxSignaling.switchRoomMode(mode);
                        // The state is in progress only while a request is out.
                        eventState.put("switchRoomMode", "switch_room_in_progress");
                    }
                } else {
                    reportEventError("Unauthorised Access", 5003, "A User with participant role is not authorized to change room mode");
                }
            } else if (eventState.getString("switchRoomMode").equalsIgnoreCase("switch_room_in_progress")) {
                reportEventError("Switch Room is in process", 5130, "Wait for completion of previous request before retrying");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses the same checks and payload as addSpotlightUsers, with "request" set to "remove".
     */
    public void removeSpotlightUsers(List<String> clientIdArray) {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            if (clientIdArray != null && clientIdArray.size() > 0) {
                if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                    if (enxSignaling != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < clientIdArray.size(); i++) {
                            jsonArray.put(clientIdArray.get(i));
                        }
                        jsonObject.put("clientIds", jsonArray);
                        jsonObject.put("id", "spotlight-users");
                        jsonObject.put("request", "remove");
                        enxSignaling.setAdvanceOption(jsonObject);
                    }
                } else {
                    reportEventError("Unauthorised Access", 5003, "A User with participant role is not authorized to addSpotlightUsers or removeSpotlightUsers  user streams");
                }
            } else {
                reportEventError("Invalid Client ID", 5126, "Failed to  removeSpotlightUsers  a User Stream with an Invalid Client ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void breakoutRoomDisconnected() {

        // The event handler is called synchronously on the calling thread before the observer runs
        // on the UI thread. breakoutRoomEventHandler must be set first.
        if (mActivity != null) {
            breakoutRoomEventHandler.onBreakoutRoomDisconnected(this);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null) {
                        mEnxBreakoutRoomObserver.onDisconnectedBreakoutRoom(getJsonObject("Breakout Room disconnected"));
                    }
                }
            });
        }

    }

    private void breakoutRoomError() {
        // Without an activity, the failure is dropped and no observer is called.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mEnxBreakoutRoomObserver != null) {
                            mEnxBreakoutRoomObserver.onFailedJoinBreakOutRoom(getJsonObject("Failed to connect breakoutRoom"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * signalString must be JSON array text, for example "[\"x\",1]". Any other text throws
     * JSONException, which is caught, and nothing is sent.
     */
    public void sendSignal(String signalName, String signalString) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", signalName);
            jsonObject.put("data", new JSONArray(signalString));
            sendUserData(jsonObject, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     *
     * @return The Room Mode in which End-Point Application is Connected
     */

    public String getMode() {
        return mMode;
    }

    private void setMode(String mMode) {
        this.mMode = mMode;
    }

    /***
     *
     * @return The Participant Role
     */

    public String getRole() {
        return mRole;
    }

    private void setRole(String _Role) {
        this.mRole = _Role;
    }

    /***
     * @return The Client Id
     */

    public String getClientId() {
        return mClientId;
    }

    /**
     * mEnxUtilityManager must already exist, because the id is forwarded to it as well.
     */
    private void setClientId(String clientId) {
        this.mClientId = clientId;
        mEnxUtilityManager.setClientId(clientId);

    }

    /***
     *
     * @return The RoomId
     */
    public String getRoomId() {
        return mRoomId;
    }

    private void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    /***
     *
     * @return name of the client
     */
    public String getClientName() {
        return clientName;
    }

    private void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /***
     *
     * @return true if room is active talker room
     */
    public boolean isRoomActiveTalker() {
        return activeTalker;
    }

    /***
     *
     * @return local publish stream Id
     */
    public String getLocalStreamID() {
        return localStreamID;
    }

    private void setLocalStreamID(String localStreamID) {
        this.localStreamID = localStreamID;
    }

    /***
     *
     * @param streamId the stream id to look up
     * @return The EnxStream from RemoteStream by Stream Id
     */
    public EnxStream getStreamByStreamId(String streamId) {
        if (mRemoteStream != null) {
            return mRemoteStream.get(streamId);
        }
        return null;
    }

    /***
     * Provides the list of users in the Room
     *
     * @return The user list
     */
    public JSONArray getUserList() {
        return userList;
    }

    private void setUserList(JSONArray userList) {
        this.userList = userList;
    }

    private void setActiveTalker(boolean activeTalker) {
        this.activeTalker = activeTalker;
    }

    /***
     *
     * @return the list of active talker's EnxStream
     */
    public List<EnxStream> getActiveTalkers() {
        // This returns the live list the room itself iterates and lays out.
        return activeTalkerList;
    }

    /***
     *
     * @return room meta data as JSONObject
     */
    public JSONObject getRoomMetadata() {
        return roomMetadata;
    }

    /***
     *
     * @return The State of Room
     */
    public String getState() {
        return mState;
    }

    public boolean isConnected() {
        return mState.equalsIgnoreCase("kConnected");
    }

    /***
     * @return Participant information as JSONObject
     */
    public JSONObject whoAmI() {
        return whoAmI;
    }

    /***
     *
     * @return Remote Streams in the Room as Map<String, EnxStream>
     */
    public Map<String, EnxStream> getRemoteStreams() {
        // This returns the live map, and callers see later additions and removals.
        return mRemoteStream;
    }

    /**
     * @return true if the room is in publishing media stream state.
     */
    public boolean isPublishing() {
        return isPublish;
    }

//Network Handling
private void initUtilityManager() {
    // Both the manager and the activity are required, or no network or audio monitoring starts.
    // The starting network class is captured before listening begins.
    if (mEnxUtilityManager != null && mActivity != null) {
        mEnxUtilityManager.create(mActivity.getApplicationContext(), this);
        previousNetwork = mEnxUtilityManager.getNetworkClass(mActivity);
        mEnxUtilityManager
                .start(new EnxUtilityManager.AudioManagerEvents() {

                    @Override
                    public void onNetworkConnectionChanged(String _networkType) {
                        // The network is switched on every change. The interruption event, the log
                        // entry and the timer follow only when both signaling and a network
                        // observer are present.
                        switchNetwork(_networkType);
                        if (enxSignaling != null && mEnxNetworkObserver != null) {
                            currentNetwork = mEnxUtilityManager.currentNetwork;
                            reportErrorEventLogs("0000", "event_network_changes", "Connection intrupted :" + currentNetwork);

                            if (mActivity != null) {
                                // The observer is called on the UI thread. The timer and log below
                                // run on the callback's own thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEnxNetworkObserver.onConnectionInterrupted(getCustomJsonObject("Network switched " + _networkType, 5073, "Network has been scheduled to current Network"));
                                    }
                                });
                            }
                            handleNetworkTimer(_networkType);
                            mEnxUtilityManager.d(EnxConstant.LogId, "NetworkConnectionChanged: " + _networkType);
                        }
                    }

                    @Override
                    public void onAudioDeviceChanged(EnxUtilityManager.AudioDevice selectedAudioDevice, Set<EnxUtilityManager.AudioDevice> availableAudioDevices) {
                        onmEnxUtilityManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
                    }

                    @Override
                    public void onAddOrRemoveDevice(int flag) {
                        triggerNotifyDeviceUpdate(flag, null, null);
                        mEnxUtilityManager.d(EnxConstant.LogId, "onAddOrRemoveDevice: " + flag);
                    }
                });
    }

}

    /**
     * This edits roomMetadata in place. Only the first matching entry in each array is removed. If
     * "raisedHands" is missing, getJSONArray throws and "approvedHands" is left untouched too.
     */
    private void removeRaiseHandFromRoomMeta(String clientId) {
        try {
            JSONObject enxRoomMetaData;

            enxRoomMetaData = roomMetadata;
            JSONArray rasiedHanArray = enxRoomMetaData.getJSONArray("raisedHands");
            // The loop breaks right after the removal, so the index shift from JSONArray.remove
            // cannot skip an entry.
            for (int k = 0; k < rasiedHanArray.length(); k++) {
                if (rasiedHanArray.getJSONObject(k).getString("clientId").equalsIgnoreCase(clientId)) {
                    rasiedHanArray.remove(k);
                    break;
                }
            }


            JSONArray approveHandArray = enxRoomMetaData.getJSONArray("approvedHands");
            for (int l = 0; l < approveHandArray.length(); l++) {
                if (approveHandArray.getJSONObject(l).getString("clientId").equalsIgnoreCase(clientId)) {
                    approveHandArray.remove(l);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleProcessFloorOnModeratorSide(Object... args){

        try {
            Object processFloors = args[0];
            if (processFloors != null) {
                JSONObject floorJsonObject = (JSONObject) processFloors;
                int resultValue = floorJsonObject.optInt("result");
                String clientId = floorJsonObject.optString("clientId");
                // 1708 is the result that onFloorManagementEvents accepts with "floorGranted", so
                // this branch runs when a request is granted. If either hands array is missing
                // from roomMetadata, the loop throws, the catch below logs it, and nothing is
                // moved.
                if (resultValue == 1708) {
                    JSONArray raisedHand = roomMetadata.optJSONArray("raisedHands");
                    JSONArray approvedHand = roomMetadata.optJSONArray("approvedHands");
                    // move the granted client from raised hands to approved hands
                    for (int i = 0; i < raisedHand.length(); i++) {
                        JSONObject jsonObject = raisedHand.getJSONObject(i);
                        if (jsonObject.optString("clientId").equalsIgnoreCase(clientId)) {
                            approvedHand.put(jsonObject);
                            // The break is required: remove(i) shifts later entries down, so
                            // continuing would skip one. Only the first matching clientId
                            // (case-insensitive) is moved.
                            raisedHand.remove(i);
                            break;
                        }
                    }
                    // Records the grant per clientId; a later grant for the same client overwrites
                    // the entry.
                    storedProcessFloorRequest.put(clientId,"grantedfloorrequest");
                } else if (resultValue == 1709) {
                    // 1709 is the result onFloorManagementEvents accepts with "floorDenied". The
                    // client leaves raised hands and clientList, but a stored grant is kept.
                    removeRaiseHandFromRoomMeta(clientId);
                    // List.remove(Object) removes only the first occurrence, so a clientId added
                    // twice by repeated "floorRequested" events stays once.
                    clientList.remove(clientId);
                } else if (resultValue == 1712) {
                    removeRaiseHandFromRoomMeta(clientId);
                    clientList.remove(clientId);
                    storedProcessFloorRequest.remove(clientId);
                } else if (resultValue == 1711) {
                    removeRaiseHandFromRoomMeta(clientId);
                    clientList.remove(clientId);
                    storedProcessFloorRequest.remove(clientId);
                } else if (resultValue == 1707) {
                    removeRaiseHandFromRoomMeta(clientId);
                    clientList.remove(clientId);
                    storedProcessFloorRequest.remove(clientId);
                } else {
                    String idValue = floorJsonObject.optString("id");
                    if (idValue!=null && idValue.equalsIgnoreCase("floorCancelled")) {
                        removeRaiseHandFromRoomMeta(clientId);
                        clientList.remove(clientId);
                        storedProcessFloorRequest.remove(clientId);
                    }else if(idValue!=null && idValue.equalsIgnoreCase("floorFinished")){
                        removeRaiseHandFromRoomMeta(clientId);
                        clientList.remove(clientId);
                        storedProcessFloorRequest.remove(clientId);
                    }else{
                        removeRaiseHandFromRoomMeta(clientId);
                        clientList.remove(clientId);
                        storedProcessFloorRequest.remove(clientId);
                    }
                }
            }
        }catch (Exception e){
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeprocessFloorRequest"+e);
        }
    }


    private void validateReconnect(String eventName,String msg ) {
        JSONObject customJsonObject;
        try {
            if (enxSignaling.allowReconnect) {
                // True once reConnectCounter >= reConnectAttempt. For example, with
                // reConnectAttempt 3, counters 0, 1 and 2 reconnect, and 3 reports an error.
                if(enxSignaling.reConnectCounter > enxSignaling.reConnectAttempt-1)
                {
                    // The first exhausted attempt always reports 1161. After roomError is set,
                    // only ICE connection changes report again, and then as 1160.
                    if(!roomError){
                        customJsonObject =new JSONObject();
                        customJsonObject.put("msg",msg);
                        customJsonObject.put("result",1161);
                        onRoomErrorInRoom(customJsonObject, 1);
                    }else{
                        if(eventName.equalsIgnoreCase("onIceConnectionChange")){
                            customJsonObject =new JSONObject();
                            customJsonObject.put("msg",msg);
                            customJsonObject.put("result",1160);
                            onRoomErrorInRoom(customJsonObject, 1);
                        }
                    }
                }else {
                    handleReconnect();
                }
            }else{
                customJsonObject =new JSONObject();
                customJsonObject.put("msg",msg);
                // When reconnect is not allowed, the error is reported at once: 1160 for ICE
                // connection changes, 1161 for every other event.
                if(eventName.equalsIgnoreCase("onIceConnectionChange")){
                    customJsonObject.put("result",1160);
                }else{
                    customJsonObject.put("result",1161);
                }
                onRoomErrorInRoom(customJsonObject, 1);
            } }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReconnect() {
        try {
            triggerReconnectToUser("Reconnecting");
            eventState.put("reconnect", "reconnect_in_progress");
            subscribedDone = true;
            // The counter is raised only when no timer is running, so repeated calls during one
            // reconnect cycle count as one attempt.
            if (reConnectTimer == null) {
                enxSignaling.reConnectCounter =enxSignaling.reConnectCounter + 1;
                mEnxUtilityManager.d(EnxConstant.LogId, "Going for Reconnect: " + enxSignaling.reConnectCounter);
                // Reset before scheduling, because the timer task reads it on its first run.
                closePeersDuringReconnect = 0;
                reConnectTimer = new Timer();
                // Runs on the Timer's own thread, not the UI thread, starting immediately and then
                // every 1000 ms until the timer is cancelled.
                reConnectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mEnxUtilityManager.d(EnxConstant.LogId, "Reconnecting schedule " + closePeersDuringReconnect);
                        closePeersDuringReconnect();
                    }
                }, 0, 1000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void onConnectionLostInRoom(){
        // Nothing is reported while mActivity is null. Observers are called on the UI thread.
        if(mActivity !=null)
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportErrorEventLogs("0000", "event_connection_lost", "Connection Lost");

                if (mEnxNetworkObserver != null) {
                    mEnxNetworkObserver.onConnectionLost(getCustomJsonObject("Network disconnected", 5074, "All attempts to reconnet to Server failed "));

                }
            }
        });
    }

    /**
     * Handles the signaling messages of the media connection: answers with their SDP,
     * "ready" messages of subscribed and published streams, and offers sent back for a peer.
     */

    @Override
    public void onReceiveSignalingMessage(Object... objects) {
        try {

            JSONObject data = (JSONObject) objects[0];
            mEnxUtilityManager.d(EnxConstant.LogId, "SignalingMediaConnecting: " + data);
            JSONObject sdpJson = ((JSONObject) objects[0]).optJSONObject("msg");
            String type = sdpJson.optString("type");
            if (type.equalsIgnoreCase("answer")) {
                String sdpval = sdpJson.optString("sdp");
                JSONArray mediaJSONArray = sdpJson.optJSONArray("media");
                JSONArray jsonArray = null;

                // Only the codecs of the last "video" section stay in jsonArray. Within it, the
                // last H264 payload goes to changedPayload and the last non-H264 payload to
                // defaultPayload.
                for (int i = 0; i < mediaJSONArray.length(); i++) {
                    JSONObject jsonObject = mediaJSONArray.getJSONObject(i);
                    if(jsonObject.optString("media").equalsIgnoreCase("video")){
                        jsonArray = jsonObject.optJSONArray("codecs");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.optJSONObject(j);
                            if (object.optString("name").equalsIgnoreCase("H264")) {
                                changedPayload = object.optString("payload");
                            } else {
                                defaultPayload = object.optString("payload");
                            }
                        }
                    }
                }
                MyPcObserver pcObserver;
                EnxStream stream = null;

                // This tests the whole message text, so "streamId" anywhere in it marks an answer
                // to the local publish. Otherwise the answer belongs to the remote stream keyed by
                // peerId.
                if (data.toString().contains("streamId")) {
                    String streamId = data.optString("streamId");
                    stream = mLocalStream.get(streamId);
                    localAnswerStream = stream;
                } else {
                    String streamId = data.optString("peerId");
                    stream = mRemoteStream.get(streamId);
                }

                SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdpval);

                SessionDescription sdpModified;
                // The SDP is rewritten only when the video section offers more than one codec,
                // since with a single codec there is nothing to switch.
                if (jsonArray != null && jsonArray.length() > 1) {
                    sdpModified = modifySDP(sessionDescription, mediaConfiguration, "switchMediaCodec");
                } else {
                    sdpModified = sessionDescription;
                }
                // Has its own catch so a failure while setting the remote description is logged
                // separately from parsing errors.
                try {
                    if (data.toString().contains("streamId")) {
                        // Keeps the unmodified answer, not sdpModified.
                        localAnswerSdp = sessionDescription;
                        // The remote description is not applied when the connection is missing or
                        // already closed.
                        if (stream.pc != null && stream.pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED) {
                            stream.pc.setRemoteDescription(pcObsPublish.getSdpObserver(), sdpModified);
                        }
                    } else {
                        pcObserver = pcObserverHashMap.get(data.optString("peerId"));
                        if (stream.pc != null && stream.pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED) {
                            stream.pc.setRemoteDescription(pcObserver.getSdpObserver(), sdpModified);
                        }
                    }

                } catch (Exception e) {
                    mEnxUtilityManager.d(EnxConstant.LogId, "sdp for setting remote description: " + e.getMessage());
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("ready")) {
                if (data.has("peerId")) {
                    // Counts every "ready" for a peer, including repeats for the same peerId.
                    subscribedReady = subscribedReady + 1;
                    String streamId = data.getString("peerId");
                    eventState.getJSONObject("subscribe").put(streamId, "subscribed");
                    // subscribedDone is true after any reconnect has started, so the logs can tell
                    // resubscriptions apart.
                    sendSubscribeLogs(peerConnectionHashMap.get(streamId),streamId,subscribedDone);
                    mEnxUtilityManager.d(EnxConstant.LogId, "Stream "+streamId+" subscribed successfully");

                } else if (data.has("streamId")) {
                    String streamId = data.getString("streamId");
                    eventState.put("publish", "published");
                    // A room-wide mute in the metadata is applied to the newly published stream,
                    // except in breakout rooms.
                    if(roomMetadata.has("room")){
                        if(roomMetadata.getJSONObject("room").has("mute")){
                            boolean mute = roomMetadata.getJSONObject("room").getBoolean("mute");
                            JSONObject muteObject = new JSONObject();
                            muteObject.put("status", mute);
                            muteObject.put("moderator", "");
                            muteObject.put("moderatorId", "");
                            if(mute && !isBreakoutRoom){
                                triggerHardMuteRoom(muteObject);
                            }
                        }
                    }
                    
                    if (eventState.has("self_mute_audio") && !isBreakoutRoom) {
                        if (eventState.getString("self_mute_audio").equalsIgnoreCase("self_muted_audio")) {
                            eventState.put("self_mute_audio", "self_mute_audio");
                            publishedStream.muteAudio(false);
                        }
                    }

                    if (reconnect_Flag_SelfMute) {
                        publishedStream.muteAudio(false);
                    }
                    sendPublishLogs();
                    mEnxUtilityManager.d(EnxConstant.LogId, "Stream published successfully: "+streamId);
                }


            } else {
                // Any other message type that carries a peerId resends the stored local offer of
                // that peer's observer.
                if (data.toString().contains("peerId")) {
                    JSONObject object = new JSONObject();
                    // optInt gives 0 when peerId is not numeric.
                    object.put("streamId", data.optInt("peerId"));
                    JSONObject object1 = new JSONObject();
                    object1.put("type", "offer");
                    object1.put("sdp",pcObserverHashMap.get(data.getString("peerId")).getSdpObserver().mLocalSdp.description);
                    object.put("msg", object1);
                    if (this.enxSignaling != null) {
                        enxSignaling.emitEvent("signaling_message", object);
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "signalingMessage with peerId: " + object);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a stream added to the room: the stream is parsed and, unless it is a local stream,
     * stored as a remote stream and reported to the application.
     */
    @Override
    public void onAddStream(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];
            if (enxSignaling != null) {
                boolean isLocalStream = false;
                // The stream is built first so its id can be compared with our own streams.
                EnxStream stream = EnxStream.parseJson(jsonObject, enxSignaling,mEnxStreamObserver);
                stream.setRemoteStreamJsonObject(jsonObject);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAddStreamInRoom AddStreamListener: "+jsonObject);
                EnxStream local_stream = mLocalStream.get(stream.getId());
                // A stream whose id matches one of our local streams is our own publish and is not
                // reported as remote.
                if(local_stream !=null){
                    isLocalStream =true;
                }

                if (!isLocalStream) {
                    // A stream with an existing id replaces the earlier entry.
                    mRemoteStream.put(stream.getId(), stream);
                    triggerStreamAdded(stream);
                    mEnxUtilityManager.d(EnxConstant.LogId, "AddStreamInRoom: "+jsonObject);
                }
            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "AddStreamInRoom: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * This method is used to handle the onDataAdded
     * event which is used handle chat events.
     */
    @Override
    public void onDataAdded(Object... objects) {

        try {
            Object dataAdded = objects[0];
            // With a null first argument, the second argument is used as the message itself, not
            // its "msg" field.
            if (dataAdded != null) {
                JSONObject chatjson = (JSONObject) dataAdded;
                triggerChatAdded(chatjson.optJSONObject("msg"));
                mEnxUtilityManager.d(EnxConstant.LogId, "Chat Messages Recieved success: "+chatjson);
            } else {
                JSONObject object = (JSONObject) objects[1];
                triggerChatAdded(object);
                mEnxUtilityManager.d(EnxConstant.LogId, "Chat Messages Recieved success: "+object);

            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Chat Messages Recieved exception: "+e.getMessage());
        }

    }

    /**
     * This method is used to handle the floor management events
     * which is used to Request, grant, released, cancelled and finished
     * the Floor Request, and the invitations to the floor.
     */
    @Override
    public void onFloorManagementEvents(Object... objects) {
        try {

            Object processFloors = objects[0];
            if (processFloors != null) {
                JSONObject floorJsonObject = (JSONObject) processFloors;
                String resultValue = floorJsonObject.optString("result");
                String idValue = floorJsonObject.optString("id");
                if (idValue != null && idValue.equalsIgnoreCase("floorRequested")) {
                    roomMetadata.getJSONArray("raisedHands").put(floorJsonObject);
                    triggerReceivedFloorRequest(floorJsonObject);
                    // getString throws when clientId is missing. The observer has already been
                    // notified at that point, but clientList stays unchanged.
                    clientList.add(floorJsonObject.getString("clientId"));
                }else if (idValue != null && idValue.equalsIgnoreCase("floorGranted")) {
                    // A granted event whose result is not "1708" is ignored, and no observer is
                    // notified.
                    if (resultValue.equalsIgnoreCase("1708")) {
                        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                            handleProcessFloorOnModeratorSide(objects);
                        } else {
                            // A participant publishes only after the moderator grants the floor.
                            doPublish(publishedStream,"publish");
                        }
                        triggerGrantSuccess(floorJsonObject);
                    }
                }
                else if (idValue != null && idValue.equalsIgnoreCase("floorDenied")) {
                    if (resultValue.equalsIgnoreCase("1709")) {
                        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                            handleProcessFloorOnModeratorSide(objects);
                        } else {
                            // Resets the local state so the participant can request the floor
                            // again.
                            eventState.put("requestfloor", "requestfloor");
                        }
                        triggerDenySuccess(floorJsonObject);
                    }
                } else if (idValue != null && idValue.equalsIgnoreCase("floorReleased")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        handleProcessFloorOnModeratorSide(objects);
                    } else {
                        // Only the participant releases its floor. The moderator updates
                        // roomMetadata instead.
                        releaseFloor();
                        eventState.put("requestfloor", "requestfloor");
                    }
                    triggerReleasedSuccess(floorJsonObject);
                } else if (idValue != null && idValue.equalsIgnoreCase("floorCancelled")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        handleProcessFloorOnModeratorSide(objects);
                    }
                    triggerCancelledSuccess(floorJsonObject);
                } else if (idValue != null && idValue.equalsIgnoreCase("floorFinished")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        handleProcessFloorOnModeratorSide(objects);
                    }
                    triggerFinishedSuccess(floorJsonObject);
                } else if (idValue != null && idValue.equalsIgnoreCase("inviteToFloor")) {
                    // The moderator sees every invitation. A participant is notified only when the
                    // invite names its own clientId.
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        triggerInvitedToFloorAccess(floorJsonObject);
                    }else if(floorJsonObject.optString("clientId").equalsIgnoreCase(getClientId())){
                        triggerInvitedFloorReceive(floorJsonObject);
                    }
                } else if (idValue != null && idValue.equalsIgnoreCase("cancelFloorInvite")) {
                    // && binds tighter than ||, so this passes for a moderator or for the invited
                    // client.
                    if (mRole != null && mRole.equalsIgnoreCase("moderator") ||floorJsonObject.optString("clientId").equalsIgnoreCase(getClientId()) ) {
                        triggerInvitedFloorCancel(floorJsonObject);
                    }
                }else if (idValue != null && idValue.equalsIgnoreCase("floorRejected")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        triggerInvitedFloorRejected(floorJsonObject);
                    }
                }else if (idValue != null && idValue.equalsIgnoreCase("floorAccepted")) {
                    if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                        triggerAcceptedInviteFloor(floorJsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHardMuteRoom(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];

            triggerHardMuteRoom(jsonObject);
            mEnxUtilityManager.d(EnxConstant.LogId, "onHardMuteRoomSuccessInRoom: "+jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHardUnMuteRoom(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];

            triggerHardUnMuteRoom(jsonObject);
            mEnxUtilityManager.d(EnxConstant.LogId, "onHardUnMuteRoomSuccessInRoom : "+jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordingStart(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];
            triggerRoomRecordOn();
            // "recording" marks an active recording, and the stop event restores "startrecord".
            eventState.put("startrecord", "recording");
            mEnxUtilityManager.d(EnxConstant.LogId, "roomRecordOnSuccessInRoom : "+jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordingStop(Object... objects) {
        try {
            JSONObject jsonObject = (JSONObject) objects[0];
            triggerRoomRecordOff();
            eventState.put("startrecord", "startrecord");
            mEnxUtilityManager.d(EnxConstant.LogId, "roomRecordOffSuccessInRoom : "+jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTalkerList(Object... objects) {
        try {
            // Kept in a field because parseActiveTalkerList reads it from there.
            activeTalkerJsonObject = (JSONObject) objects[0];
            parseActiveTalkerList();
            mEnxUtilityManager.d(EnxConstant.LogId, "ActiveList: "+activeTalkerJsonObject);
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "ActiveList: "+e.getMessage());

        }
    }

    @Override
    public void onScreenSharedStart(Object... objects) {
        try {
            screenSharedJsonObject = (JSONObject) objects[0];
            triggerScreenSharedStart(screenSharedJsonObject);
            mEnxUtilityManager.d(EnxConstant.LogId, "screenSharedStart : "+screenSharedJsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScreenSharedStop(Object... objects) {
        try {
            // Cleared before notifying, so no observer sees a stale share.
            screenSharedJsonObject = null;
            triggerScreenSharedStop((JSONObject) objects[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "screenSharedStop : "+ (JSONObject) objects[0]);
            if (isShareOverride) {
                // The flag is cleared before restarting the share, so the next stop does not start
                // another share.
                isShareOverride = false;
                initiateScreenShare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamingStarted(JSONObject jsonObject) {
        try {
            triggerRoomLiveStreamingOn(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamingStopped(JSONObject jsonObject) {
        try {
            triggerRoomLiveStreamingOff(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamingFailed(JSONObject jsonObject) {
        try {
            triggerRoomLiveStreamingFailed(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamingUpdated(JSONObject jsonObject) {
        try {
            triggerRoomLiveStreamingUpdate(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void triggerRoomLiveStreamingOn(JSONObject jsonObject){
        try {
            // Only a moderator's eventState follows the streaming state, and only when the type
            // matches. A null role throws here, the catch logs it, and the observer is not
            // notified.
            if (getRole().equalsIgnoreCase("moderator")) {
                if (jsonObject.optString("type").equalsIgnoreCase("streaming-started")) {
                    eventState.put("streamingstart", "streamingstarted");
                }
            }
            // The observer is called on the UI thread and only while an activity is attached.
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxLiveStreamingObserver != null) {
                            mEnxLiveStreamingObserver.onStreamingStarted(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveStreamingOff(JSONObject jsonObject){
        try {
            if (getRole().equalsIgnoreCase("moderator")) {
                if (jsonObject.optString("type").equalsIgnoreCase("streaming-stopped")) {
                    eventState.put("streamingstart", "streamingstart");
                }
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mEnxLiveStreamingObserver != null) {
                            mEnxLiveStreamingObserver.onStreamingStopped(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveStreamingFailed(JSONObject jsonObject){
        try {
            if (getRole().equalsIgnoreCase("moderator")) {
                if (jsonObject.optString("type").equalsIgnoreCase("streaming-failed")) {
                    eventState.put("streamingstart", "streamingstart");
                }
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mEnxLiveStreamingObserver != null) {
                            mEnxLiveStreamingObserver.onStreamingFailed(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveStreamingUpdate(JSONObject jsonObject){
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxLiveStreamingObserver != null) {
                            mEnxLiveStreamingObserver.onStreamingUpdated(jsonObject);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserJoinedBreakoutRoomEvent(Object... data) {
        try {
            triggerUserJoinedBreakoutRoom((JSONObject) data[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onStreamingNotification : " + (JSONObject) data[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeLogs(Object... data) {
        try {
            // A null data[0] means the log upload failed and the reply is in data[1]. "sendlogs"
            // is recorded either way.
            if(data[0] != null) {
                triggerAcknowledgeLogUpload((JSONObject) data[0]);
            }else {
                triggerAcknowledgeLogUpload((JSONObject)data[1] );
            }
            eventState.put("sendlogs", "sendlogs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeProcessFloor(Object... data) {
        try {

            // A null payload is only logged. No callback fires and no room state changes.
            if (data[0] != null) {
                JSONObject jsonData = (JSONObject) data[0];
                int result = jsonData.optInt("result");
                JSONObject paramsJson = jsonData.optJSONObject("request");
                String action = paramsJson.optJSONObject("params").optString("action");
                String requestClientId = paramsJson.optJSONObject("params").optString("clientId");

                // A requestFloor with result 0 and one with result 1719 are handled the same way.
                // The check at the end of this block keeps both out of the process-floor callback.
                if (action.equalsIgnoreCase("requestFloor") && result == 0) {
                    eventState.put("requestfloor", "requestedfloor");
                    triggerAcknowledgeFloorRequest(jsonData);
                } else if (action.equalsIgnoreCase("requestFloor") && result == 1719) {
                    eventState.put("requestfloor", "requestedfloor");
                    triggerAcknowledgeFloorRequest(jsonData);
                } else if (action.equalsIgnoreCase("cancelFloor") && result == 0) {
                    eventState.put("requestfloor", "requestfloor");
                    eventState.put("cancelfloor", "cancelfloor");
                    triggerAcknowledgeFloorCancel(jsonData);
                    return;
                } else if (action.equalsIgnoreCase("finishFloor") && result == 0) {
                    eventState.put("requestfloor", "requestfloor");
                    eventState.put("finishfloor", "finishfloor");
                    triggerAcknowledgeFloorFinish(jsonData);
                    // The floor is released only after the observer has been told of the finish.
                    releaseFloor();
                    return;
                } else if (action.equalsIgnoreCase("grantFloor") && result == 0) {

                    // Moves the first raised hand with this client id into approvedHands, editing
                    // roomMetadata in place. The break stops the scan right after the removal, so
                    // the shifted indices are never read.
                    JSONArray raisedHandsArray = roomMetadata.optJSONArray("raisedHands");
                    JSONArray approvedHandsArray = roomMetadata.optJSONArray("approvedHands");
                    for (int i = 0; i < raisedHandsArray.length(); i++) {
                        JSONObject element = raisedHandsArray.optJSONObject(i);
                        if (element.optString("clientId").equalsIgnoreCase(requestClientId)) {
                            approvedHandsArray.put(element);
                            raisedHandsArray.remove(i);
                            break;
                        }
                    }
                    storedProcessFloorRequest.put(requestClientId, "grantedfloorrequest");
                    // Under a room-wide hard mute, a granted floor unmutes processClientId. That
                    // is the field, not the client id from the response.
                    if (moderatorHardMuteActiveState) {
                        if (processClientId != null) {
                            if (enxSignaling != null) {
                                enxSignaling.unMuteUser(processClientId);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase("releaseFloor") && result == 0) {
                    // Releasing clears every trace of the request: the raised hand, clientList and
                    // the stored state. Under hard mute the client is muted again.
                    removeRaiseHandFromRoomMeta(requestClientId);
                    clientList.remove(processClientId);
                    storedProcessFloorRequest.remove(requestClientId);
                    if (moderatorHardMuteActiveState) {
                        if (processClientId != null) {
                            if (enxSignaling != null) {
                                enxSignaling.muteUser(processClientId);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase("denyFloor") && result == 0) {
                    removeRaiseHandFromRoomMeta(requestClientId);
                    clientList.remove(processClientId);
                    storedProcessFloorRequest.remove(requestClientId);
                } else if (action.equalsIgnoreCase("grantFloor") && result == 1710) {
                    // Result 1710 on a grant clears only the stored state. Raised hands and
                    // clientList stay as they are.
                    storedProcessFloorRequest.remove(requestClientId);
                } else if (action.equalsIgnoreCase("denyFloor") && result == 1709) {
                    removeRaiseHandFromRoomMeta(requestClientId);
                    clientList.remove(processClientId);
                    storedProcessFloorRequest.remove(requestClientId);
                } else if (action.equalsIgnoreCase("releaseFloor") && result == 1712) {
                    removeRaiseHandFromRoomMeta(requestClientId);
                    clientList.remove(processClientId);
                    storedProcessFloorRequest.remove(requestClientId);
                    if (moderatorHardMuteActiveState) {
                        if (processClientId != null) {
                            if (enxSignaling != null) {
                                enxSignaling.muteUser(processClientId);
                            }
                        }
                    }
                }
                // Handled floor requests are acknowledged above; everything else goes to the process-floor callback
                if (!(action.equalsIgnoreCase("requestFloor") && (result == 0 || result == 1719))) {
                    triggerAcknowledgeProcessFloorRequest(jsonData);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeProcessFloorInRoom: " + jsonData);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeProcessFloorInRoom error: ");
            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeprocessFloorRequest" + e);
        }
    }

    @Override
    public void onACKHandOverFloorRequest(Object... data) {
        try {
            if (data[0] != null) {
                JSONObject jsonData = (JSONObject) data[0];
                triggerInviteFloorSentSuccess(jsonData);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "onACKHandOverFloorRequest error: ");
            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "onACKHandOverFloorRequest" + e);
        }
    }

    @Override
    public void onAcknowledgeMuteAll(Object... data) {
        try {
            if(data[0] != null) {
                // Success turns on the hard-mute flag. The grant and release branches above read
                // it to decide whether to unmute or mute a client.
                moderatorHardMuteActiveState = true;
                eventState.put("muteroom", "mutedroom");
                triggerAcknowledgeMuteAll((JSONObject) data[0]);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMuteAllInRoom success");
            }else {
                // On failure the state goes back to "muteroom", so a later mute-all is still
                // allowed.
                eventState.put("muteroom", "muteroom");
                triggerAcknowledgeMuteAll((JSONObject) data[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMuteAllInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUnMuteAll(Object... data) {
        try {
            if(data[0] != null) {
                moderatorHardMuteActiveState = false;
                eventState.put("muteroom", "muteroom");
                triggerAcknowledgeUnMuteAll((JSONObject) data[0]);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeUnMuteAllInRoom success");
            }else {
                triggerAcknowledgeUnMuteAll((JSONObject) data[1]);
                // A failed unmute-all leaves the room recorded as muted.
                eventState.put("muteroom", "mutedroom");
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeUnMuteAllInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeMuteUser(Object... data) {
        try {
            triggerAcknowledgeMuteUser((JSONObject) data[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMuteUserInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUnMuteUser(Object... data) {
        try {
            triggerAcknowledgeUnMuteUser((JSONObject) data[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeUnMuteUserInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeSwitchUserRole(Object... data) {
        try {
            if(data[0] !=null) {
                triggerAcknowledgeSwitchUserRole((JSONObject) data[0]);
            }else {
                triggerAcknowledgeSwitchUserRole((JSONObject)data[1] );
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeSwitchUserRoleInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReconnect(final String msgComingFrom, final String actualMessage) {
        mEnxUtilityManager.d(EnxConstant.LogId, "Reconnecting In Room " + msgComingFrom + " : " + actualMessage);
        if(eventState!=null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (eventState.has("reconnect")){
                            if(!eventState.getString("reconnect").equalsIgnoreCase("reconnect_in_progress")){
                                validateReconnect(msgComingFrom, actualMessage);
                            }
                        }else {
                            validateReconnect(msgComingFrom, actualMessage);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else {
            // With no event state and no clientId, roomId or role, the room was never joined. The
            // drop is reported as network error 1161 with errorType 0, which means disconnect
            // without reconnect.
            if (enxSignaling!=null) {
                if (enxSignaling.clientId == null && enxSignaling.roomId == null && enxSignaling.role == null) {
                    onRoomErrorInRoom(getCustomJsonObject("Network disconnected", 1161, "Network not responding"),0);
                }
            }
        }
    }

    @Override
    public void onDisconnect(Object... data) {
        // Server- and client-initiated disconnects destroy enxRtc once. Setting it to null stops a
        // second destroy. A ping timeout goes through the reconnect path instead, and any other
        // message is ignored.
        try {
            if(data[0]!=null){
                String message=data[0].toString();
                if(message.equalsIgnoreCase("io server disconnect")){
                    if (enxRtc!=null && enxSignaling!= null){
                        enxRtc.destroy();
                        enxRtc = null;
                    }
                }else if(message.equalsIgnoreCase("io client disconnect")){
                    if (enxRtc!=null && enxSignaling!= null){
                        enxRtc.destroy();
                        enxRtc = null;
                    }
                }else if(message.equalsIgnoreCase("ping timeout")){
                   onReconnect("ping timeout","room Error");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomErrorInRoom(JSONObject reason, int errorType) {
        // Latch: only the first room error is handled, and later ones return at once.
        // subscribedDone is also set so subscribe logic treats setup as finished.
        if (roomError) return;
        subscribedDone = true;
        roomError = true;
        if (enxSignaling!=null) {
            enxSignaling.socketEnxLogEmit(EnxLogParser.clientConnFailed(EnxRoom.this,externalIp));
        }
        mEnxUtilityManager.d(EnxConstant.LogId, "triggerRoomError " + mActivity + " " + mEnxRoomObserver);
        mEnxUtilityManager.eventLogging("room-event", "event_socket_connect_failed", reason, EnxUtilityManager.LogsLavel.ERROR);
        // errorType 0 tears down only. Any other value triggers a reconnect first, then tears
        // down.
        if (errorType == 0) {
            disconnectingConnection(1);
        }else {
            triggerReconnect(1);
            disconnectingConnection(1);
        }

        // Breakout and aside rooms mark their parent as disconnected and report through their own
        // error path. The observer's room-error callback fires only for a main room.
        if (isBreakoutRoom) {
            enxBreakoutRoom.isConnected = false;
            breakoutRoomError();
        }  else if(isAsideRoom) {
            mergeRoom.isConnected = false;
            asideRoomError();
        }else {
            triggerRoomError(reason);
        }
    }

    @Override
    public void onRemoveStream(Object... data) {
        try {
            JSONObject removeStreamJson = null;
            // Parsing through toString accepts either a JSON string or a JSONObject. A stream id
            // that is not in the map is ignored.
            removeStreamJson = new JSONObject(data[0].toString());
            String streamId = removeStreamJson.getString("id");

            EnxStream tempEnxStream = mRemoteStream.get(streamId);

            if (tempEnxStream != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "RemoveStreamInRoom: " + tempEnxStream);
                removeStream(tempEnxStream);

                // The stream leaves the map before the observer is told, but its peer connection
                // is closed only after the callback, so the observer still gets an open stream.
                mRemoteStream.remove(streamId);
                triggerStreamRemoved(tempEnxStream, streamId);
                if (tempEnxStream.pc != null) {
                    tempEnxStream.pc.close();
                }
            }
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "RemoveStreamInRoom: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Matches on clientId with case-sensitive equals, unlike the case-insensitive matching used on
     * disconnect. A user entry without clientId throws JSONException.
     */
    private boolean containsObject(JSONObject jsonObject) throws JSONException {
        for (int i = 0; i < userList.length(); i++) {
            JSONObject object = userList.getJSONObject(i);
            if (jsonObject.get("clientId").equals(object.get("clientId"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserConnect(Object... data) {
        try {
            // User join and leave events are ignored inside a breakout room.
            if (!isBreakoutRoom) {
                if (data[0] != null) {
                    JSONObject jsonObject = (JSONObject) data[0];
                    // The local client is not reported to the observer but is still added to
                    // userList, so the list counts this client too.
                    if (!getClientId().equalsIgnoreCase(jsonObject.optString("clientId"))) {
                        triggerUserConnected(jsonObject);
                    }
                    if (!containsObject(jsonObject))
                        userList.put(jsonObject);
                    // Once anyone else is present, the publisher resolution is recalculated.
                    if (userList.length() > 1) {
                        setPublisherResolution();
                    }
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onUserConnectedInRoom");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserDisConnect(Object... data) {
        try {
            if (!isBreakoutRoom) {
                if (data[0] != null) {
                    JSONObject jsonObject = (JSONObject) data[0];
                    triggerUserDisConnected(jsonObject);
                    for (int i = 0; i < userList.length(); i++) {
                        JSONObject object = userList.getJSONObject(i);
                        if (object.optString("clientId").equalsIgnoreCase(jsonObject.optString("clientId"))) {
                            userList.remove(i);
                        }
                    }

                    // Only a moderator tracks floor requests, so only a moderator clears the
                    // leaving client's entries.
                    if (getRole()!=null && getRole().equalsIgnoreCase("moderator")) {
                        for (int i = 0; i < clientList.size(); i++) {
                            String clientId = clientList.get(i);
                            try {
                                if (clientId.equalsIgnoreCase(((JSONObject) data[0]).optString("clientId"))) {
                                    clientList.remove(clientId);
                                    storedProcessFloorRequest.remove(clientId);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // When only the local client is left, stats stop and capture returns to the
                    // maximum supported width, height and frame rate.
                    if (userList.length() == 1) {

                        stopLocalStas();
                        mVideoSource.adaptOutputFormat(mMaxWidthSupported, mMaxHeightSupported, mFrameRate);
                    }
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onUserDisConnectedInRoom");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBandWidthAlert(Object... data) {
        mEnxUtilityManager.d(EnxConstant.LogId, "BandWidthAlert: " + (JSONArray) data[0]);
        if ((JSONArray) data[0] != null) {
            try {
                JSONArray resultArray = (JSONArray) data[0];
                // Each entry describes one stream. "subscriber" shows the download icon and any
                // other type shows the upload icon. A "bw" value that does not contain "low"
                // clears the icon.
                for (int i=0; i < resultArray.length(); i++) { //Iterate in this to access multiple streams
                    JSONObject bwObject = resultArray.getJSONObject(i);
                    if (bwObject.has("type")) {
                        String bandwidthtype = bwObject.optString("type");
                        EnxStream enxBandwidthStream = mRemoteStream.get(bwObject.optString("streamId"));
                        if (enxBandwidthStream != null && enxBandwidthStream.mEnxPlayerView!=null) {
                            if (bwObject.optString("bw").contains("low")) {
                                if (bandwidthtype.equalsIgnoreCase("subscriber")) {
                                    enxBandwidthStream.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.download);
                                } else {
                                    enxBandwidthStream.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.upload);
                                }
                            } else {
                                enxBandwidthStream.mEnxPlayerView.removeBandwidthOverlayIcons();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The observer gets the whole array even if an icon update failed partway through.
            triggerBandwidthUpdate((JSONArray) data[0]);
        }else {
            triggerBandwidthUpdate((JSONArray)data[1] );
        }
    }
    @Override
    public void onRoomBandWidthAlert(Object... data) {

        try {
            subscriberBandwidthAlert((JSONObject) data[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCanvasStateEvent(Object... data) {
        mEnxUtilityManager.d(EnxConstant.LogId, "onCanvasStateEventInRoom: " + (JSONObject) data[0]);
        if ((JSONObject) data[0] != null) {
            // The observer is notified before the overlay update, so a missing stream or view
            // cannot suppress the callback.
            triggerCanvasStreamEvent((JSONObject) data[0]);
            try {
                JSONObject videoMuteJSon = (JSONObject) data[0];
                EnxStream enxBandwidthStream = mRemoteStream.get(videoMuteJSon.optString("streamId"));
                if (videoMuteJSon.optString("bw").contains("low")) {
                    enxBandwidthStream.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.enxbandwidth);
                } else {
                    enxBandwidthStream.mEnxPlayerView.removeBandwidthOverlayIcons();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            triggerCanvasStreamEvent((JSONObject)data[1] );
        }
    }

    @Override
    public void onShareStateEvent(Object... data) {
        mEnxUtilityManager.d(EnxConstant.LogId, "shareStateEventInRoom: " + (JSONObject) data[0]);
        if ((JSONObject) data[0] != null) {
            triggerSharedStreamEvent((JSONObject) data[0]);
            try {
                JSONObject videoMuteJSon = (JSONObject) data[0];
                EnxStream enxBandwidthStream = mRemoteStream.get(videoMuteJSon.optString("streamId"));
                // The overlay follows the "videomuted" flag, not the bandwidth value.
                if (videoMuteJSon.optBoolean("videomuted")) {
                    enxBandwidthStream.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.enxbandwidth);
                } else {
                    enxBandwidthStream.mEnxPlayerView.removeBandwidthOverlayIcons();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            triggerSharedStreamEvent((JSONObject)data[1] );
        }
    }

    @Override
    public void onConnected(Object... args) {
        try {
            JSONObject jsonObject = (JSONObject) args[0];
            String resultCode = jsonObject.optString("result");
            // Stays null when the payload has no "msg", and the log text then reads "null".
            String message = null;
            if (jsonObject.has("msg")) {
                message = jsonObject.optString("msg");
            }
            // Any result other than "0" is a failure. The reconnect marker in eventState decides
            // which failure event is logged.
            if (!resultCode.equalsIgnoreCase("0")) {
                // got an error
                onRoomErrorInRoom(jsonObject, 0);
                mEnxUtilityManager.d(EnxConstant.LogId, "Room Connection failed: " + message);
                if (!eventState.has("reconnect"))
                    reportErrorEventLogs("0000", "event_room_connection_failed", "Room Connection failed: " + message);
               else
                    reportErrorEventLogs("0000", "event_room_reconnection_failed", "Room reconnection failed: " + message);
                return;
            }
            setUserList(jsonObject.optJSONArray("userList"));
            whoAmI = new JSONObject();
            JSONObject userObject = jsonObject.optJSONObject("user");
            whoAmI.put("whoAmI", userObject);
            String role = userObject.optString("role");
            setRole(role);
            setClientId(jsonObject.optString("clientId"));

            // Audience members get onRoomConnected with an empty object. They skip ICE setup,
            // metadata parsing and connectedToUser entirely. If the activity is already finishing,
            // the socket is closed instead of reporting the connection. With no activity, nothing
            // is reported.
            if (role.equalsIgnoreCase("audience")) {
                if(mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mEnxRoomObserver != null) {
                                if(mActivity != null && mActivity.isFinishing()) {
                                    if(enxSignaling != null)
                                        enxSignaling.closeSocket();
                                    System.out.print("Enablex  finish" + mActivity);
                                } else {
                                    mEnxRoomObserver.onRoomConnected(EnxRoom.this, new JSONObject());
                                }
                            }
                        }
                    });
                }
                return;
            }
            if (jsonObject.has("iceServers")) {
                JSONArray iceServers = jsonObject.optJSONArray("iceServers");
                // Entries with a username are added together with their credential. Others are
                // taken as STUN and also kept in mStunServerUrl, which ends up holding the last
                // such URL. Only the first URL of each entry is used, and empty URLs are skipped.
                for (int iceServerIdx = 0; iceServerIdx < iceServers.length(); iceServerIdx++) {
                    if (iceServers.getJSONObject(iceServerIdx).has("username")) {
                        String critArray = iceServers.getJSONObject(iceServerIdx).getJSONArray("urls").get(0).toString();
                        String username = iceServers.getJSONObject(iceServerIdx).optString("username");
                        String password = iceServers.getJSONObject(iceServerIdx).optString("credential");
                        if (!critArray.isEmpty()) {
                            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(critArray).setUsername(username).setPassword(password).createIceServer();
                            mIceServers.add(iceServer);
                        }
                    } else {
                        String critArray = iceServers.getJSONObject(iceServerIdx).getJSONArray("urls").get(0).toString();
                        mStunServerUrl = critArray;
                        if (!mStunServerUrl.isEmpty()) {
                            PeerConnection.IceServer iceServer =
                                    PeerConnection.IceServer.builder(mStunServerUrl).createIceServer();
                            mIceServers.add(iceServer);
                        }
                    }
                }
            }

            roomMetadata = parseMetaData(jsonObject);

            JSONObject roomObject = jsonObject.optJSONObject("room");
            JSONObject roomSetting = roomObject.optJSONObject("settings");
            // Only participants can be held back. Knock takes precedence over wait_for_moderator.
            // Either one sets kAwaited and isLobby and returns before connectedToUser, so none of
            // that setup runs.
            if (mRole.equalsIgnoreCase("participant")) {
                if (roomSetting.has("knock") && roomSetting.getBoolean("knock")) {
                    mState = "kAwaited";
                    isLobby = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mEnxRoomObserver != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("event_type", "wait_for_approval");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mEnxRoomObserver.onRoomAwaited(EnxRoom.this, jsonObject);
                            }
                        }
                    });
                    return;
                }
                else if (roomSetting.has("wait_for_moderator") && roomSetting.getBoolean("wait_for_moderator") && roomObject.has("waitRoom") && roomObject.getBoolean("waitRoom")) {
                    // The moderator wait needs both the settings flag and room.waitRoom to be
                    // true.
                    mState = "kAwaited";
                    isLobby = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mEnxRoomObserver != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("event_type", "no_moderator");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mEnxRoomObserver.onRoomAwaited(EnxRoom.this, jsonObject);

                            }
                        }
                    });
                    return;
                }
            }

            connectedToUser(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectedToUser(JSONObject jsonObject) {
        try {
            // Leaving the lobby: every path that reaches here clears the awaited flag first.
            isLobby = false;
                // The buffered logs are flushed only after the logger token is set.
                if(jsonObject.has("utilToken")) {
                    mEnxUtilityManager.setEventLoggerToken(jsonObject.getString("utilToken"));
                    mEnxUtilityManager.sendAllBufferLogs();
                }

                if(jsonObject.has("subscription")) {
                    handleSubscription(jsonObject.getJSONObject("subscription"));
                }
                // Falls back to 1500 when the server sends no limit.
                if(jsonObject.has("maxVideoBW"))
                    mServerMaxVideoBW = jsonObject.getInt("maxVideoBW");
                else mServerMaxVideoBW = 1500; //default.

                // Unlike the fields around it, this one is required. getJSONObject throws when it
                // is absent, and everything below is then skipped, including the state change and
                // the connect callback.
                videoBitrateQualityMap = jsonObject.getJSONObject("videoBitrateQualityMap");

                if(jsonObject.has("maxVideoLayers")) {
                    // The server value can only lower the local layer cap, never raise it. With a
                    // cap of 3, "2" gives 2 and "5" leaves 3. The value arrives as a string, and a
                    // non-numeric one throws and skips all of the setup below.
                    int ret = Integer.parseInt(jsonObject.getString("maxVideoLayers"));
                    if(ret <= mMaxVideoLayers)
                        mMaxVideoLayers = ret;
                }

                // The state becomes kConnected here, before the remaining setup below.
                mState = "kConnected";
                setRoomId(jsonObject.optString("id"));
                JSONObject userObject = jsonObject.getJSONObject("user");

                if (userObject.has("name")) {
                    setClientName(jsonObject.optJSONObject("user").optString("name"));
                }
                if (enxSignaling != null)
                    enxSignaling.socketEnxLogEmit(EnxLogParser.clientConnSuccess(this, externalIp));

                streams = jsonObject.optJSONArray("streams");
                parseTalkers(streams);
                // A reconnect resets the existing event state, while a fresh connection builds a
                // new one. The recording and connect checks below read eventState, so this has to
                // come first.
                if(eventState != null && eventState.has("reconnect"))
                    resetEventState();
                else
                    createStateMechanismJsonObject();

                JSONObject roomObject = jsonObject.optJSONObject("room");

                if(jsonObject.has("mediaRecord")) {
                    // Recording is announced only on a fresh connection. On reconnect it is not
                    // announced again and "startrecord" is left as it was.
                    if(!eventState.has("reconnect") && jsonObject.optBoolean("mediaRecord")) {
                        triggerRoomRecordOn();
                        eventState.put("startrecord", "recording");
                    }
                }

                // Width and height arrive as strings. A missing one parses as an empty string,
                // throws, and skips the rest of the setup.
                if (roomObject.has("videoResolutionRange")) {
                    JSONObject resolutionObject = roomObject.optJSONObject("videoResolutionRange");
                    JSONObject minObject = resolutionObject.optJSONObject("min");
                    mMinWidthSupported = Integer.parseInt(minObject.optString("width"));
                    mMinHeightSupported = Integer.parseInt(minObject.optString("height"));
                    JSONObject maxObject = resolutionObject.optJSONObject("max");
                    mMaxWidthSupported = Integer.parseInt(maxObject.optString("width"));
                    mMaxHeightSupported = Integer.parseInt(maxObject.optString("height"));
                }

                if (roomObject.has("share")) {
                    roomScreenShareEnable = roomObject.getBoolean("share");
                }

                JSONObject roomSetting = roomObject.optJSONObject("settings");
                if (roomObject.has("fileShareService")) {
                    fileObject = setFileObject(roomObject.getJSONObject("fileShareService"), roomObject.optString("service_id"), roomObject.optString("conf_num"));
                }
                quality = roomSetting.optString("quality");
                activeTalker = roomSetting.optBoolean("active_talker");
                roomSetting.optBoolean("canvas");
                setActiveTalker(activeTalker);
                enxSignaling.getMaxTalkers(1);
                mediaConfiguration = jsonObject.optString("mediaConfiguration");

                // The codec name is used only for logging, and "default" is logged as VP8.
                if (mediaConfiguration.equalsIgnoreCase("default")) {
                    loggingVideoCodecName = "VP8";
                } else {
                    loggingVideoCodecName = mediaConfiguration;
                }
                JSONArray userArray = jsonObject.optJSONArray("userList");
                setUserList(userArray);
                String clientId = jsonObject.optString("clientId");
                // whoAmI and role are rebuilt from the user-list entry whose clientId matches this
                // client, compared case-insensitively. This overrides what onConnected took from
                // "user". There is no break, so the last match wins.
                for (int clientIds = 0; clientIds < userArray.length(); clientIds++) {
                    JSONObject userObj = userArray.getJSONObject(clientIds);
                    String mclientId = userObj.optString("clientId");
                    if (mclientId.equalsIgnoreCase(clientId)) {
                        whoAmI = new JSONObject();
                        whoAmI.put("whoAmI", userObj);
                        setRole(userObj.optString("role"));
                    }
                }

                // Breakout rooms (room_type in settings) and aside rooms get their own connect
                // callback and no success log. Only the main room tells a first connection apart
                // from a reconnect.
                if(roomSetting.has("room_type"))
                    triggerBreakoutRoomConnect(roomMetadata);
                else {
                    if(isAsideRoom)
                        triggerAsideRoomConnect(roomMetadata);
                    else {
                        if(!eventState.has("reconnect")) {
                            reportSuccessEventLogs("0000", "event_room_connection_success", "Room Connection Successfully");
                            triggerRoomConnect(roomMetadata);
                        }
                        else {
                            reportSuccessEventLogs("0000", "event_room_reconnection_success", "Room reconnection Successfully");
                            triggerUserReconnectSuccess(roomMetadata);
                        }
                    }
                }

                // The lock acknowledgement is raised after the connect callback, and only when the
                // room is locked.
                if(roomObject.has("locked")) {
                    rooomLock = roomObject.getBoolean("locked");
                    if(rooomLock) {
                        triggerAcknowledgeLockedRoom(getJsonObject("Success"));
                    }
                }

            mEnxUtilityManager.d(EnxConstant.LogId, "Room Connected");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams whose layout is PAGED, in any case, count as paged. All others, including streams
     * with no layout, count as active talkers. Example: three streams with one PAGED give 2 active
     * and 1 paged. A null list throws, is caught here, and leaves the previous counts as they
     * were.
     */
    private void parseTalkers(JSONArray streams) {
        try {
            int activeTalkerCount =0;
            int pageTalkerCount =0;
            for (int i = 0; i < streams.length() ; i++) {
                JSONObject object = (JSONObject) streams.get(i);
                if(object.has("layout") && object.getString("layout").equalsIgnoreCase("PAGED"))
                    pageTalkerCount = pageTalkerCount+1;
                else
                    activeTalkerCount = activeTalkerCount+1;
            }
            // The current and total active counts start out equal.
            this.activeTalkerCount = activeTalkerCount;
            this.totalPageTalkerCount = pageTalkerCount;
            this.totalActiveTalkerCount = activeTalkerCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeMode(String mode) {
        setMode(mode);
    }

    /**
     * A non-null args[0] is the success payload. When args[0] is null the call failed and args[1]
     * carries the payload instead. Events about this client's own clientId are not applied to its
     * published stream.
     */
    @Override
    public void userMuteVideoInRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                if(!mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                    publishedStream.participantMutedVideo(jsonObject);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "userMuteVideoInRoom");
            } else {
                if(!mClientId.equalsIgnoreCase(((JSONObject) args[1]).optString("clientId"))) {
                    publishedStream.participantMutedVideo((JSONObject) args[1]);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "userMuteVideoInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same argument convention as userMuteVideoInRoom.
     */
    @Override
    public void userUnMuteVideoInRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                if(!mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                    publishedStream.participantUnMutedVideo(jsonObject);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "userUnMuteVideoInRoom");
            } else {
                if(!mClientId.equalsIgnoreCase(((JSONObject) args[1]).optString("clientId"))) {
                    publishedStream.participantUnMutedVideo((JSONObject) args[1]);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "userUnMuteVideoInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video hard mute is ignored while in the background and in audio-only or chat-only rooms. A
     * moderator only marks its own published stream, whatever the arguments. Other roles apply it
     * only when result is "0", passing false here and true for the hard unmute.
     */
    @Override
    public void userHardMuteVideoInRoom(Object... args) {
        try {

            if(appIsInBackground ||isAudioOnlyRoom ||isChatOnly)
                return;

            if(mRole!= null && mRole.equalsIgnoreCase("moderator")) {
                 if(publishedStream != null)
                     publishedStream.muteVideoForModerator(true);
            } else {
                if (args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    // getString throws when result is missing, which ends the handler without
                    // applying the mute.
                    String msg = jsonObject.getString("result");
                    if (msg.equalsIgnoreCase("0")) {
                        publishedStream.hardMuteVideoRemotely(false, jsonObject, "userHardMute");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "userHardMuteVideoInRoom: " + jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userHardUnMutedVideoInRoom(Object... args) {
        try {
            if(appIsInBackground || isAudioOnlyRoom || isChatOnly)
                return;

            if(mRole!= null && mRole.equalsIgnoreCase("moderator")) {
                if(publishedStream != null)
                    publishedStream.muteVideoForModerator(false);
            } else {
                if (args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    String msg = jsonObject.optString("result");
                    if (msg.equalsIgnoreCase("0")) {
                        publishedStream.hardMuteVideoRemotely(true, jsonObject, "userHardMute");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "userHardUnMutedVideoInRoom: " + jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For another client, the audio overlay is added on the first stored active stream with that
     * clientId. The user list is updated for every client, this one included. The failure path,
     * where args[0] is null, only notifies and leaves the list unchanged.
     */
    @Override
    public void userMuteAudioInRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                if(!mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                    triggerUserAudioMuted(jsonObject);

                    for(int storedStreamIndex =0; storedStreamIndex <storedActiveList.size(); storedStreamIndex++){
                        EnxStream stream = storedActiveList.get(storedStreamIndex);
                        if(stream.mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                            stream.mEnxPlayerView.createAudioOverlayIcons();
                            break;
                        }
                    }
                }
                updateUserList(true, jsonObject.optString("clientId"));
                mEnxUtilityManager.d(EnxConstant.LogId, "userMuteAudioInRoom");
            } else {
                triggerUserAudioMuted((JSONObject) args[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "userMuteAudioInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors userMuteAudioInRoom. The overlay is removed instead of added, and the user list
     * marks the client unmuted.
     */
    @Override
    public void userUnMuteAudioInRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                if(!mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                    triggerUserAudioUnMuted(jsonObject);
                    for(int storedStreamIndex =0; storedStreamIndex <storedActiveList.size(); storedStreamIndex++){

                        EnxStream stream = storedActiveList.get(storedStreamIndex);
                        if(stream.mClientId.equalsIgnoreCase(jsonObject.optString("clientId"))) {
                            stream.mEnxPlayerView.removeAudioOverlayIcons();
                            break;
                        }
                    }
                }

                updateUserList(false, jsonObject.optString("clientId"));
                mEnxUtilityManager.d(EnxConstant.LogId, "userUnMuteAudioInRoom");
            } else {
                triggerUserAudioUnMuted((JSONObject) args[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "userUnMuteAudioInRoom failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio hard mute is ignored only in chat-only rooms. It still applies in the background and
     * in audio-only rooms.
     */
    @Override
    public void userHardAudioMutedInRoom(Object... args) {
        try {
            if (isChatOnly)
                return;

            // Moderators mark their own published stream only; the arguments are not read. Other
            // roles apply it only when result is "0", passing false here and true for the unmute.
            if(mRole!= null && mRole.equalsIgnoreCase("moderator")) {
                if(publishedStream != null)
                    publishedStream.muteAudioForModerator(true);
            } else {
                if (args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    String msg = jsonObject.optString("result");
                    if (msg.equalsIgnoreCase("0")) {
                        publishedStream.hardMuteAudioRemotely(false, jsonObject, "userHardMute");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "userHardAudioMutedInRoom: " + jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userHardAudioUnMutedInRoom(Object... args) {
        try {
            if (isChatOnly)
                return;
            if(mRole!= null && mRole.equalsIgnoreCase("moderator")) {
                if(publishedStream != null)
                    publishedStream.muteAudioForModerator(false);
            } else {
                if (args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    String msg = jsonObject.optString("result");
                    if (msg.equalsIgnoreCase("0")) {
                        publishedStream.hardMuteAudioRemotely(true, jsonObject, "userHardMute");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "userHardAudioUnMutedInRoom: " + jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeHardMuteVideo(Object... args) {
        try {
            // The acknowledgement callbacks below only forward args[0] and log the event.
            triggerAcknowledgeHardMutedVideo((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeHardMuteVideoInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeHardUnMuteVideo(Object... args) {
        try {
            triggerAcknowledgeHardUnMutedVideo((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeHardUnMuteVideoInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSwitchPublishMediaCodec(Object... args) {
        try {
            triggerAcknowledgeSwitchPublishMediaCodec((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeHardUnMuteVideoInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSelfBandwidthAlert(Object... args) {
        try {
            triggerAcknowledgeSelfBandwidthAlert((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "triggerAcknowledgeSelfBandwidthAlert: "+ (JSONObject) args[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An annotation start takes the local acknowledgement path only while eventState marks
     * annotations_started. A canvas start takes it only while localCanvasStarted is set. Every
     * other case goes to the matching started trigger.
     */
    @Override
    public void onCanvasStarted(Object... args) {
        try {
            canvasJsonObject = (JSONObject) args[0];
            String mCanvasType = canvasJsonObject.optString("canvasType");
            // optString returns an empty string rather than null. A missing canvasType therefore
            // reaches the final else and is treated as a canvas start.
            if (mCanvasType != null) {
                if (mCanvasType.equalsIgnoreCase("annotation")) {

                    if(eventState != null && eventState.has("annotations")) {
                        if (eventState.getString("annotations").equalsIgnoreCase("annotations_started")) {
                            // Only the logged event depends on result. The observer
                            // acknowledgement is built from "success" either way.
                            if (canvasJsonObject.getInt("result") == 0)
                                reportSuccessEventLogs("0000", "event_start_annotation_success", "Annotation started", "Annotation started With :" +canvasJsonObject.get("clientId"));
                            else
                                reportErrorEventLogs("0000", "event_start_annotation_failed", "Annotation failed", "Annotation failed With :" +canvasJsonObject.get("clientId"));
                            if(mActivity!= null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEnxAnnotationObserver.onStartAnnotationAck(getJsonObject("success"));
                                    }
                                });
                            }
                        } else
                            triggerAnnotationStarted(canvasJsonObject);
                    } else
                        triggerAnnotationStarted(canvasJsonObject);
                } else if (mCanvasType.equalsIgnoreCase("canvas")) {

                    if (localCanvasStarted)  {

                        // Same result handling as the annotation branch: result decides the log,
                        // and the acknowledgement is always built from "success".
                        if (canvasJsonObject.getInt("result") == 0)
                            reportSuccessEventLogs("0000", "event_start_canvas_success", "Canvas started", "Canvas started With :" +canvasJsonObject.get("clientId"));
                        else
                            reportErrorEventLogs("0000", "event_start_canvas_failed", "Canvas failed", "Canvas failed With :" +canvasJsonObject.get("clientId"));

                        if(mActivity!= null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEnxCanvasObserver.onStartCanvasAck(getJsonObject("success"));
                                }
                            });
                        }
                    } else
                        triggerCanvasStarted(canvasJsonObject);
                } else {
                    triggerCanvasStarted(canvasJsonObject);
                }
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "onCanvasStartedInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built from the dial "status" strings. "dialing" maps to Ringing, and "dtmf-collected" has no
     * state.
     */
    public enum EnxOutBoundCallState {
        Initiated,
        Ringing,
        Connected,
        Failed,
        Disconnected,
        Timeout
    }

    @Override
    public void onCanvasStopped(Object... args) {
        try {
            if (canvasJsonObject != null) {
                String canvasType = canvasJsonObject.optString("canvasType");
                if (canvasType != null) {
                    if (canvasType.equalsIgnoreCase("annotation")) {
                        if (eventState != null && eventState.has("annotations")) {
                            // A missing or non-integer "result" throws here, so the catch below
                            // skips the bandwidth reset.
                            if (canvasJsonObject.getInt("result") == 0) {
                                reportSuccessEventLogs("0000", "event_start_screenshare_success", "Stop Annotation Success", "Annotation Stopped");
                            } else {
                                reportErrorEventLogs("0000", "event_start_screenshare_failed", "Stop Annotation  failed", "Annotation Stopped");
                            }
                            // The observer ack fires only for the "annotations_stopped" state. Any
                            // other state goes to triggerAnnotationStopped instead.
                            if (eventState.getString("annotations").equalsIgnoreCase("annotations_stopped")) {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // canvasJsonObject is cleared on the UI thread, so it
                                            // is still set when this method returns. It is not
                                            // cleared at all when mActivity is null.
                                            canvasJsonObject = null;
                                            mEnxAnnotationObserver.onStoppedAnnotationAck(getJsonObject("success"));

                                        }
                                    });
                                }
                            } else {
                                triggerAnnotationStopped(canvasJsonObject);
                            }
                        } else {
                            triggerAnnotationStopped(canvasJsonObject);
                        }
                    } else if (canvasType.equalsIgnoreCase("canvas")) {
                        // localCanvasStarted picks between acknowledging this client's own stop
                        // request and triggerCanvasStopped. It is reset on the UI thread together
                        // with canvasJsonObject.
                        if (localCanvasStarted) {
                            if (canvasJsonObject.getInt("result") == 0) {
                                reportSuccessEventLogs("0000", "event_start_screenshare_success", "Stop Canvas success", "Canvas Stopped Success" );
                            } else {
                                reportErrorEventLogs("0000", "event_start_screenshare_failed", "Stop Canvas failed", "Canvas Stopped Failed" );
                            }
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEnxCanvasObserver.onStoppedCanvasAck(getJsonObject("success"));
                                        localCanvasStarted = false;
                                        canvasJsonObject = null;
                                    }
                                });
                            }
                        } else {
                            triggerCanvasStopped(canvasJsonObject);
                        }
                    } else {
                        triggerCanvasStopped(canvasJsonObject);
                    }
                }
                // The bandwidth reset runs for every non-null canvasJsonObject, whatever its type.
                // A maxVideoBW of 0 from this client means not set, so the server value is used.
                // For example, with mSelfMaxBW 0 and mServerMaxVideoBW 800, maxVideoBW is 800;
                // with mSelfMaxBW 500 it is 500.
                JSONObject obj = new JSONObject();
                if(mSelfMaxBW == 0){
                    obj.put("maxVideoBW", mServerMaxVideoBW);
                }else{
                    obj.put("maxVideoBW", mSelfMaxBW);
                }
                obj.put("minVideoBW", "120");
                obj.put("maxAudioBW", "120");
                obj.put("minAudioBW", "120");
                updateConfiguration(obj);
                mEnxUtilityManager.d(EnxConstant.LogId, "onCanvasStoppedInRoom");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatSubscription(Object... args) {
        try {
            triggerStatsSubscription((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onStatSubscriptionInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeInRoom(Object... args) {
        try {
            JSONObject data = (JSONObject) args[0];
            String result = data.optString("result");
            String msg = data.optString("msg");
            // externalIp keeps its previous value when connectedIP is absent.
            if (data.has("connectedIP")) {
                externalIp = data.getString("connectedIP");
            }
            // "result" is compared as text. A missing result reads as "" and is treated as a
            // failure.
            if (!result.equalsIgnoreCase("0")) {
                mEnxUtilityManager.d(EnxConstant.LogId, "Token Acknowledged failed: " + msg);
                onRoomErrorInRoom(data,0);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "Token Acknowledged");
            }
        } catch (Exception e) {
            // Any parse failure is reported as a generic acknowledgement error with code 1161.
            try {
                JSONObject data = new JSONObject();
                data.put("msg", "Token Acknowledged Failed");
                data.put("result", "1161");
                onRoomErrorInRoom(data,0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "Token Acknowledge failed: " + e.getMessage());
        }
    }

    @Override
    public void onAcknowledgeStartRecording(Object... args) {
        try {
            if (args[0] != null) {
                // "startrecord" holds "recording" while recording is active and "startrecord"
                // while idle. The failure path puts back the value that was there before the
                // request.
                eventState.put("startrecord", "recording");
                reportSuccessEventLogs("0000", "event_start_recording_success", "Recording Started");
                triggerAcknowledgeRecordingStart((JSONObject) args[0]);
            } else if (args[1] != null) {
                triggerAcknowledgeRecordingStart((JSONObject) args[1]);
                eventState.put("startrecord", "startrecord");
                mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.ERROR, "event_start_recording_failed", (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeStopRecording(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeRecordingStop((JSONObject) args[0]);
                reportSuccessEventLogs("0000", "event_stop_recording_success", "Recording Stopped");
                eventState.put("startrecord", "startrecord");
            } else if (args[1] != null) {
                // A failed stop leaves the state as "recording".
                eventState.put("startrecord", "recording");
                triggerAcknowledgeRecordingStop((JSONObject) args[1]);
                mEnxUtilityManager.eventLogging("room-event", EnxUtilityManager.LogsLavel.ERROR, "event_stop_recording_failed", (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeSetTalkerCount(boolean isVideoDisable, Object... args) {
        try {
            if (args[0] != null) {
                JSONObject data = (JSONObject) args[0];
                if (data.optString("result").equalsIgnoreCase("0")) {
                    String talkerCount = data.optString("numTalkers");
                    if (!isVideoDisable) {
                        eventState.put("set_active_talker", "set_active_talker");
                        // A non-numeric numTalkers throws, so the trigger and the talker list
                        // parse are skipped.
                        talkerCountByUser = Integer.valueOf(talkerCount);
                        triggerAcknowledgeSetTalkerCount(data);
                        parseActiveTalkerList();
                    } else {
                        // The success payload is checked on numVideoTalkers, while the error-path
                        // branch below checks numTalkers. "changed_to_audio" is set only for an
                        // audio-only room with zero talkers.
                        if (data.optString("numVideoTalkers").equalsIgnoreCase("0")) {
                            if (isAudioOnlyRoom) {
                                eventState.put("change_to_audio", "changed_to_audio");
                            } else {
                                eventState.put("change_to_audio", "change_to_audio");
                            }
                        } else {
                            eventState.put("change_to_audio", "change_to_audio");
                        }
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeSetTalkerCountInRoom: " + data);
                }
            } else {
                JSONObject data = (JSONObject) args[1];
                if (data.optString("result").equalsIgnoreCase("0")) {
                    String talkerCount = data.optString("numTalkers");
                    if (!isVideoDisable) {
                        eventState.put("set_active_talker", "set_active_talker");
                        talkerCountByUser = Integer.valueOf(talkerCount);
                        triggerAcknowledgeSetTalkerCount(data);
                        parseActiveTalkerList();
                    } else {
                        if (talkerCount.equalsIgnoreCase("0")) {
                            if (isAudioOnlyRoom) {
                                eventState.put("change_to_audio", "changed_to_audio");
                            } else {
                                eventState.put("change_to_audio", "change_to_audio");
                            }
                        } else {
                            eventState.put("change_to_audio", "change_to_audio");
                        }
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeSetTalkerCountInRoom: " + data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeGetTalkerCount(Object... args) {
        try {
            triggerAcknowledgeGetTalkerCount((JSONObject) args[0]);
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeGetTalkerCountInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeMaxTalkerCount(int isAudioOnly, Object... args) {
        try {
            if (args[0] != null) {
                // 0 forwards the response to the app. Any other value applies the audio-only
                // talker setup here.
                if (isAudioOnly == 0) {
                    triggerAcknowledgeMaxTalkerCount((JSONObject) args[0]);
                } else {
                    isFirstTimemaxTalkerCount = true;
                    JSONObject dataObj = (JSONObject) args[0];
                    int maxTalker = Integer.parseInt(dataObj.getString("maxTalkers"));
                    // -1 means the user never set a talker count, so the server maximum is used.
                    // For example, with maxTalkers "6" and no user value, the audio count is 6,
                    // the video count is 0, and setTalkerCount(6, 6, 0, true) is sent.
                    if (talkerCountByUser == -1) {
                        talkerCountByUser = maxTalker;
                    }
                    if (isAudioOnlyRoom) {
                        mEnxUtilityManager.d(EnxConstant.LogId,"setTalkerCount: setNumberOfTalker" + maxTalker + " " + isAudioOnlyRoom);
                        audioTalkerCount = talkerCountByUser;
                        videoTalkerCount = 0;
                        enxSignaling.setTalkerCount(talkerCountByUser,talkerCountByUser,0, true);
                        if(publishedStream.mEnxPlayerView!=null) {
                            publishedStream.mEnxPlayerView.updateAudioOnlyPlayer(isAudioOnlyRoom);
                        }
                        if(!publishedStream.muteSelfVideo){
                            publishedStream.muteSelfVideoForAudioOnly(false);
                        }
                    }
                }
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMaxTalkerCountInRoom");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeStats(Object... args) {
        try {
            if (args[0] != null) {
                // "status" must be present. "subscription started" in details marks the stats as
                // subscribed, and any other success detail marks them unsubscribed.
                if (((JSONObject) args[0]).getString("status").equalsIgnoreCase("Success")) {
                    triggerAcknowledgeStats((JSONObject) args[0]);
                    if (((JSONObject) args[0]).getString("details").equalsIgnoreCase("subscription started")) {
                        eventState.put("subscribe_stats", "subscribed_stats");
                    } else {
                        eventState.put("subscribe_stats", "subscribe_stats");
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeStatsInRoom");
                } else {
                    if (mEnxRoomObserver != null) {
                        if (mEnxRoomObserver != null && ((JSONObject) args[0]).has("details")) {
                            // Failures are reported to the room with code 5081, but only when an
                            // observer is set and details are present.
                            reportEventError(((JSONObject) args[0]).getString("details"),5081,"");
                        }
                    }
                }
            } else {
                if (mEnxRoomObserver != null) {
                    if (mEnxRoomObserver != null && ((JSONObject) args[1]).has("details")) {
                        reportEventError(((JSONObject) args[1]).getString("details"),5081,"");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeFailLogs(String eventMessage, int errorCode, String errorMessage) {
        reportEventError(eventMessage,errorCode,errorMessage);
    }

    @Override
    public void OnGenericEvents(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject data = (JSONObject) args[0];
                String id = data.optString("id");
                if (id != null && id.equalsIgnoreCase("update-pin-users")) {
                    String requestType = data.optString("request");
                    // Any request other than "add", including a missing one, removes the pinned
                    // user.
                    if (requestType.equalsIgnoreCase("add")) {
                        triggerAckAddPinnedUser(data);
                    } else {
                        triggerAckRemovePinnedUser(data);
                    }
                } else if (id != null && (id.equalsIgnoreCase("speaker-notification") || id.equalsIgnoreCase("speaker_notification"))) {
                    triggerAckTalkerAndSpeakerNotification(data);
                } else if (id != null && id.equalsIgnoreCase("spotlight-users")) {
                    String requestType = data.optString("request");
                    // Any request other than "add" removes the spotlight.
                    if (requestType.equalsIgnoreCase("add")) {
                        triggerAckAddSpotlightUser(data);
                    } else {
                        triggerAckRemoveSpotlightUser(data);
                    }
                } else if (id != null && (id.equalsIgnoreCase("user-paused") || id.equalsIgnoreCase("user-resumed"))) {
                    String clientId = data.optJSONObject("data").getString("clientId");
                    // Pause/resume events about this client itself are ignored
                    if (!clientId.equalsIgnoreCase(mClientId)) {
                        if (id.equalsIgnoreCase("user-paused")) {
                            triggerUserPauseEvent(data);
                        } else {
                            triggerUserResumeEvents(data);
                        }
                    }
                } else {
                    triggerGenericEvents((JSONObject) args[0]);
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "OnGenericEventsInRoom :" + (JSONObject) args[0]);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "OnGenericEventsInRoom :" + (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnGetAdvancedOptions(Object... args) {
        try {
            if (args[0] != null) {
                triggerGetAdvancedOptions(parseAdvancedOptions((JSONObject) args[0]));
                mEnxUtilityManager.d(EnxConstant.LogId, "OnGetAdvancedOptionsInRoom :" + (JSONObject) args[0]);
            } else {
                // Error payloads are passed through unparsed.
                triggerGetAdvancedOptions((JSONObject) args[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "OnGetAdvancedOptionsInRoom :" + (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserRoleChanged(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject jsonObject = (JSONObject) args[0];
                triggerRoleChanged(jsonObject);
                if (jsonObject.has("moderator")) {
                    JSONObject obj = jsonObject.optJSONObject("moderator");
                    // Missing ids read as "" in either field.
                    String oldClientId = obj.optString("old");
                    String newClientId = obj.optString("new");
                    // This client lost the moderator role
                    if (mClientId.equalsIgnoreCase(oldClientId)) {
                        String mode = getMode();
                        if (mode != null) {
                            // In lecture mode a publishing moderator gives up the floor when
                            // demoted.
                            if (mode.equalsIgnoreCase("lecture") && isPublish) {
                                releaseFloor();
                            }
                        }
                        // The role is written to roomMetadata, the self record, the user list and
                        // setRole, so that all four stay in step.
                        roomMetadata.getJSONObject("user").put("role", "participant");
                        updateWhoAmI("participant");
                        updateUserList("participant", oldClientId);
                        updateUserList("moderator", newClientId);
                        setRole("participant");

                        // The room-wide mute passes from moderator state ("mutedroom") to a hard
                        // mute on this client's own audio ("hard_mute_audio").
                        if (eventState.has("muteroom") && eventState.getString("muteroom").equalsIgnoreCase("mutedroom")) {
                            eventState.put("muteroom", "muteroom");
                            boolean hardMute = publishedStream.hardMuteAudioRemotely(false, jsonObject,"");
                            eventState.put("self_mute_audio", "hard_mute_audio");
                            if (hardMute) {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mEnxMuteRoomObserver != null) {
                                                try {
                                                    JSONObject obj = new JSONObject();
                                                    obj.put("status", true);
                                                    mEnxMuteRoomObserver.onReceivedHardMute(obj);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The hard-mute flag is cleared on the UI thread along
                                        // with the unmute callback.
                                        moderatorHardMuteActiveState = false;
                                        if (mEnxMuteRoomObserver != null) {
                                            mEnxMuteRoomObserver.onHardUnMuted(getJsonObject("success"));
                                        }
                                    }
                                });
                            }
                        }
                        // Recording is still running after the role change. This client is sent a
                        // stop ack and then a room-recording-on event.
                        if(eventState.has("startrecord") && eventState.getString("startrecord").equalsIgnoreCase("recording")){
                            triggerAcknowledgeRecordingStop(getJsonObject("Success"));
                            triggerRoomRecordOn();
                        }
                        updateChairControlStates(jsonObject);
                    }

                    // This client became the moderator
                    if (mClientId.equalsIgnoreCase(newClientId)) {
                        String mode = getMode();
                        if (mode != null) {
                            if (mode.equalsIgnoreCase("lecture")) {
                                // In lecture mode the new moderator publishes immediately, and the
                                // floor request state is reset.
                                doPublish(publishedStream,"publish");
                                eventState.put("requestfloor", "requestfloor");
                            }
                        }
                        roomMetadata.getJSONObject("user").put("role", "moderator");
                        updateWhoAmI("moderator");
                        updateUserList("moderator", newClientId);
                        updateUserList("participant", oldClientId);
                        setRole("moderator");
                        // The client becomes moderator while hard-muted. The audio is released and
                        // the room is marked "mutedroom" again, which mirrors the handover in the
                        // lost-moderator block.
                        if (eventState.has("self_mute_audio") && eventState.getString("self_mute_audio").equalsIgnoreCase("hard_mute_audio")) {
                            eventState.put("self_mute_audio", "self_mute_audio");
                            // hardMuteAudio is forced false both before and after
                            // hardMuteAudioRemotely, so the stream ends up not hard-muted whatever
                            // that call leaves behind.
                            publishedStream.hardMuteAudio = false;
                            boolean hardMute = publishedStream.hardMuteAudioRemotely(false, jsonObject,"");
                            publishedStream.hardMuteAudio = false;
                            eventState.put("muteroom", "mutedroom");
                            if (hardMute) {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mEnxMuteRoomObserver != null) {
                                                mEnxMuteRoomObserver.onReceivedHardUnMute(getJsonObject("success"));
                                            }
                                        }
                                    });
                                }
                            }
                            triggerAcknowledgeMuteAll(getJsonObject("success"));
                        }
                        if(eventState.has("startrecord") && eventState.getString("startrecord").equalsIgnoreCase("recording")){
                            triggerAcknowledgeRecordingStart(getJsonObject("Success"));
                            triggerRoomRecordOn();
                        }
                        updateChairControlStates(jsonObject);
                    }
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onUserRoleChangedInRoom :" + (JSONObject) args[0]);
            } else {
                triggerRoleChanged((JSONObject) args[1]);
                mEnxUtilityManager.d(EnxConstant.LogId, "onUserRoleChangedInRoom :" + (JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSendDataStream(Object... args) {
        if (args[0] != null) {
            triggerReceivedChatData((JSONObject) args[0]);
        } else {
            triggerReceivedChatData((JSONObject) args[1]);
        }
    }

    @Override
    public void onDialStateEvents(Object... args) {
        // outBoundCallState stays null for "dtmf-collected" and for unrecognised statuses.
        // triggerDialStateEvents is still called with null.
        EnxOutBoundCallState outBoundCallState = null;
        if (args[0] != null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "onDialStateEventsnRoom  " + args[0]);
            try {
                JSONObject jsonObject = (JSONObject) args[0];
                String state = jsonObject.optString("status");
                String dialID = jsonObject.optString("number");

                if (state.equalsIgnoreCase("initiated")) {
                    outBoundCallState = EnxOutBoundCallState.Initiated;
                } else if (state.equalsIgnoreCase("dialing")) {
                    outBoundCallState = EnxOutBoundCallState.Ringing;
                } else if (state.equalsIgnoreCase("connected")) {
                    // eventState is keyed by dialled number for connected calls. Failed,
                    // disconnected and timed-out calls remove the key.
                    eventState.put(dialID, "callStarted");
                    outBoundCallState = EnxOutBoundCallState.Connected;
                } else if (state.equalsIgnoreCase("failed")) {
                    eventState.remove(dialID);
                    outBoundCallState = EnxOutBoundCallState.Failed;
                } else if (state.equalsIgnoreCase("disconnected")) {
                    eventState.remove(dialID);
                    outBoundCallState = EnxOutBoundCallState.Disconnected;
                } else if (state.equalsIgnoreCase("timeout")) {
                    eventState.remove(dialID);
                    outBoundCallState = EnxOutBoundCallState.Timeout;
                } else if (state.equalsIgnoreCase("dtmf-collected")) {
                    if (mEnxOutBoundCallObserver != null) {
                        mEnxOutBoundCallObserver.onDTMFCollected(jsonObject.optString("description"));
                    }
                }
                triggerDialStateEvents(jsonObject, outBoundCallState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The error path reports an empty payload with a null state.
            triggerDialStateEvents(new JSONObject(), outBoundCallState);
            mEnxUtilityManager.d(EnxConstant.LogId, "onDialStateEventsnRoom  " + args[1]);
        }
    }

    @Override
    public void onAcknowledgeOutboundCall(Object... data) {
        try {
            if (data[0] != null) {
                String result = ((JSONObject) data[0]).optString("result");
                if (result.equalsIgnoreCase("0")) {
                    reportSuccessEventLogs("0000", "event_make_outbound_call_success", "Success");
                    triggerAcknowledgeOutboundCall((JSONObject) data[0]);
                } else {
                    JSONObject obj = (JSONObject) data[0];
                    // A non-numeric result throws, which skips the failure event log. Only "0"
                    // counts as success.
                    reportEventError(obj.optString("msg"),Integer.parseInt(result),"");
                    reportErrorEventLogs(obj.optString("result"), "event_make_outbound_call_failed", obj.getString("msg"));
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeOutboundCallInRoom  " + data[0]);
            } else {
                JSONObject obj = (JSONObject) data[1];
                // The error payload's result must be numeric, or the throw skips logging.
                reportEventError(obj.optString("msg"),Integer.parseInt(obj.optString("result")),"");
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeOutboundCallInRoom  " + data[1]);
                reportErrorEventLogs(obj.optString("result"), "event_make_outbound_call_failed", obj.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAcknowledgeCancelOutboundCall(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeCancelOutboundCall((JSONObject) args[0]);
            } else {
                triggerAcknowledgeCancelOutboundCall((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomManagementEvents(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject object = (JSONObject) args[0];
                String eventId = object.getString("id");
                if (eventId.equalsIgnoreCase("conference-remaining-duration")) {
                    if (mEnxRoomObserver != null) {
                        // Posting assumes mActivity is set. This path, unlike the trigger helpers
                        // below, has no null check.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object1 = (JSONObject) args[0];
                                mEnxRoomObserver.onConferenceRemainingDuration(object1);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("room-locked")) {
                    // Only a moderator records the lock state locally. The lock observer is
                    // notified for every role.
                    if (mRole != null) {
                        if (mRole.equalsIgnoreCase("moderator")) {
                            rooomLock = true;
                        }
                    }
                    if (mEnxLockRoomManagementObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxLockRoomManagementObserver.onLockedRoom(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("room-unlocked")) {
                    if (mRole != null) {
                        if (mRole.equalsIgnoreCase("moderator")) {
                            rooomLock = false;
                        }
                    }
                    if (mEnxLockRoomManagementObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxLockRoomManagementObserver.onUnLockedRoom(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("update-pin-users")) {
                    if (mEnxRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxRoomObserver.onPinnedUsers(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("wait-room-disabled")) {
                    // When the waiting room is disabled for this user, the roomData lists, the
                    // recording state and the lock and mute flags are merged into the cached
                    // roomMetadata first. connectedToUser then sees the current room state rather
                    // than what was cached on entry.
                    if (object.has("roomData")) {
                        JSONObject data = object.optJSONObject("roomData");
                        if (data.has("userList")) {
                            roomMetadata.put("userList", data.get("userList"));
                        }
                        if (data.has("streams")) {
                            roomMetadata.put("streams", data.get("streams"));
                        }
                        if (data.has("videoMutedUser")) {
                            roomMetadata.put("videoMutedUser", data.get("videoMutedUser"));
                        }
                    }
                    if (object.has("mediaRecord")) {
                        roomMetadata.put("mediaRecord", object.get("mediaRecord"));
                    }
                    if (object.has("locked")) {
                        // roomMetadata must already hold a "room" object. Otherwise getJSONObject
                        // throws, the outer catch takes it, and the connect or disconnect step
                        // below never runs.
                        roomMetadata.getJSONObject("room").put("locked", object.get("locked"));
                    }
                    if (object.has("roomMute")) {
                        roomMetadata.getJSONObject("room").put("mute", object.get("roomMute"));
                    }
                    // Nothing happens unless a room observer is registered and event_type is
                    // present. Only "user-allowed" connects; any other event_type disconnects.
                    if (mEnxRoomObserver != null) {
                        if (object.has("event_type")) {
                            if (object.getString("event_type").equalsIgnoreCase("user-allowed")) {
                                connectedToUser(roomMetadata);
                            } else {
                                disconnect();
                            }
                        }
                    }
                } else if (eventId.equalsIgnoreCase("spotlight-users")) {
                    if (mEnxRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxRoomObserver.onUpdateSpotlightUsers(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("breakout-room-created")) {
                    if (mEnxBreakoutRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxBreakoutRoomObserver.onBreakoutRoomCreated(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("breakout-room-invited")) {
                    if (mEnxBreakoutRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxBreakoutRoomObserver.onBreakoutRoomInvited(object);
                            }
                        });
                    }
                } else if (eventId.equalsIgnoreCase("breakout-invite-rejected")) {
                    if (mEnxBreakoutRoomObserver != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxBreakoutRoomObserver.onBreakoutRoomInviteRejected(object);
                            }
                        });
                    }
                }
                // Every event is logged after dispatch, so ids not matched above are only logged.
                mEnxUtilityManager.d(EnxConstant.LogId, "onRoomManagementEventsInRoom " + args[0]);
            } else {
                mEnxUtilityManager.d(EnxConstant.LogId, "onRoomManagementEventsInRoom " + args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reason is read from cause.msg when "cause" is present, otherwise from a top-level "msg".
     * roomDisconnected is stored before disconnect() runs. Any message other than the two known
     * ones, including an empty one, is recorded as "Conference Expired".
     */
    @Override
    public void onRoomDisconnectEvents(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject data = (JSONObject) args[0];
                if (data.has("cause")) {
                    String eventMsg = data.optJSONObject("cause").optString("msg");
                    if (eventMsg.equalsIgnoreCase("disconnected-by-moderator")) {
                        roomDisconnected = "disconnected-by-moderator";
                        disconnect();
                    } else if (eventMsg.equalsIgnoreCase("user-denied")) {
                        roomDisconnected = "user-denied";
                        // For a denied user, the published stream's track is removed before the
                        // room is disconnected.
                        if (publishedStream != null) {
                            publishedStream.removeTrack();
                        }
                        disconnect();
                    } else {
                        roomDisconnected = "Conference Expired";
                        disconnect();
                    }
                } else {
                    String eventMsg = data.optString("msg");
                    if (eventMsg.equalsIgnoreCase("disconnected-by-moderator")) {
                        roomDisconnected = "disconnected-by-moderator";
                        disconnect();
                    } else if (eventMsg.equalsIgnoreCase("user-denied")) {
                        roomDisconnected = "user-denied";
                        if (publishedStream != null) {
                            publishedStream.removeTrack();
                        }
                        disconnect();
                    } else {
                        roomDisconnected = "Conference Expired";
                        disconnect();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeExtendConferenceDuration(Object... args) {
        // These acknowledgements are forwarded only when they arrive in args[0]. A payload in
        // args[1] is dropped.
        if (args[0] != null) {
            triggerAcknowledgeExtendConference((JSONObject) args[0]);
        }
    }

    @Override
    public void onAcknowledgeSendMessage(Object... args) {
        if (args[0] != null) {
            triggerAcknowledgeSendMessage((JSONObject) args[0]);
        } else {
            triggerAcknowledgeSendMessage((JSONObject) args[1]);
        }
    }


    /*
    ACK'S for room Management
     */
    @Override
    public void onAcknowledgeLockRoom(Object... args) {
        if (args[0] != null) {
            triggerAcknowledgeLockedRoom((JSONObject) args[0]);
        }
    }

    @Override
    public void onAcknowledgeUnLockRoom(Object... args) {
        if (args[0] != null) {
            triggerAcknowledgeUnLockedRoom((JSONObject) args[0]);
        }
    }

    @Override
    public void onAcknowledgeDropUser(Object... args) {
        if (args[0] != null) {
            triggerAcknowledgeDropUserInRoom((JSONObject) args[0]);
        }
    }

    @Override
    public void onAcknowledgeStreamingStart(Object... args) {
        try {
            if (args[0] != null) {
                // "streamingstarted" is recorded only when the acknowledgement arrives in args[0].
                // The args[1] path and every stop acknowledgement set "streamingstart".
                eventState.put("streamingstart", "streamingstarted");
                triggerAcknowledgeStreamingStartInRoom((JSONObject) args[0]);
            } else {
                eventState.put("streamingstart", "streamingstart");
                triggerAcknowledgeStreamingStartInRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeStreamingStop(Object... args) {
        try {
            if (args[0] != null) {
                eventState.put("streamingstart", "streamingstart");
                triggerAcknowledgeStreamingStopInRoom((JSONObject) args[0]);
            } else {
                eventState.put("streamingstart", "streamingstart");
                triggerAcknowledgeStreamingStopInRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgePingBack(Object... args) {
        // FaceX callbacks are invoked directly on the calling thread, not posted to the UI thread.
        if (args[0] != null) {
            if (mEnxFaceXObserver != null) {
                mEnxFaceXObserver.onPingBack((JSONObject) args[0]);
            }
        }
    }

    @Override
    public void onAcknowledgeStartClientUsage(Object... args) {
        if (args[0] != null) {
            if (mEnxFaceXObserver != null) {
                mEnxFaceXObserver.onStartedClientUsage((JSONObject) args[0]);
            }
        }
    }

    @Override
    public void onAcknowledgeStopClientUsage(Object... args) {
        if (args[0] != null) {
            if (mEnxFaceXObserver != null) {
                mEnxFaceXObserver.onStoppedClientUsage((JSONObject) args[0]);
            }
        }
    }

    @Override
    public void onAcknowledgeCreateBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeCreateBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeCreateBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeCreateAndInviteBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeCreateAndInviteBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeCreateAndInviteBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result of 0 passes the token with status 0. A nonzero or missing result passes msg with
     * status 1. If the needed token or msg key is absent, getString throws and no acknowledgement
     * reaches the app.
     */
    @Override
    public void onAcknowledgeJoinBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                JSONObject data = (JSONObject) args[0];
                if (data.has("result")) {
                    if (data.getInt("result") == 0) {
                        triggerAcknowledgeJoinBreakoutRoom(data.getString("token"), 0);
                    } else {
                        triggerAcknowledgeJoinBreakoutRoom(data.getString("msg"), 1);
                    }
                } else {
                    triggerAcknowledgeJoinBreakoutRoom(data.getString("msg"), 1);
                }
            } else {
                JSONObject data = (JSONObject) args[1];
                if (data.has("result")) {
                    if (data.getInt("result") == 0) {
                        triggerAcknowledgeJoinBreakoutRoom(data.getString("token"), 0);
                    } else {
                        triggerAcknowledgeJoinBreakoutRoom(data.getString("msg"), 1);
                    }
                } else {
                    triggerAcknowledgeJoinBreakoutRoom(data.getString("msg"), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeRejectBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeRejectBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeRejectBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeInviteBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeInviteBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeInviteBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgePauseBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgePauseBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgePauseBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeResumeBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeResumeBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeResumeBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeMuteRoomForBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeMuteRoomForBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeMuteRoomForBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUnMuteRoomForBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                triggerAcknowledgeUnMuteRoomForBreakoutRoom((JSONObject) args[0]);
            } else {
                triggerAcknowledgeUnMuteRoomForBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGotInvitationForBreakoutRoom(Object... args) {
        try {
            if (args[0] != null) {
                forceJoinBreakoutRoom((JSONObject) args[0]);
            } else {
                forceJoinBreakoutRoom((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When force_join is true, this client joins the breakout room at once as a participant with
     * audio on and video off. It then reports the requestor's id to the app. When force_join is
     * false or absent, the invitation goes to the app to accept or reject.
     */
    private void forceJoinBreakoutRoom(JSONObject data) throws JSONException {
        if (data.has("force_join")) {
            // isForceJoinBOR changes only when the key is present. An invitation without
            // force_join leaves the previous value in place.
            isForceJoinBOR = data.optBoolean("force_join");
            if (data.optBoolean("force_join")) {
                JSONObject token = new JSONObject();
                token.put("role", "participant");
                token.put("room_id", data.getString("room_id"));
                JSONObject mediaOptions = new JSONObject();
                mediaOptions.put("audio", true);
                mediaOptions.put("video", false);
                joinBreakOutRoom(token, mediaOptions);
                JSONObject object = new JSONObject();
                object.put("requestor", data.getJSONObject("requestor").optString("id"));
                triggerBreakoutRoomJoining(object);
            } else {
                triggerInvitationBreakoutRoom(data);
            }
        } else {
            triggerInvitationBreakoutRoom(data);
        }

    }

    @Override
    public void onBreakoutRoomDestroyedEvent(Object... args) {
        try {
            if (args[0] != null) {
                triggerBreakoutRoomDestroyed((JSONObject) args[0]);
            } else {
                triggerBreakoutRoomDestroyed((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBreakoutRoomUserDisconnectedEvent(Object... args) {
        try {
            if (args[0] != null) {
                triggerBreakoutRoomUserDisconnected((JSONObject) args[0]);
            } else {
                triggerBreakoutRoomUserDisconnected((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUserAllowed(Object... args) {
        try {
            if (args[0] != null) {
                triggerUserAllowed(getJsonObject(args[0].toString()));
            } else {
                triggerUserAllowed((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeUserDenied(Object... args) {
        try {
            if (args[0] != null) {
                triggerUserDenied((JSONObject) args[0]);
            } else {
                triggerUserDenied((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserAwaited(Object... args) {
        try {
            if (args[0] != null) {
                triggerUserAwaited((JSONObject) args[0]);
            } else {
                triggerUserAwaited((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAckSubscribeTalkerNotification(JSONObject args) {
        try {
            triggerAcknowledgeSubscribeTalkerNotification(args);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAckUnsubscribeTalkerNotification(JSONObject args) {
        try {
            triggerAcknowledgeUnSubscribeTalkerNotification(args);
            // After unsubscribing from talker notifications, the talker overlay icons are removed
            // from every stored active stream's player view. Any failure here is swallowed without
            // logging.
            for (int i = 0; i < storedActiveList.size(); i++) {
                storedActiveList.get(i).mEnxPlayerView.removeAudioApiOverlayIcons();
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "onAckUnsubscribeTalkerNotification");
        } catch (Exception e) {
        }
    }

    private void triggerAcknowledgeSubscribeTalkerNotification(final JSONObject jsonObject) {
        // With no Activity attached, the acknowledgement is dropped.
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerNotificationObserver != null)
                        mEnxTalkerNotificationObserver.onAckSubscribeTalkerNotification(jsonObject);
                }
            });
    }

    private void triggerAcknowledgeUnSubscribeTalkerNotification(final JSONObject jsonObject) {
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerNotificationObserver != null)
                        mEnxTalkerNotificationObserver.onAckUnsubscribeTalkerNotification(jsonObject);
                }
            });
    }

    private void triggerSpeakerNotification(final JSONObject jsonObject) {
        if (mActivity != null)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerNotificationObserver != null)
                        mEnxTalkerNotificationObserver.onTalkerNtification(jsonObject);
                }
            });
    }

    @Override
    public void onAcknowledgeRoomSwitched(Object... args) {
        try {
            if (args[0] != null) {
                // The switch is recorded in eventState whichever slot carries the acknowledgement.
                eventState.put("switchRoomMode", "switchRoomMode");
                triggerAcknowledgeRoomSwitched((JSONObject) args[0]);
            } else {
                eventState.put("switchRoomMode", "switchRoomMode");
                triggerAcknowledgeRoomSwitched((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local mode flips between "group" and "lecture". A participant leaving group mode
     * releases the floor. A participant entering group mode publishes its stream and drops its
     * pending floor request. Any other role just flips the mode, and on lecture to group also
     * forgets all stored floor-request states. mRole and mMode must be set, or the catch swallows
     * the event and triggerRoomSwitched is never called.
     */
    @Override
    public void onRoomModeSwitched(Object... args) {
        try {
            if (args[0] != null) {
                if (mRole.equalsIgnoreCase("participant")) {
                    if (mMode.equalsIgnoreCase("group")) {
                        releaseFloor();
                        setMode("lecture");
                    } else if (mMode.equalsIgnoreCase("lecture")) {
                        doPublish(publishedStream, "publish");
                        setMode("group");
                        eventState.remove("requestfloor");
                    }
                } else {
                    if (mMode.equalsIgnoreCase("group")) {
                        setMode("lecture");
                    } else if (mMode.equalsIgnoreCase("lecture")) {
                        setMode("group");
                        storedProcessFloorRequest.clear();
                    }
                }
                triggerRoomSwitched((JSONObject) args[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateChairControlStates(JSONObject notificationObject) {
        try {
            if (notificationObject.has("raisedHands") && notificationObject.has("approvedHands") && notificationObject.getJSONArray("raisedHands").length() == 0 && notificationObject.getJSONArray("approvedHands").length() == 0) {
                // clientList is emptied only when both lists arrive empty. Otherwise ids are
                // appended to what is already there, so one clientId can appear several times.
                clientList.removeAll(clientList);
            }
            if (notificationObject.has("raisedHands")) {
                roomMetadata.put("raisedHands", notificationObject.getJSONArray("raisedHands"));
                JSONArray raisedHands = notificationObject.getJSONArray("raisedHands");
                if (raisedHands.length() > 0) {
                    for (int i = 0; i < raisedHands.length(); i++) {
                        JSONObject obj = raisedHands.getJSONObject(i);
                        clientList.add(obj.getString("clientId"));
                    }
                }
            }
            if (notificationObject.has("approvedHands")) {
                roomMetadata.put("approvedHands", notificationObject.getJSONArray("approvedHands"));
                JSONArray approvedHands = notificationObject.getJSONArray("approvedHands");
                if (approvedHands.length() > 0) {
                    for (int i = 0; i < approvedHands.length(); i++) {
                        JSONObject obj = approvedHands.getJSONObject(i);
                        clientList.add(obj.getString("clientId"));
                        // Only approved hands are recorded in storedProcessFloorRequest. Raised
                        // hands go into clientList alone.
                        storedProcessFloorRequest.put(obj.getString("clientId"), "grantedfloorrequest");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Failures are only printed, so the role in whoAmI may stay unchanged.
     */
    private void updateWhoAmI(String role) {
        try {
            whoAmI().put("role", role);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
                       else if ((newlines[i].startsWith("a=rtpmap:" + defaultPayload)) || (newlines[i].startsWith("a=fmtp:" + defaultPayload)) || (newlines[i].startsWith("a=rtcp-fb:" + defaultPayload))) {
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

    /**
     * Rebuilds clientList and the granted floor entries, then strips "result" and "iceServers"
     * from the caller's object. The stripped object is both logged and returned. If either hands
     * array is missing, getJSONArray throws and the rest is skipped. The metadata is then returned
     * with those two keys still present.
     */
    private JSONObject parseMetaData(JSONObject metadata) {

        try {

            clientList.removeAll(clientList);
            JSONArray jsonArray = metadata.getJSONArray("raisedHands");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String clientId = jsonObject.optString("clientId");
                    clientList.add(clientId);

                }
            }
            JSONArray jsonArray1 = metadata.getJSONArray("approvedHands");
            if (jsonArray1.length() > 0) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                    String clientId = jsonObject.optString("clientId");
                    clientList.add(clientId);
                    storedProcessFloorRequest.put(jsonObject.optString("clientId"), "grantedfloorrequest");
                }
            }

            if (metadata.has("result"))
                metadata.remove("result");

            if (metadata.has("iceServers"))
                metadata.remove("iceServers");


            mEnxUtilityManager.d(EnxConstant.LogId, "Room MetaData: " + metadata);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return metadata;
    }

    /**
     * Builds the active-talker list from activeTalkerJsonObject and passes it to
     * triggerActiveTalkerList in server order. A streamId not yet in mRemoteStream ends the parse
     * with no callback. So does a missing "pinned" or "videomuted" flag, since getBoolean throws.
     */
    private void parseActiveTalkerList() {
        if (activeTalkerJsonObject == null)
            return;
        try {
            List<EnxStream> activeTalkerList = new ArrayList<>();
            JSONArray jsonArray = activeTalkerJsonObject.getJSONArray("activeList");
            Log.d("jsonArray", jsonArray.length() + "======================================================");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObjectStudent = jsonArray.getJSONObject(i);

                String streamId = jsonObjectStudent.optString("streamId");
                String mediaType = jsonObjectStudent.optString("mediatype");

                EnxStream enxStream = this.mRemoteStream.get(streamId);

                if(enxStream == null)
                    return;

                boolean pinned = jsonObjectStudent.getBoolean("pinned");

                enxStream.setPinned(pinned);

                String clientId = jsonObjectStudent.optString("clientId");

                for (int j = 0; j < userList.length(); j++) {
                    JSONObject user = userList.getJSONObject(j);
                    String clientIdUserList = user.optString("clientId");

                    // Client ids are compared ignoring case; if several user entries match, the
                    // last one wins.
                    if (clientIdUserList.equalsIgnoreCase(clientId)) {
                        boolean isAudioMuted = user.optBoolean("audioMuted");
                        enxStream.mAudioActive = isAudioMuted;
                    }

                }

                enxStream.mClientId = clientId;

                enxStream.setMediaType(mediaType);
                enxStream.setAudioOnlyStream(getAudioOnly(mediaType));
                String name = jsonObjectStudent.optString("name");
                String reason = jsonObjectStudent.optString("reason");
                // "bw" becomes "Video muted due to low bandwidth"; an empty reason stays empty;
                // anything else is prefixed, so "host" becomes "Video muted by host".
                if (reason.equalsIgnoreCase("bw")) {
                    reason = "Video muted due to low bandwidth";
                } else if (!reason.equalsIgnoreCase("")) {
                    reason = "Video muted by " + reason;
                }

                String videoaspectratio = jsonObjectStudent.optString("videoaspectratio");

                enxStream.getAttributes().put("name", name);
                enxStream.setName(name);
                enxStream.setReasonForMuteVideo(reason);
                enxStream.setVideoAspectRatio(videoaspectratio);

                boolean isVideoMuted = jsonObjectStudent.getBoolean("videomuted");

                enxStream.mVideoActive = !isVideoMuted;

                activeTalkerList.add(enxStream);
            }

            triggerActiveTalkerList(activeTalkerList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Case-insensitive: "audio", "AUDIO" and "audioOnly" count as audio-only; any other value,
     * including empty, does not.
     */
    private boolean getAudioOnly(String mediaType) {
        if (mediaType.equalsIgnoreCase("audio") || mediaType.equalsIgnoreCase("audioOnly")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called on audio focus loss. The local track is touched only when eventState is set. If
     * eventState holds "self_mute_audio", the track is disabled only when that value says the user
     * is unmuted. A self-muted user is therefore left alone. Remote tracks are disabled only
     * inside the same check, so with no published audio track nothing changes.
     */
    protected void disableAudio() {
        mEnxUtilityManager.d(EnxConstant.LogId, "disableAudio from onAudioFocusChange");
        //Local
        if (publishedStream != null &&
                publishedStream.getMedia() != null && publishedStream.getMedia().audioTracks.size() > 0) {
            try {
                if(eventState != null){
                    if(eventState.has("self_mute_audio")){
                        if(eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmute_audio")
                              || eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmuted_audio")){
                           publishedStream.getMedia().audioTracks.get(0).setEnabled(false);
                        }
                    }else
                        publishedStream.getMedia().audioTracks.get(0).setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Remote
            for (Map.Entry<String, EnxStream> entry : this.mRemoteStream.entrySet()) {
                EnxStream sp = entry.getValue();
                if (sp.getMedia() != null && sp.getMedia().audioTracks != null) {
                    if (sp.getMedia().audioTracks.size() > 0) {
                        sp.getMedia().audioTracks.get(0).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Mirror of disableAudio for focus regain, with the same eventState rules. Enabling the local
     * track never overrides a user's own mute.
     */
    protected void enableAudio() {
        mEnxUtilityManager.d(EnxConstant.LogId, "enableAudio from onAudioFocusChange");
        // Local
        if (publishedStream != null &&
                publishedStream.getMedia() != null && publishedStream.getMedia().audioTracks.size() > 0) {
            try {
                if(eventState != null){
                    if(eventState.has("self_mute_audio")){
                        if(eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmute_audio")
                                || eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmuted_audio")){
                            publishedStream.getMedia().audioTracks.get(0).setEnabled(true);
                        }
                    }
                    else {
                        publishedStream.getMedia().audioTracks.get(0).setEnabled(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Remote
            for (Map.Entry<String, EnxStream> entry : this.mRemoteStream.entrySet()) {
                EnxStream sp = entry.getValue();
                if (sp.getMedia() != null && sp.getMedia().audioTracks != null) {
                    if (sp.getMedia().audioTracks.size() > 0) {
                        sp.getMedia().audioTracks.get(0).setEnabled(true);
                    }
                }
            }
        }
    }

    private void removeStream(EnxStream sp) {
        sp.onClosing();
    }

    /**
     * Camera1Enumerator(false) delivers camera frames as byte buffers rather than textures. When
     * no camera can be opened, the RuntimeException from createCameraCapturer is logged and null
     * is returned.
     */
    private VideoCapturer getVideoCapturer() {

        VideoCapturer videoCapturer = null;
        try {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
            mEnxUtilityManager.d(EnxConstant.LogId,"Creating capturer using camera1 API.");
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId,"Creating capturer using camera1 API." + e.getMessage());
            e.printStackTrace();
        }
        return videoCapturer;
    }

    /**
     * Prefers the first front-facing camera that yields a capturer, then any other camera. It
     * throws when none does. A null event handler means no camera events are reported.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        mEnxUtilityManager.d(EnxConstant.LogId, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                mEnxUtilityManager.d(EnxConstant.LogId, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        mEnxUtilityManager.d(EnxConstant.LogId, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                mEnxUtilityManager.d(EnxConstant.LogId,"Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        throw new RuntimeException("Failed to open capturer");
    }


    /**
     * true disables the published video track and false enables it, both off the calling thread. A
     * null publishedStream or a stream with no video track raises an exception inside run(), which
     * is only logged.
     */
    private void requestToMuteVideo(boolean actionMuteUnmute) {
        if (actionMuteUnmute) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (publishedStream.getMedia() != null) {
                            publishedStream.getMedia().videoTracks.get(0).setEnabled(false);
                        }
                    } catch (Exception e) {
                        mEnxUtilityManager.d(EnxConstant.LogId, "MuteUnMuteVideo: " + e);
                    }
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (publishedStream.getMedia() != null) {
                            publishedStream.getMedia().videoTracks.get(0).setEnabled(true);
                        }
                    } catch (Exception e) {
                        mEnxUtilityManager.d(EnxConstant.LogId, "MuteUnMuteVideo: " + e);
                    }
                }
            });
        }
    }

    /**
     * Runs on each reconnect tick. Remote peers whose ICE state is DISCONNECTED or FAILED are
     * reported as removed. Their views are released and they leave mRemoteStream. Keys are
     * collected first and removed in a second pass, so the map is not changed while its key set is
     * walked.
     */
    private void closePeersDuringReconnect() {
        List<String> keyList = new ArrayList<String>();
        Set<String> keyset = mRemoteStream.keySet();
        for (String streamId : keyset) {

            EnxStream stream = this.mRemoteStream.get(streamId);
            if (stream != null && stream.pc != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "closePeersDuringReconnect: " + stream.pc.iceConnectionState());
                if (stream.pc.iceConnectionState() == PeerConnection.IceConnectionState.DISCONNECTED
                        || stream.pc.iceConnectionState() == PeerConnection.IceConnectionState.FAILED) {

                    triggerStreamRemoved(stream, streamId);
                    keyList.add(streamId);

                }
            }
        }


        mEnxUtilityManager.d(EnxConstant.LogId, "KeyList Size: " + keyList.size());
        for (int i = 0; i < keyList.size(); i++) {
            if (this.mRemoteStream != null && this.mRemoteStream.size() > 0) {
                EnxStream stream = this.mRemoteStream.get(keyList.get(i));

                if (stream != null && stream.mEnxPlayerView != null) {
                    stream.mEnxPlayerView.release();
                    stream.mEnxPlayerView.clearImage();
                    stream.mEnxPlayerView = null;
                }
                this.mRemoteStream.remove(keyList.get(i));
            }
        }
        mEnxUtilityManager.d(EnxConstant.LogId, "Keyset Size: " + keyset.size());
        // keyset is a live view of mRemoteStream, so zero here means no remote stream is left.
        // Only then is the socket torn down and a full reconnect started.
        if (keyset.size() == 0) {
            if (mRemoteStream != null) {
                if (mRemoteStream.size() > 0) {
                    mRemoteStream.clear();
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "remoteStream cleared : " + mRemoteStream.size());
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "local stream unpublishing : " + mLocalStream.size());
            if(mLocalStream.size() >0) {
                unpublish();
                // Set after unpublishing, so the room reads as connecting while the reconnect
                // runs.
                mState = "kConnecting";
            }
            if(enxSignaling != null) {
                this.enxSignaling.disconnect();
                this.enxSignaling.closeSocket();
            }
            // The periodic timer is cancelled before triggerReconnect(0) so it does not fire again
            // during the new attempt.
            if (reConnectTimer != null) {
                reConnectTimer.cancel();
                reConnectTimer = null;
            }
            if(EnxUtils.isNetworkAvailable(mActivity)) {
                triggerReconnect(0);
            }
            else{
                onConnectionLostInRoom();
                onRoomErrorInRoom(getCustomJsonObject("Network disconnected", 1161, "Network Not responding"), 0);
            }
        } else {
            // The counter is not reset here, so exactly the 50th tick with streams still present
            // stops the timer. That tick reports error 5087.
            closePeersDuringReconnect++;
            if (closePeersDuringReconnect == 50) {
                if (reConnectTimer != null) {
                    reConnectTimer.cancel();
                    reConnectTimer = null;
                }
                onRoomErrorInRoom(getCustomJsonObject("Network disconnected", 5087, "Failed to reconnect Server"), 0);

            }
        }
    }

    private MediaConstraints makePcConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("RtpDataChannels", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("EnableDtlsSrtp", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }

    // Annotations
    private EnxStream startTakingViewScreenShot(final View view) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));


        canvasMediaStream = sFactory.createLocalMediaStream("ARDAMS");

        VideoCapturer videoCapturer = new VideoCapturer() {
            @Override
            public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {

            }

            @Override
            public void startCapture(int i, int i1, int i2) {

            }

            @Override
            public void stopCapture() throws InterruptedException {

            }

            @Override
            public void changeCaptureFormat(int width, int height, int framerate) {

            }

            @Override
            public void dispose() {

            }

            @Override
            public boolean isScreencast() {
                return false;
            }
        };

        try {
            canvasSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", EnxEglBased.getInstance().getEglBaseContext());


            VideoSource videoSource = sFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(canvasSurfaceTextureHelper, mActivity, videoSource.getCapturerObserver());
            // This capturer ignores startCapture, so the 1920x1080 and mFrameRate values here have
            // no effect. Frame size comes from the texture buffer below.
            videoCapturer.startCapture(1920, 1080, mFrameRate);
            capturerObserver = videoSource.getCapturerObserver();
            VideoTrack localVideoTrack = sFactory.createVideoTrack("ARDAMSv0", videoSource);
            canvasMediaStream.addTrack(localVideoTrack);

            if (this.mAudio) {
                audioSource = sFactory.createAudioSource(constraints);
                AudioTrack localAudioTrack = sFactory.createAudioTrack("ARDAMSa0", audioSource);
                canvasMediaStream.addTrack(localAudioTrack);
            }

            canvasStream = new EnxStream("",
                    mData, true, false, false,
                    true, "canvas",
                    "notify-break-recover",
                    320, 180, 1920, 1080,
                    mAudioMuted, mVideoMuted, null, enxSignaling, mEnxStreamObserver);

            canvasStream.setLocal(true);
            this.canvasStream.setMedia(canvasMediaStream);

            canvasStream.enxRoom = this;
            publishCanvas(canvasStream, "canvas");

            final EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_BALANCED, true);

            canvasStream.attachRenderer(enxPlayerView);
            start = System.nanoTime();


            // The observer must be told capture started before the first onFrameCaptured call.
            capturerObserver.onCapturerStarted(true);

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);

            yuvConverter = new YuvConverter();
            // The 300x300 texture buffer with an identity Matrix is what yuvConverter reads on
            // every tick.
            buffer = new TextureBufferImpl(300, 300, VideoFrame.TextureBuffer.Type.RGB, textures[0], new Matrix(), canvasSurfaceTextureHelper.getHandler(), yuvConverter, null);

            // Every 3 seconds, draw the view into the texture and push it as a frame
            Timer timer = new Timer();
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    // The activity and the canvas are read on each tick; once the activity is gone or
                    // the canvas has stopped, the timer is cancelled.
                    if (mActivity == null || !localCanvasStarted) {
                        timer.cancel();
                        return;
                    }
                    // view.draw must run on the UI thread, while the GL upload and YUV conversion
                    // must run on the SurfaceTextureHelper thread that owns the EGL context. Each
                    // tick therefore hops between the two threads.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = getBitmapFromView(view);
                            canvasSurfaceTextureHelper.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // When no snapshot is available, the texture keeps its
                                    // previous contents and a frame is still sent.
                                    if (bitmap != null) {
                                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, buffer.getTextureId());
                                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                                    }
                                    VideoFrame.Buffer i420Buf = yuvConverter.convert(buffer);
                                    long frameTime = System.nanoTime() - start;
                                    // The rotation value is 180; the timestamp is nanoseconds
                                    // since start, e.g. 3000000000 on the second tick.
                                    VideoFrame videoFrame = new VideoFrame(i420Buf, 180, frameTime);
                                    capturerObserver.onFrameCaptured(videoFrame);
                                    videoFrame.release();
                                }
                            });
                        }
                    });
                }
            };

            // First tick runs at once, then every 3000 ms, which gives one frame every 3 seconds.
            timer.schedule(t, 0, 3000);

            return canvasStream;
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId,e.getMessage());
            return null;
        }
    }

    /**
     * Copies the view's current drawing into a new ARGB_8888 bitmap. Bitmap.createBitmap throws
     * when the view's width or height is 0, so the view must be laid out first.
     */
    private Bitmap getBitmapFromView(final View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Fills with bgColor before drawing, so transparent parts of the view come out in that color
     * instead of transparent.
     */
    private Bitmap getBitmapFromView(final View view, int bgColor) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        canvas.drawColor(bgColor);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * A null stream is ignored. The room must be connected and not chat-only, and only one local
     * canvas may run at a time. Each refusal is reported through reportEventError.
     */
    private void startCanvas(EnxStream stream) {
        if (stream == null) return;
        if (!isConnected()) {
            reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            return;
        }
        if (isChatOnly) {
            reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
            return;
        }
        if (startAnnotationSharing) {
            reportEventError("In process to start Annotation", 5104, "Annotations are already active in the Room");
            return;
        }
        if (!localCanvasStarted) {
            annotationSharingStream = stream;
            canvasStream = startTakingScreenShot();
        } else
            reportEventError("Canvas Streaming is in progress", 5105, "Wait for completion of previous canvas streaming  before retrying");

    }

    /**
     * Builds a canvas stream whose video comes from screenshots of annotationSharingStream's
     * player view instead of a camera. Returns null if any step throws; the error is only logged.
     */
    private EnxStream startTakingScreenShot() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        canvasMediaStream = sFactory.createLocalMediaStream("ARDAMS");
        // Frames are pushed manually from captured bitmaps, so the capturer itself does nothing
        VideoCapturer capturer = new VideoCapturer() {
            @Override
            public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {

            }

            @Override
            public void startCapture(int i, int i1, int i2) {

            }

            @Override
            public void stopCapture() throws InterruptedException {

            }

            @Override
            public void changeCaptureFormat(int i, int i1, int i2) {

            }

            @Override
            public void dispose() {

            }

            @Override
            public boolean isScreencast() {
                return false;
            }
        };

        try {
            // The GL texture and the YUV conversion run on this helper's thread. OnCapturedView
            // posts its GL work to this helper's handler for that reason.
            canvasSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",
                    EnxEglBased.getInstance().getEglBaseContext());
            VideoSource videoSource = sFactory.createVideoSource(capturer.isScreencast());
            capturer.initialize(canvasSurfaceTextureHelper, mActivity, videoSource.getCapturerObserver());
            capturer.startCapture(1280, 720, 5);
            // Kept in a field so OnCapturedView can push frames into the same source the video
            // track reads from.
            capturerObserver = videoSource.getCapturerObserver();
            canvasMediaStream.addTrack(sFactory.createVideoTrack("ARDAMSv0", videoSource));
            if (mAudio) {
                audioSource = sFactory.createAudioSource(constraints);
                canvasMediaStream.addTrack(sFactory.createAudioTrack("ARDAMSa0", audioSource));
            }
            String id = "";
            canvasStream = new EnxStream(id, mData, true, false, false, true,
                    "annotation", "notify-break-recover", 320, 180, 1280, 720,
                    mAudioMuted, mVideoMuted, null,
                    enxSignaling, mEnxStreamObserver);
            /*
             * create publish stream
             * Local Stream
             */
            canvasStream.setLocal(true);
            canvasStream.setMedia(canvasMediaStream);
            // The stream needs a back reference to this room before publishCanvas sets up its peer
            // connection.
            canvasStream.enxRoom = EnxRoom.this;
            publishCanvas(canvasStream, "annotation");

            EnxPlayerView.ScalingType scalingType = EnxPlayerView.ScalingType.
                    SCALE_ASPECT_BALANCED;
            EnxPlayerView v = new EnxPlayerView(mActivity, scalingType, true);
            canvasStream.attachRenderer(v);

            // Frame timestamps are nanoseconds since this point, so the first frame starts near
            // zero.
            start = System.nanoTime();
            // Reports the capturer as started before any frame is delivered. Frames only arrive
            // once the first screenshot callback fires.
            capturerObserver.onCapturerStarted(true);

            //Create a new OpenGL texture
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            int textureId = textures[0];
            yuvConverter = new YuvConverter();
            Matrix matrix = new Matrix();
            int width = 300;
            int height = 300;
            // Wraps the texture that each screenshot bitmap is uploaded into. yuvConverter reads
            // it back as an I420 frame.
            buffer = new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.RGB,
                    textureId, matrix, canvasSurfaceTextureHelper.getHandler(), yuvConverter, null);
            // Starts the capture loop. Each callback asks for the next screenshot itself.
            annotationSharingStream.mEnxPlayerView.captureScreenShot(this::OnCapturedView);
            return canvasStream;
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, e.getMessage());
        }
        return null;
    }

    /**
     * Receives one screenshot, turns it into a video frame and, while localCanvasStarted is true,
     * asks for the next screenshot.
     */
    public void OnCapturedView(Bitmap result) {
        // A new ARGB_8888 bitmap starts fully transparent. Painting it white and then drawing the
        // screenshot over it flattens transparent areas to white.
        Bitmap result1 = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result1);
        canvas.drawRGB(255, 255, 255);
        canvas.drawBitmap(result, 0,0, null);
        // GL calls must run on the thread that owns the EGL context, which is the helper's handler
        // thread, not the calling thread.
        canvasSurfaceTextureHelper.getHandler().post(() -> {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, buffer.getTextureId());
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, result1, 0);
            VideoFrame.I420Buffer i420Buf = yuvConverter.convert(buffer);
            long frameTime = System.nanoTime() - start;
            // The frame is tagged with a 180 degree rotation. The timestamp is relative to start,
            // e.g. a frame taken 2 s after start gets 2,000,000,000 ns.
            VideoFrame videoFrame = new VideoFrame(i420Buf, 180, frameTime);
            capturerObserver.onFrameCaptured(videoFrame);
            videoFrame.release();
        });

        // Keep capturing while the local canvas is running
        if(localCanvasStarted) {
            annotationSharingStream.mEnxPlayerView.captureScreenShot(this::OnCapturedView);
        }
    }

    /**
     * All three keys must be present and hold JSON booleans. A missing key throws and yields
     * false, and string values such as "true" also fail.
     */
    private boolean checkTypeValue(JSONObject streamAttributes) { // check the validity of the passed data i.e format { audio: true/false, video: true/false, data: true/false }
        Object audio, video, data;
        try {
            audio = streamAttributes.get("audio");
            video = streamAttributes.get("video");
            data = streamAttributes.get("data");
            if (!(audio instanceof Boolean && video instanceof Boolean && data instanceof Boolean)) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void setToken(String reconnectToken) {
        mEnxUtilityManager.d(EnxConstant.LogId, "reconnect token: " + reconnectToken);
        if (reconnectToken != null){
            /*
             * Checking if setToken already called, if yes ...reject "double initialization"
             */
            if (mState.equalsIgnoreCase("kUninitialized") && isSetTokenCalled) {
                return;
            }
            isSetTokenCalled = true;
            /*
             * update state
             */
            mState = "kConnecting"; // now connecting

            if (enxSignaling != null) {
                enxSignaling.connectSignaling(reconnectToken, serverAdvancedOptions);
            }
        }
    }

    private void doPublish(EnxStream stream, String publish) {
        //Check if Stream is null
        if (null == stream ) {
            return;
        }
        try {
            if (sFactory == null)
                return;
            // With audio, video and data all off, no peer connection is created. Error 5015 is
            // reported and subscribedDone is set.
            if (!mAudio && !mVideo && !mData) {
                reportEventError("Publishing a Stream  without Audio, Video or Data Track is not permitted", 5015,
                        "Publishing a Stream  without Audio, Video or Data Track is not permitted");
                reportErrorEventLogs("5015", "event_stream_publish_failed",
                        "You are publishing a stream with no audio, no video and no data");
                subscribedDone = true;
                return;
            }
            //Publish
            if (publish.equalsIgnoreCase("publish")) {
                eventState.put("publish", "publish_in_progress");
            }
            makePcConstraints();
            // The observer is built before pc_local is reassigned below. It receives whatever
            // pc_local held at this point.
            pcObsPublish = new MyPcObserver(new VCXSdpObserver(stream, publish), stream, true, pc_local);
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(mIceServers);
            config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            if (isForceTurn)
                config.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            pc_local = sFactory.createPeerConnection(config, pcObsPublish);
            // Tracks come from lMS, the room's local media stream, not from the stream argument.
            // lMS must already hold the tracks.
            for (int i = 0; i < lMS.audioTracks.size(); i++)
                pc_local.addTrack(lMS.audioTracks.get(i));
            for (int i = 0; i < lMS.videoTracks.size(); i++)
                pc_local.addTrack(lMS.videoTracks.get(i));

            stream.initLocal(pc_local, pcObsPublish.getSdpObserver());
            setPublisherResolution();
            mEnxUtilityManager.d(EnxConstant.LogId, "Publishing Stream:");
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Publishing Stream: Failed" + e.getMessage());
            reportErrorEventLogs("5015", "event_stream_publish_failed", "Publishing Stream: Failed");
        }
    }

    /**
     * resolution is in kbps. For example, 500 sets both the start and the max bitrate to 500000
     * bps, with the min from getMinBandwidth.
     */
    private void updateBitRate(int resolution) {
        if (pc_local != null) {
            pc_local.setBitrate(getMinBandwidth(), resolution * 1000, resolution * 1000);
        }
    }

    /**
     * Returns bps: 120000 for HD or SD quality, and 80000 otherwise. quality must be non-null or
     * this throws.
     */
    private int getMinBandwidth() {
        if ((quality.equalsIgnoreCase("HD")) || (quality.equalsIgnoreCase("SD"))) {
            return 120000;
        }
        return 80000;
    }

    /**
     * Sends the server a bandwidth cap for the published stream, with min always 0. If
     * publishedStream is null, the exception is caught and nothing is sent.
     */
    private void notifyServerWithUserBW(int maxValue) {
        try {
            JSONObject options = new JSONObject();
            options.put("id", "publisher-video-bw-update");
            options.put("streamId", publishedStream.getId());
            options.put("max", maxValue);
            options.put("min", 0);
            JSONArray advanceOptions = new JSONArray();
            advanceOptions.put(options);
            if (enxSignaling != null) {
                isAdvancedOptions = false;
                setAdvancedOptions(advanceOptions, mEnxAdvancedOptionsObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // updateConfiguration only updates the video bitrate and resolution; expects {maxVideoBW, minVideoBW, maxAudioBW, minAudioBW}
    protected void updateConfiguration(JSONObject streamAttributes) {
        try {
            // Set even when streamAttributes is null or invalid.
            updateConfigureOption = true;
            if (streamAttributes != null) {
                if (streamAttributes.has("maxVideoBW") && streamAttributes.has("minVideoBW")
                        && streamAttributes.has("maxAudioBW") && streamAttributes.has("minAudioBW")) {
                    // All four keys are required, but only maxVideoBW is used. The other three
                    // values are read and discarded.
                    String maxVideoBW = streamAttributes.optString("maxVideoBW");
                    streamAttributes.optString("minVideoBW");
                    streamAttributes.optString("maxAudioBW");
                    streamAttributes.optString("minAudioBW");
                    // With no canvas or screen share running, the local cap mSelfMaxBW applies and
                    // the passed value is ignored for the bitrate.
                    if (canvasJsonObject == null && screenSharedJsonObject == null) {
                        updateBitRate(mSelfMaxBW);
                    }else {
                        // The value is clamped to the server cap. For example, maxVideoBW "2000"
                        // with mServerMaxVideoBW 1500 gives 1500. A non-numeric value throws and
                        // is caught.
                        int resolution = Integer.parseInt(maxVideoBW);
                        if (resolution >= mServerMaxVideoBW) {
                            updateBitRate(mServerMaxVideoBW);
                        } else
                            updateBitRate(resolution);
                    }
                    // Receives the unclamped maxVideoBW in every branch.
                    setServerResolution(Integer.valueOf(maxVideoBW));
                } else {
                    reportEventError("Invalid Stream Configuration ", 5113,
                            "Failed to update Stream with invalid configuration parameter passed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doStopCanvas() {
        if (canvasStream != null && canvasStream.mEnxPlayerView != null) {
            // The renderer is detached before the view is released, so no frame is drawn into a
            // released view.
            canvasStream.detachRenderer();
            canvasStream.mEnxPlayerView.clearImage();
            canvasStream.mEnxPlayerView.release();
            canvasStream.mEnxPlayerView = null;
        }
        // canvasStream is cleared only when it has media. A stream without media stays referenced.
        if (canvasStream != null && canvasStream.getMedia() != null) {
            canvasStream.getMedia().dispose();
            canvasStream = null;
        }
        if (mCanvasAudioSource != null) {
            mCanvasAudioSource.dispose();
            mCanvasAudioSource = null;
        }

        // The capturer and video source fields are set to null even when they were already null,
        // so a second stop does nothing. Capture is stopped before the capturer is disposed.
        if (mCanvasVideoCapturer != null) {
            try {
                mCanvasVideoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mCanvasVideoCapturer.dispose();
        }
        mCanvasVideoCapturer = null;
        if (canvasSurfaceTextureHelper != null) {
            canvasSurfaceTextureHelper.dispose();
            canvasSurfaceTextureHelper = null;
        }

        if (mCanvasVideoSource != null) {
            mCanvasVideoSource.dispose();
        }
        mCanvasVideoSource = null;
        mMediaProjectionResultCode = -1;
        mMediaProjectionResultData = null;
    }

    private void createAnnotationSharingBar() {
        mEnxAnnotationSharingBar = new EnxAnnotationBar(mActivity, new EnxAnnotationBar.ScreenSharingBarListener() {
            @Override
            public void onClose() {
            }
        });

        wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        // The bar spans the full width at the top left. FLAG_NOT_FOCUSABLE keeps key input with
        // the activity underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        wm.addView(mEnxAnnotationSharingBar, params);
    }

    private void createScreenSharePublisher() {
        // A UI-less fragment added by tag. mActivity must be a FragmentActivity or the cast
        // throws.
        mEnxScreensharingFragment = EnxAnnotationFragment.newInstance();
        ((FragmentActivity) mActivity).getSupportFragmentManager()
                .beginTransaction().add(mEnxScreensharingFragment, "screensharing-fragment")
                .commit();
        // commit() only schedules the transaction, so the listener is set before the fragment is
        // attached.
        mEnxScreensharingFragment.setListener(screenshareListener);
    }

    private void startScreenSharePublisher(Intent mMediaProjectionResultData, int mMediaProjectionResultCode) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        canvasMediaStream = sFactory.createLocalMediaStream("ARDAMS");
        // Returns null unless the projection result was RESULT_OK. The null then throws at
        // isScreencast inside the try, and nothing is published.
        mCanvasVideoCapturer = createScreenCapturer(mMediaProjectionResultData, mMediaProjectionResultCode);
        try {
            canvasSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",
                    EnxEglBased.getInstance().getEglBaseContext());
            mCanvasVideoSource = sFactory.createVideoSource(mCanvasVideoCapturer.isScreencast());
            mCanvasVideoCapturer.initialize(canvasSurfaceTextureHelper, mActivity,
                    mCanvasVideoSource.getCapturerObserver());
            // Screen share captures at 1920x1080 and 5 fps, larger than the 1280x720 used by
            // annotation.
            mCanvasVideoCapturer.startCapture(1920, 1080, 5);
            canvasMediaStream.addTrack(sFactory.createVideoTrack("ARDAMSv0", mCanvasVideoSource));
            if (mAudio) {
                mCanvasAudioSource = sFactory.createAudioSource(constraints);
                canvasMediaStream.addTrack(sFactory.createAudioTrack("ARDAMSa0", mCanvasAudioSource));
            }
            String id = "";
            // The audio flag passed to EnxStream comes from shareScreenOPtions, independent of
            // whether mAudio added an audio track.
            boolean audio = false;
            if (shareScreenOPtions!= null && shareScreenOPtions.has("audio")) {
                audio = shareScreenOPtions.getBoolean("audio");
            }
            canvasStream = new EnxStream(id, false, true, audio, true, false,
                    "", "notify-break-recover", 320, 180, 1920, 1080,
                    false, false, null,
                    enxSignaling, mEnxStreamObserver);
            /*
             * create publish stream
             * Local Stream
             */
            canvasStream.setLocal(true);
            canvasStream.setMedia(canvasMediaStream);
            canvasStream.enxRoom = EnxRoom.this;
            publishCanvas(canvasStream, "screenshare");
            eventState.put("annotations", "screenshare_started");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void createScreenPublisher() {
        mEnxScreensharingFragment = EnxAnnotationFragment.newInstance();
        ((FragmentActivity) mActivity).getSupportFragmentManager()
                .beginTransaction().add(mEnxScreensharingFragment, "screensharing-fragment")
                .commit();
        mEnxScreensharingFragment.setListener(screenListener);
    }

    private void startAnnotationShare(Intent mMediaProjectionResultData, int mMediaProjectionResultCode) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        canvasMediaStream = sFactory.createLocalMediaStream("ARDAMS");
        mCanvasVideoCapturer = createScreenCapturer(mMediaProjectionResultData, mMediaProjectionResultCode);
        try {
            canvasSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",
                    EnxEglBased.getInstance().getEglBaseContext());
            mCanvasVideoSource = sFactory.createVideoSource(mCanvasVideoCapturer.isScreencast());
            mCanvasVideoCapturer.initialize(canvasSurfaceTextureHelper, mActivity,
                    mCanvasVideoSource.getCapturerObserver());
            mCanvasVideoCapturer.startCapture(1280, 720, 5);
            canvasMediaStream.addTrack(sFactory.createVideoTrack("ARDAMSv0", mCanvasVideoSource));
            if (mAudio) {
                mCanvasAudioSource = sFactory.createAudioSource(constraints);
                canvasMediaStream.addTrack(sFactory.createAudioTrack("ARDAMSa0", mCanvasAudioSource));
            }
            String id = "";
            canvasStream = new EnxStream(id, false, true, false, false, true,
                    "annotation", "notify-break-recover", 320, 180, 1280, 720,
                    false, false, null,
                    enxSignaling, mEnxStreamObserver);
            /*
             * create publish stream
             * Local Stream
             */
            canvasStream.setLocal(true);
            canvasStream.setMedia(canvasMediaStream);
            canvasStream.enxRoom = EnxRoom.this;
            // The annotation view is prepared before the stream is published.
            annotationSharingStream.mEnxPlayerView.initAnnotationView();
            publishCanvas(canvasStream, "annotation");
            eventState.put("annotations", "annotations_started");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses its own peer connection, pc_local_canvas, so a canvas or screen share can run alongside
     * the main publish on pc_local.
     */
    private void publishCanvas(EnxStream stream, String publish) {
        //Check if Stream is null
        if (null == stream) {
            return;
        }
        try {
            if (sFactory == null)
                return;
            // Unlike doPublish, this reports no event log and skips makePcConstraints and
            // setPublisherResolution.
            if (!mAudio && !mVideo && !mData) {
                reportEventError("Publishing a Stream  without Audio, Video or Data Track is not permitted", 5015,
                        "Publishing a Stream  without Audio, Video or Data Track is not permitted");
                subscribedDone = true;
                return;
            }
            //Publish
            pcObsPublishCanvas = new MyPcObserver(new VCXSdpObserver(stream, publish), stream, true, pc_local_canvas);
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(mIceServers);
            config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            if (isForceTurn)
                config.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            pc_local_canvas = sFactory.createPeerConnection(config, pcObsPublishCanvas);
            /*
             * Add the audio and video tracks from stream in PC
             */
            for (int i=0; i<stream.getMedia().audioTracks.size();i++)
                pc_local_canvas.addTrack(stream.getMedia().audioTracks.get(i));
            for (int i=0; i<stream.getMedia().videoTracks.size();i++)
                pc_local_canvas.addTrack(stream.getMedia().videoTracks.get(i));

            stream.initLocal(pc_local_canvas, pcObsPublishCanvas.getSdpObserver());
            mEnxUtilityManager.d(EnxConstant.LogId, "Publishing Stream:");
        } catch (Exception e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Publishing Stream: Failed" + e.getMessage());
        }
    }

    private void attachPublisherScreenView(EnxStream stream) {
        if (mActivity != null) {
            // View creation and release must happen on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxAnnotationObserver != null) {
                        // The old view is released before the new renderer is attached, so the
                        // stream never holds two views.
                        if (publishedStream.mEnxPlayerView != null) {
                            publishedStream.mEnxPlayerView.release();
                            publishedStream.mEnxPlayerView = null;
                        }
                        EnxPlayerView v = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_BALANCED,
                                false);
                        v.setPlayerViewOptions(mPlayerConfiguration);
                        publishedStream.attachRenderer(v);
                    }
                }
            });
        }
    }

    private VideoCapturer createScreenCapturer(Intent mMediaProjectionResultData, int mMediaProjectionResultCode) {
        // Any result other than RESULT_OK, e.g. the user denying the capture prompt, gives null,
        // and callers must handle that.
        if (mMediaProjectionResultCode != Activity.RESULT_OK) {

            return null;
        }
        return new ScreenCapturerAndroid(
                mMediaProjectionResultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
            }
        });
    }

    private void doUnpublish(EnxStream mStream) {

        if (mStream != null) {
            if (mStream.isLocal() && mStream.getMedia() != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "local stream iceconnection : " + mStream.pc.iceConnectionState());
                // Unpublishing only goes ahead once ICE has at least started (CHECKING) or has
                // connected, completed, dropped or failed. In NEW or CLOSED the method returns
                // here, which also skips removing the stream from mLocalStream below.
                if (mStream.pc.iceConnectionState() == PeerConnection.IceConnectionState.CONNECTED ||
                        mStream.pc.iceConnectionState() == PeerConnection.IceConnectionState.COMPLETED ||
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

                        RtpSender sender = mStream.pc.getSenders().get(i);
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
                mCanvasVideoCapturer.stopCapture();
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
            if (mActivity != null) {
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerViewStatsReceiver);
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

            // Clears the log file, the buffered log entries and the event logger token; breakout
            // and aside rooms share them with their parent, so they leave them.
            if (!isBreakoutRoom && !isAsideRoom) {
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
                    if (stream.pc != null) {
                        stream.pc.close();
                        stream.pc.dispose();
                    }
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
                    mFailedStreams.clear();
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
                                } else {
                                    timeCount++;
                                }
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
                                mVideoCapturer.stopCapture();
                            }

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

    /**
     * Waits 5000 ms once, so the stats read the candidate pair actually in use, and then emits one
     * publish log. It needs publishTimer to be set beforehand, or nothing is scheduled. The timer
     * is cancelled and cleared only after a log is emitted; without signaling it stays alive.
     */
    private void sendPublishLogs() {
        if (publishTimer != null) {
            publishTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pc_local.getStats(new StatsObserver() {
                        @Override
                        public void onComplete(StatsReport[] statsReports) {
                            parseStatReports(statsReports);
                            if (enxSignaling != null) {
                                enxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamPublishSuccess(EnxRoom.this, sendNegotiatedCodec(),
                                        googRemoteAddress, googLocalAddress, externalIp));
                                publishTimer.cancel();
                                publishTimer = null;
                            }
                        }
                    },null);
                }
            }, 5000L);
        }
    }

    /**
     * Same delayed stats log for one subscribed stream. Timer.cancel drops every task still queued
     * on subscribeTimer, so passing isTimerCancel true also drops logs for other streams not yet
     * sent. Once the field is cleared, later calls do nothing until it is set again.
     */
    private void sendSubscribeLogs(final PeerConnection peerconnection, final String streamId, final boolean isTimerCancel) {
        if (subscribeTimer != null) {
            subscribeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (peerconnection == null) return;
                    peerconnection.getStats(new StatsObserver() {
                        @Override
                        public void onComplete(StatsReport[] statsReports) {
                            parseStatReports(statsReports);
                            if (enxSignaling != null) {
                                enxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamSubscribeSuccess(EnxRoom.this, streamId, sendNegotiatedCodec(),
                                        googRemoteAddress, googLocalAddress, externalIp));
                                if (subscribeTimer != null && isTimerCancel) {
                                    subscribeTimer.cancel();
                                    subscribeTimer = null;
                                }
                            }
                        }
                    },null);
                }
            }, 5000L);
        }
    }

    /**
     * Duplicate value names keep the last value.
     */
    private Map<String, String> getReportMap(StatsReport report) {
        Map<String, String> reportMap = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }

    /**
     * Keeps the local and remote addresses of the active candidate pair only. If several pairs are
     * active, the last one read wins. If none is active, the previous values stay.
     */
    private void parseStatReports(StatsReport[] stats) {
        for (StatsReport report : stats) {
            if (report.type.equals("googCandidatePair")) {
                Map<String, String> reportMap = getReportMap(report);
                String activeConnection = reportMap.get("googActiveConnection");
                if (activeConnection != null && activeConnection.equals("true")) {
                    for (StatsReport.Value value : report.values) {
                        if (value.name.equalsIgnoreCase("googLocalAddress") && value.value != null)
                            googLocalAddress = value.value;
                        if (value.name.equalsIgnoreCase("googRemoteAddress") && value.value != null)
                            googRemoteAddress = value.value;
                    }
                }
            }
        }
    }

    private JSONObject sendNegotiatedCodec() {
        JSONObject codec = new JSONObject();
        try {
            JSONObject audiocodec = new JSONObject();
            // Audio is always reported as opus; video uses whatever codec name has been recorded
            // for logging.
            audiocodec.put("codec", "opus");
            codec.put("audio", audiocodec);
            JSONObject videocodec = new JSONObject();
            videocodec.put("codec", loggingVideoCodecName);
            codec.put("video", videocodec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return codec;
    }

    /**
     * Checks the user's min and max size against the server range by pixel area only, not by each
     * side. For example, with a server range of 320x240 (76800) to 1280x720 (921600), a user max
     * of 1920x1080 (2073600) is out of range: it resets to 1280x720 and reports info 1184. A zero
     * width or height counts as unset and takes the server value with no report.
     */
    private void handleResolutions(int minW, int minH, int maxW, int maxH) {
        int minRes = 0, maxRes = 0;
        minRes = minW * minH;
        maxRes = maxW * maxH;
        if (mMinWidth != 0 && mMinHeight != 0) {
            int uMin = mMinWidth * mMinHeight;
            if (uMin < minRes || uMin > maxRes) {
                mMinWidth = minW;
                mMinHeight = minH;
                reportEventInfo("user video resolution invalid range", 1184, "");
            }
        } else {
            mMinWidth = minW;
            mMinHeight = minH;
        }

        if (mMaxWidth != 0 && mMaxHeight != 0) {
            int uMax = mMaxWidth * mMaxHeight;
            if (uMax < minRes || uMax > maxRes) {
                mMaxWidth = maxW;
                mMaxHeight = maxH;
                reportEventInfo("user video resolution invalid range", 1184, "");
            }
        } else {
            mMaxWidth = maxW;
            mMaxHeight = maxH;
        }
        EnxCaptureQualityController mEnxCaptureQualityController = new EnxCaptureQualityController();
        // The list returned here is read as [width, height, fps]; its width and height replace the
        // max size chosen above.
        List<Object> videoSizeList = mEnxCaptureQualityController.adaptOutputFormat(mMaxWidth, mServerMaxVideoBW);
        mMaxWidth = Integer.parseInt(videoSizeList.get(0).toString());
        mMaxHeight = Integer.parseInt(videoSizeList.get(1).toString());
        if (isVideoResolution) {
            // Frame rate only rises, to the larger of the current and the returned value. With
            // isVideoResolution it is capped at 23. For example, current 15 and returned 30 gives
            // 23 with the flag and 30 without it.
            if (Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString())) > 23) {
                mFrameRate = 23;
            } else {
                mFrameRate = Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString()));
            }
        } else {
            mFrameRate = Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString()));
        }
        publishedStream.mMinWidth = mMinWidth;
        publishedStream.mMinHeight = mMinHeight;
        publishedStream.mMaxWidth = mMaxWidth;
        publishedStream.mMaxHeight = mMaxHeight;
        // Capture format changes reach the camera only when a video source exists. The published
        // stream fields above are updated either way.
        if (mVideoSource != null) {
            mVideoSource.adaptOutputFormat(mMaxWidth, mMaxHeight, mFrameRate);  //<width> <height> <fps>
            triggerFramerate();
        }
    }

    /**
     * Caps max width and height by quality, each side on its own: HD gives 1280x720, SD 640x480,
     * and anything else, including a missing key, gives 352x288. Then it goes through the same
     * bandwidth adaptation and frame rate rule as handleResolutions. Any failure is swallowed and
     * leaves the values set so far.
     */
    private void gettingPublishVideoQuality(JSONObject videoProfile) {
        try {
            quality = videoProfile.optString("quality");
            if (quality.equalsIgnoreCase("HD")) {
                if (mMaxWidth > 1280) {
                    mMaxWidth = 1280;
                }
                if (mMaxHeight > 720) {
                    mMaxHeight = 720;
                }
            } else if (quality.equalsIgnoreCase("SD")) {
                if (mMaxWidth > 640) {
                    mMaxWidth = 640;
                }
                if (mMaxHeight > 480) {
                    mMaxHeight = 480;
                }
            } else {
                if (mMaxWidth > 352) {
                    mMaxWidth = 352;
                }
                if (mMaxHeight > 288) {
                    mMaxHeight = 288;
                }
            }

            EnxCaptureQualityController mEnxCaptureQualityController = new EnxCaptureQualityController();
            List<Object> videoSizeList = mEnxCaptureQualityController.adaptOutputFormat(mMaxWidth, mServerMaxVideoBW);
            mMaxWidth = Integer.parseInt(videoSizeList.get(0).toString());
            mMaxHeight = Integer.parseInt(videoSizeList.get(1).toString());
            if (isVideoResolution) {
                if (Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString())) > 23) {
                    mFrameRate = 23;
                } else {
                    mFrameRate = Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString()));
                }
            } else {
                mFrameRate = Math.max(mFrameRate, Integer.parseInt(videoSizeList.get(2).toString()));
            }
            publishedStream.mMaxWidth = mMaxWidth;
            publishedStream.mMaxHeight = mMaxHeight;
            if (mVideoSource != null) {
                mVideoSource.adaptOutputFormat(mMaxWidth, mMaxHeight, mFrameRate);  //<width> <height> <fps>
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setEnxStreamEventInfo(String message, int code, String source) {
        reportEventInfo(message, code, source);
    }

    protected void setEnxStreamEventError(String message, int code, String source) {
        reportEventError(message, code, source);
    }

    /**
     * Observer calls go to the UI thread. They are dropped when no activity is set, and the
     * observer is read when the task runs, not when it is posted.
     */
    private void reportEventError(final String message, final int code, final String source) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        JSONObject jsonObject = getCustomJsonObject(message, code, source);
                        mEnxRoomObserver.onEventError(jsonObject);
                    }
                }
            });
        }
    }

    private void reportEventInfo(final String message, final int code, final String source) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        JSONObject jsonObject = getInfoJsonObject(message, code, source);
                        mEnxRoomObserver.onEventInfo(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Creates eventState on first use and then reuses the same object. Each call rewrites publish
     * and maps every id in streams to "subscribe". A stream without an id stops the loop, and the
     * state built so far is kept.
     */
    private JSONObject createStateMechanismJsonObject() {
        if (eventState == null) {
            eventState = new JSONObject();
        }
        try {
            eventState.put("publish", "publish");

            JSONObject subscribe = new JSONObject();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject streamJsonObject = streams.getJSONObject(i);
                subscribe.put(streamJsonObject.getString("id"), "subscribe");
            }
            eventState.put("subscribe", subscribe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventState;
    }

    /**
     * Restores room state. The recording is restarted first, and the mute is applied before
     * publish so the stream goes out already muted. Any exception along the way, including a
     * missing eventState, skips the publish.
     */
    private void resetEventState() {
        try {
            eventState.put("publish", "publish");

            JSONObject subscribe = new JSONObject();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject streamJsonObject = streams.getJSONObject(i);
                subscribe.put(streamJsonObject.getString("id"), "subscribe");
            }
            eventState.put("subscribe", subscribe);
            mEnxUtilityManager.d(EnxConstant.LogId, "resetEventState : " + eventState);

            if (eventState.has("startrecord")) {
                if (eventState.getString("startrecord").equalsIgnoreCase("recording")
                        || eventState.getString("startrecord").equalsIgnoreCase("recording_in_progress")) {
                    eventState.put("startrecord", "startrecord");
                    startRecord();
                }
            }
            if (eventState.has("self_mute_audio")) {
                if (eventState.getString("self_mute_audio").equalsIgnoreCase("hard_mute_audio")) {
                    JSONObject json = new JSONObject();
                    json.put("status", false);
                    json.put("moderator", "");
                    json.put("moderatorId", "");
                    // A hard mute found in the state is reapplied with status false and empty
                    // moderator fields.
                    publishedStream.hardMuteAudioRemotely(true, json, "");
                } else if (eventState.getString("self_mute_audio").equalsIgnoreCase("self_muted_audio")) {
                    reconnect_Flag_SelfMute = true;
                    publishedStream.muteAudio(true);
                }
            }
            publish(publishedStream);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Returns true if Live recording Config exists */
    private boolean validateLiveRecordingConfig(JSONObject json) {
        try {
            if (json.has("urlDetails")) {
                JSONObject urlDetailsObj = json.optJSONObject("urlDetails");
                if (urlDetailsObj.has("url")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* Returns true if RTMP and Live recording Config exists */
    private boolean validateStreamingConfig(JSONObject json) {
        try {
            if (json.has("rtmpDetails") && json.has("urlDetails")) {
                JSONObject rtmpJsonObject = json.getJSONObject("rtmpDetails");
                JSONObject urlDetails = json.getJSONObject("urlDetails");
                if (rtmpJsonObject.has("rtmpUrl") && urlDetails.has("url")) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Groups the flat stats array by stream. Each subscriberStreamId gets its own entry, in
     * first-seen order with no duplicates. The published stream id is always added last, and every
     * selfPubStat entry goes under it. For example, entries [a, selfPubStat, a] with published id
     * p give {a:[e0,e2], p:[e1]}. Ids are compared ignoring case.
     */
    private JSONObject parseJsonStats(JSONObject jsonArray) {

        if (mRemoteStream == null && mRemoteStream.size() == 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject resultsJsonObject = jsonArray.optJSONObject("statData");
            JSONArray jsonArray1 = resultsJsonObject.optJSONArray("stats");
            JSONObject jsonObj = null, jsonObject1 = null, jsonObject2 = null;
            String subscriberStreamId = null;
            List<String> streamList = new ArrayList<>();

            for (int i = 0; i < jsonArray1.length(); i++) {
                jsonObj = jsonArray1.optJSONObject(i);
                if (jsonObj.has("subscriberStreamId")) {
                    subscriberStreamId = jsonObj.getString("subscriberStreamId");
                    streamList.add(subscriberStreamId);
                }
            }

            Set<String> streamSet = new LinkedHashSet<>(streamList);
            streamSet.add(publishedStream.getId());

            for (String idString : streamSet) {
                JSONArray jsonArray2 = new JSONArray();
                for (int j = 0; j < jsonArray1.length(); j++) {
                    jsonObject1 = jsonArray1.getJSONObject(j);
                    if (jsonObject1.has("subscriberStreamId") && idString.equalsIgnoreCase(jsonObject1.getString("subscriberStreamId"))) {
                        jsonArray2.put(jsonObject1);

                    } else if (jsonObject1.has("streamType") && jsonObject1.getString("streamType").equalsIgnoreCase("selfPubStat")
                            && idString.equalsIgnoreCase(publishedStream.getId())) {
                        jsonArray2.put(jsonObject1);
                    }
                }
                jsonObject2 = new JSONObject();
                jsonObject2.put(idString, jsonArray2);
                // An id not found among remote streams is shown on the published stream's player
                // view.
                EnxStream enxStream = mRemoteStream.get(idString);
                if (enxStream == null) {
                    if(publishedStream.mEnxPlayerView != null)
                        publishedStream.mEnxPlayerView.setPlayerViewStats(jsonObject2);
                } else {
                    if(enxStream.mEnxPlayerView != null)
                        enxStream.mEnxPlayerView.setPlayerViewStats(jsonObject2);
                }
                jsonObject.put(idString, jsonArray2);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Replaces the previous subscription object each call and copies only the listed keys. If a
     * value is not a boolean, the copy stops there, and keys copied before it remain.
     */
    private void handleSubscription(JSONObject jsonObject) {
        try {
            subscriptionJsonObject = new JSONObject();
            if (jsonObject.has("audio_video"))
                subscriptionJsonObject.put("audio_video", jsonObject.getBoolean("audio_video"));
            if (jsonObject.has("audio_only"))
                subscriptionJsonObject.put("audio_only", jsonObject.getBoolean("audio_only"));
            if (jsonObject.has("hd"))
                subscriptionJsonObject.put("hd", jsonObject.getBoolean("hd"));
            if (jsonObject.has("recording"))
                subscriptionJsonObject.put("recording", jsonObject.getBoolean("recording"));
            if (jsonObject.has("sip_outbound"))
                subscriptionJsonObject.put("sip_outbound", jsonObject.getBoolean("sip_outbound"));
            if (jsonObject.has("canvas"))
                subscriptionJsonObject.put("canvas", jsonObject.getBoolean("canvas"));
            if (jsonObject.has("share"))
                subscriptionJsonObject.put("share", jsonObject.getBoolean("share"));
            if (jsonObject.has("sip_inbound"))
                subscriptionJsonObject.put("sip_inbound", jsonObject.getBoolean("sip_inbound"));
            if (jsonObject.has("live_recording"))
                subscriptionJsonObject.put("live_recording", jsonObject.getBoolean("live_recording"));
            if (jsonObject.has("paged_videos"))
                subscriptionJsonObject.put("paged_videos", jsonObject.getBoolean("paged_videos"));
            if (jsonObject.has("datastore"))
                subscriptionJsonObject.put("datastore", jsonObject.getBoolean("datastore"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Facial Expression
    protected void startFacialExpression() {

        View view = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        enxFacialExpression = EnxFacialExpression.newInstance();
        enxFacialExpression.setEnxFacialExpressionObserver(mEnxFacialExpressionObserver, this);
        FragmentTransaction fragmentTransaction = ((FragmentActivity) mFacialExpressionActivity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(view.getId(), enxFacialExpression, "morphous-fragment");
        fragmentTransaction.commit();

        facialExpressionTimer = new Timer();
        facialExpressionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (publishedStream == null || publishedStream.mEnxPlayerView == null)
                    return;
                publishedStream.mEnxPlayerView.captureScreenShot(new EnxScreenShotObserver() {
                    @Override
                    public void OnCapturedView(Bitmap bitmap) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        EnxConstant.g_data = bos.toByteArray();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Cancels captures before removing the fragment. Parts that were never started are left alone.
     */
    protected void stopFacialExpression() {

        if (facialExpressionTimer != null) {
            facialExpressionTimer.cancel();
            facialExpressionTimer = null;
        }
        if (enxFacialExpression != null) {
            enxFacialExpression.removeFragment();
        }
    }

    protected void setEnxFacialExpressionObserver(EnxFacialExpressionObserver enxFacialExpressionObserver, Activity facialExpressionactivity) {
        mEnxFacialExpressionObserver = enxFacialExpressionObserver;
        mFacialExpressionActivity = facialExpressionactivity;
    }

    /**
     * These flags are only stored in facialExpressionMap under fixed keys; a later call for the
     * same key overwrites the earlier value.
     */
    protected void enableFeatures(boolean isFeatureEnabled) {
        facialExpressionMap.put("Features", isFeatureEnabled);
    }

    protected void enableArousalValence(boolean isArousalValenceEnabled) {
        facialExpressionMap.put("ArousalValence", isArousalValenceEnabled);
    }

    protected void enableAttention(boolean isAttentionEnabled) {
        facialExpressionMap.put("Attention", isAttentionEnabled);
    }

    protected void enableAge(boolean isAgeEnabled) {
        facialExpressionMap.put("Age", isAgeEnabled);
    }

    protected void enablePose(boolean isPoseEnabled) {
        facialExpressionMap.put("Pose", isPoseEnabled);
    }

    protected void enableGender(boolean isGenderEnabled) {
        facialExpressionMap.put("Gender", isGenderEnabled);
    }

    protected void enableEmotion(boolean isEmotionEnabled) {
        facialExpressionMap.put("Emotion", isEmotionEnabled);
    }

    protected void enableDetector(boolean isDetectorEnabled) {
        facialExpressionMap.put("Detector", isDetectorEnabled);
    }

    protected void enableWish(boolean isWishEnabled) {
        facialExpressionMap.put("Wish", isWishEnabled);
    }


    /**
     * Removes only the first entry whose upJobId matches, ignoring case. Nothing happens if json
     * has no upJobId. Errors are swallowed.
     */
    private void removeFromUploadList(JSONObject json) {
        try {
            if (uploadsInProgress.size() > 0) {
                Iterator<JSONObject> iterator = uploadsInProgress.iterator();
                while (iterator.hasNext()) {
                    JSONObject fileJson = iterator.next();
                    if (json.has("upJobId")) {
                        if (fileJson.optString("upJobId").equalsIgnoreCase(json.optString("upJobId"))) {
                            System.out.println("Removing " + fileJson);
                            iterator.remove();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Same as removeFromUploadList but keyed on jobId.
     */
    private void removeFromDownloadList(JSONObject json) {
        try {
            if (downloadInProgress.size() > 0) {
                Iterator<JSONObject> iterator = downloadInProgress.iterator();
                while (iterator.hasNext()) {
                    JSONObject fileJson = iterator.next();
                    if (json.has("jobId")) {
                        if (fileJson.optString("jobId").equalsIgnoreCase(json.optString("jobId"))) {
                            System.out.println("Removing " + fileJson);
                            iterator.remove();
                            return;
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * For upload start, the file fields are read from data."0"; if data is missing, a
     * NullPointerException escapes. Size is stored as text with "KB" appended, for example
     * "120KB". Unknown events return an empty object.
     */
    private JSONObject fileDetails(JSONObject dataJson, String event) throws JSONException {
        JSONObject fileObj = new JSONObject();
        switch (event) {
            case "fs-upload-started":
                JSONObject jsonObject1 = dataJson.optJSONObject("data").optJSONObject("0");
                fileObj.put("name", jsonObject1.optString("name"));
                fileObj.put("type", jsonObject1.optString("type"));
                fileObj.put("size", jsonObject1.optString("size") + "KB");
                fileObj.put("lastModifiedDate", jsonObject1.optString("lastModifiedDate"));
                fileObj.put("lastModified", jsonObject1.optString("lastModified"));
                return fileObj;
            case "fs-file-available":
                fileObj.put("name", dataJson.optString("name"));
                fileObj.put("size", dataJson.optString("size") + "KB");
                fileObj.put("speed", dataJson.optString("speed"));
                fileObj.put("createdAt", dataJson.optString("createdAt"));
                fileObj.put("dlimit", dataJson.optString("dlimit"));
                fileObj.put("time", dataJson.optString("time"));
                fileObj.put("expiresAt", dataJson.optString("expiresAt"));
                fileObj.put("timeLimit", dataJson.optString("timeLimit"));
                return fileObj;
        }
        return fileObj;
    }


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
                senderDetails.put("index", availableFilesJSON.get(i).optString("index"));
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

    /**
     * Every floor-control trigger below follows this pattern. With no Activity the event is
     * dropped, and the observer is read only when the Runnable runs on the UI thread, so an
     * observer cleared in between receives nothing.
     */
    private void triggerAcknowledgeFloorRequest(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFloorRequested(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeFloorCancel(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFloorCancelled(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeFloorFinish(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFloorFinished(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerGrantSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onGrantedFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerDenySuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onDeniedFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerReleasedSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onReleasedFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerCancelledSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onCancelledFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerFinishedSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onFinishedFloorRequest(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInviteFloorSentSuccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onACKInviteToFloorRequested(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInvitedToFloorAccess(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onInviteToFloorRequested(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInvitedFloorReceive(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onInvitedForFloorAccess(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInvitedFloorCancel(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onCanceledFloorInvite(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerInvitedFloorRejected(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onRejectedInviteFloor(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcceptedInviteFloor(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxChairControlObserver != null) {
                        mEnxChairControlObserver.onAcceptedFloorInvite(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Moderators record the muted room in eventState, mute their own published audio and are
     * always told. Other roles are told, and eventState changed, only when hardMuteAudioRemotely
     * returns true. Any exception, including a JSONException from put or a null publishedStream,
     * is printed and the observer is not called.
     */
    private void triggerHardMuteRoom(final JSONObject jsonObject) {
        try {
            if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                eventState.put("muteroom", "mutedroom");
                publishedStream.muteAudioForModerator(true);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnxMuteRoomObserver != null) {
                                mEnxMuteRoomObserver.onReceivedHardMute(jsonObject);
                            }
                        }
                    });
                }
            } else {
                boolean hardmute = publishedStream.hardMuteAudioRemotely(false, jsonObject, "");
                if (hardmute) {
                    eventState.put("self_mute_audio", "hard_mute_audio");
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mEnxMuteRoomObserver != null) {
                                    mEnxMuteRoomObserver.onReceivedHardMute(jsonObject);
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

    /**
     * For roles other than moderator, eventState goes back to self_mute_audio before the remote
     * call, whatever it returns; only the observer call depends on the result.
     */
    private void triggerHardUnMuteRoom(final JSONObject jsonObject) {
        try {
            if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
                // muteroom is the unmuted value; mutedroom marks a muted room.
                eventState.put("muteroom", "muteroom");
                publishedStream.muteAudioForModerator(false);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnxMuteRoomObserver != null) {
                                mEnxMuteRoomObserver.onReceivedHardUnMute(jsonObject);
                            }
                        }
                    });
                }
            } else {
                eventState.put("self_mute_audio", "self_mute_audio");
                boolean hardmute = publishedStream.hardMuteAudioRemotely(true, jsonObject, "");
                if (hardmute) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mEnxMuteRoomObserver != null) {
                                    mEnxMuteRoomObserver.onReceivedHardUnMute(jsonObject);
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

    /**
     * publishedStream is used without a null check, so this must run only after a stream has been
     * published.
     */
    private void triggerUserAudioMuted(JSONObject jsonObject) {
        publishedStream.participantMutedAudio(jsonObject);
    }

    private void triggerUserAudioUnMuted(JSONObject jsonObject) {
        publishedStream.participantUnMutedAudio(jsonObject);
    }

    /**
     * Only a moderator's eventState changes, but the observer is notified for every role. A
     * JSONException from put is printed and does not stop the notification.
     */
    private void triggerRoomRecordOn() {
        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
            try {
                eventState.put("startrecord", "recording");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRecordingObserver != null) {
                        mEnxRecordingObserver.onRoomRecordingOn(getJsonObject("Room Recording On"));
                    }
                }
            });
        }
    }

    private void triggerRoomRecordOff() {
        if (mRole != null && mRole.equalsIgnoreCase("moderator")) {
            try {
                // startrecord is the value written when recording stops; recording is written when
                // it starts.
                eventState.put("startrecord", "startrecord");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRecordingObserver != null) {
                        mEnxRecordingObserver.onRoomRecordingOff(getJsonObject("Room Recording Off"));
                    }

                }
            });
        }
    }

    /**
     * All work runs on the UI thread because it creates and changes views. activeTalkerList takes
     * the caller's list itself, not a copy.
     */
    private void triggerActiveTalkerList(final List<EnxStream> enxStreamList) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activeTalkerList = enxStreamList;
                    for (int i = 0; i < enxStreamList.size(); i++) {
                        EnxStream st = enxStreamList.get(i);
                        // Player views are created lazily and reused across updates; only a stream
                        // without one gets a new view with the current player configuration and
                        // screenshot observer.
                        if (st.mEnxPlayerView == null) {
                            mEnxUtilityManager.d(EnxConstant.LogId, "PlayerView Created");
                            EnxPlayerView mEnxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FILL, false);

                            mEnxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            mEnxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            st.attachRenderer(mEnxPlayerView);
                        }
                        // Position, local flag and overlays are reapplied on every update because
                        // talker order and media state can differ between lists.
                        st.mEnxPlayerView.playerIndex = i;
                        st.mEnxPlayerView.isLocal = false;
                        if (!isAudioOnlyRoom) {
                            st.mEnxPlayerView.createScreenShotOverlayIcons();
                        }
                        if (stasEnable) {
                            st.mEnxPlayerView.createStatsOverlayIcons();
                        } else {
                            st.mEnxPlayerView.removeStatsOverlayIcons();
                        }
                        if (st.mAudioActive) {
                            st.mEnxPlayerView.createAudioOverlayIcons();
                        } else {
                            st.mEnxPlayerView.removeAudioOverlayIcons();
                        }
                        if (!st.mVideoActive) {
                            // With video inactive the first video track is disabled as well as
                            // overlaid; both guards skip streams with no media or no video tracks.
                            if (st.getMedia() != null && st.getMedia().videoTracks.size() > 0) {
                                st.getMedia().videoTracks.get(0).setEnabled(false);
                            }
                            st.mEnxPlayerView.createVideoOverlayIcons();
                            // getReasonForMuteVideo must not return null here. The low-bandwidth
                            // icon appears only when the reason mentions bandwidth, and is removed
                            // whenever video is active.
                            if (st.getReasonForMuteVideo().contains("bandwidth")) {
                                st.mEnxPlayerView.createBandwidthOverlayIcons(R.drawable.enxlowbandwidth);
                            }
                        } else {
                            if (st.getMedia() != null && st.getMedia().videoTracks.size() > 0) {
                                st.getMedia().videoTracks.get(0).setEnabled(true);
                            }
                            st.mEnxPlayerView.removeVideoOverlayIcons();
                            st.mEnxPlayerView.removeBandwidthOverlayIcons();
                        }
                        if (st.isPinned()) {
                            st.mEnxPlayerView.createPinnedOverlayIcons();
                        } else {
                            st.mEnxPlayerView.removePinnedOverlayIcons();
                        }
                    }
                    // The comparison ignores case. Any value other than view, including the
                    // default list, sends the raw stream list to the list observer instead of
                    // building views.
                    if (isPlayerViewReturns.equalsIgnoreCase("view")) {
                        if (enxStreamList.size() != 0) {
                            // isSdkFirst stays false until the first non-empty list in view mode.
                            // That call builds the recycler and grid views once and hands them to
                            // the observers; later calls only patch them.
                            if (!isSdkFirst) {
                                RecyclerView finalRecyclerView = handleView(enxStreamList);
                                RelativeLayout finalView = handleGridView(enxStreamList);
                                if (mEnxActiveTalkerViewObserver != null) {
                                    // A View can have only one parent; the recycler is detached
                                    // from any parent it already has so the observer can add it
                                    // without addView throwing IllegalStateException.
                                    ViewGroup parent = (ViewGroup) finalRecyclerView.getParent();
                                    if (parent != null)
                                        parent.removeView(finalRecyclerView);
                                    mEnxActiveTalkerViewObserver.onActiveTalkerView(finalRecyclerView);
                                }
                                if (mEnxActiveTalkerLeaderObserver != null) {
                                    mEnxActiveTalkerLeaderObserver.onActiveTalkerList(finalView);
                                }
                                isSdkFirst = true;
                            } else {
                                if (enxStreamList.size() == 0 && storedActiveList.size() == 0) {
                                    return;
                                }
                                // Same count but possibly different members: each departed
                                // stream's slot goes to a newcomer, so surviving tiles keep their
                                // adapter positions. The return below skips the pruning and the
                                // snapshot refresh at the end, so storedActiveList keeps these
                                // patched slots and onUpdateOfMostActiveTalker is not called for
                                // this update.
                                if (storedActiveList.size() == enxStreamList.size()) {
                                    List<EnxStream> list = new ArrayList<>();
                                    List<Integer> filterIndexes = new ArrayList<>();
                                    List<EnxStream> newAddedStreams = new ArrayList<>();
                                    // Example: stored [A, B, C] and new [A, D, C] give list [B]
                                    // and filterIndexes [1]; the next loop gives newAddedStreams
                                    // [D], and slot 1 becomes D. Ids are compared ignoring case.
                                    for (int i = 0; i < storedActiveList.size(); i++) {
                                        boolean isExist = false;
                                        for (int j = 0; j < enxStreamList.size(); j++) {
                                            if (storedActiveList.get(i).getId().equalsIgnoreCase(enxStreamList.get(j).getId())) {
                                                isExist = true;
                                            }
                                        }
                                        if (!isExist) {
                                            list.add(storedActiveList.get(i));
                                            filterIndexes.add(i);
                                        }
                                    }

                                    for (int i = 0; i < enxStreamList.size(); i++) {
                                        boolean isMatch = false;
                                        for (int j = 0; j < storedActiveList.size(); j++) {
                                            if (enxStreamList.get(i).getId().equalsIgnoreCase(storedActiveList.get(j).getId())) {
                                                isMatch = true;
                                            }
                                        }
                                        if (!isMatch) {
                                            newAddedStreams.add(enxStreamList.get(i));
                                        }
                                    }
                                    // Departed streams lose their renderer and player view here,
                                    // before their slot is reused.
                                    for (int i = 0; i < list.size(); i++) {
                                        for (int j = 0; j < storedActiveList.size(); j++) {
                                            if (list.get(i).getId().equalsIgnoreCase(storedActiveList.get(j).getId())) {
                                                EnxStream streamObj = storedActiveList.get(j);
                                                streamObj.detachRenderer();
                                                if (streamObj.mEnxPlayerView != null) {
                                                    streamObj.mEnxPlayerView.clearImage();
                                                    streamObj.mEnxPlayerView.release();
                                                    streamObj.mEnxPlayerView = null;
                                                    mEnxUtilityManager.d(EnxConstant.LogId, "PlayerView removed");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Writes each newcomer, in order, into the next departed
                                    // stream's slot and tells the adapter that only that position
                                    // changed, so other tiles are not rebound.
                                    for (int i = 0; i < filterIndexes.size() && i < newAddedStreams.size(); i++) {
                                        int posi = filterIndexes.get(i);
                                        storedActiveList.set(posi, newAddedStreams.get(i));
                                        mEnxRecyclerViewAdapter.setItems(storedActiveList);
                                        mEnxRecyclerViewAdapter.notifyItemChanged(posi);
                                    }
                                    // Index 0 gets the thicker padding and the selected
                                    // background, the rest the thin padding. This dereferences
                                    // mEnxPlayerView for every stream, relying on the first loop
                                    // having attached one to each.
                                    for (int i = 0; i < enxStreamList.size(); i++) {
                                        if (i == 0) {
                                            enxStreamList.get(i).mEnxPlayerView.setPadding(5, 5, 5, 5);
                                            enxStreamList.get(i).mEnxPlayerView.setSelectedColorBackground();
                                        } else {
                                            enxStreamList.get(i).mEnxPlayerView.setPadding(2, 2, 2, 2);
                                            enxStreamList.get(i).mEnxPlayerView.setUnSelectedColorBackground();
                                        }
                                    }
                                    return;
                                } else {
                                    if (enxStreamList.size() > 0) {
                                        for (int i = 0; i < enxStreamList.size(); i++) {
                                            if (i == 0) {
                                                enxStreamList.get(0).mEnxPlayerView.setPadding(5, 5, 5, 5);
                                                enxStreamList.get(0).mEnxPlayerView.setSelectedColorBackground();
                                            } else {
                                                enxStreamList.get(i).mEnxPlayerView.setPadding(2, 2, 2, 2);
                                                enxStreamList.get(i).mEnxPlayerView.setUnSelectedColorBackground();
                                            }
                                        }
                                    }
                                    // Count changed: tiles are restyled and the layout is
                                    // recomputed from the stored screen size.
                                    adjustLayout(mScreenWidth, mScreenHeight);
                                }
                            }
                        } else {
                            // An empty list tears down the shared views. Resetting isSdkFirst
                            // makes the next non-empty list build them afresh, and both observers
                            // receive null.
                            isSdkFirst = false;
                            if (mEnxActiveTalkerViewObserver != null) {
                                mEnxActiveTalkerViewObserver.onActiveTalkerView(null);
                            }
                            if (mEnxActiveTalkerLeaderObserver != null) {
                                mEnxActiveTalkerLeaderObserver.onActiveTalkerList(null);
                            }
                        }
                    } else {
                        if (mEnxActiveTalkerListObserver != null) {
                            mEnxActiveTalkerListObserver.onActiveTalkerList(enxStreamList);
                        }
                    }
                    // Runs in both view and list modes, whenever streams left the list.
                    // storedActiveList is null before the first call, hence the null check.
                    // Streams that left lose their renderer and player view.
                    if (storedActiveList != null) {
                        List<EnxStream> deletedIStream = new ArrayList<>();
                        for (int i = 0; i < storedActiveList.size(); i++) {
                            boolean isMatch = false;
                            for (int j = 0; j < enxStreamList.size(); j++) {
                                if (storedActiveList.get(i).getId().equalsIgnoreCase(enxStreamList.get(j).getId())) {
                                    isMatch = true;
                                }
                            }
                            if (!isMatch) {
                                deletedIStream.add(storedActiveList.get(i));
                            }
                        }
                        for (int i = 0; i < deletedIStream.size(); i++) {
                            for (int j = 0; j < storedActiveList.size(); j++) {
                                if (deletedIStream.get(i).getId().equalsIgnoreCase(storedActiveList.get(j).getId())) {
                                    EnxStream streamObj = storedActiveList.get(j);
                                    if (streamObj != null && streamObj.mEnxPlayerView != null) {
                                        streamObj.detachRenderer();
                                        streamObj.mEnxPlayerView.clearImage();
                                        streamObj.mEnxPlayerView.release();
                                        streamObj.mEnxPlayerView = null;
                                        // Removing from storedActiveList while looping over it
                                        // works only because the break below leaves the inner loop
                                        // at once.
                                        storedActiveList.remove(streamObj);
                                    }
                                    mEnxUtilityManager.d(EnxConstant.LogId, "PlayerView removed");
                                    break;
                                }
                            }
                        }
                    }
                    // A fresh copy, so later changes to the caller's list do not alter the
                    // snapshot that the next call compares against.
                    storedActiveList = new ArrayList<>();
                    storedActiveList.addAll(enxStreamList);
                    // Index 0 is reported as the most active talker; an empty list reports
                    // nothing.
                    if (storedActiveList.size() > 0) {
                        if (enxTalkerStreamObserver != null) {
                            enxTalkerStreamObserver.onUpdateOfMostActiveTalker(storedActiveList.get(0));
                        }
                    }
                }
            });
        }
    }


    private void triggerScreenSharedStart(final JSONObject screenShareSuccessData) {
        try {
            // While eventState says "screenshare_started", this event answers this client's own
            // share request. Otherwise it describes a share started by someone else, found in
            // mRemoteStream by streamId.
            if (eventState.has("annotations") && eventState.getString("annotations").equalsIgnoreCase("screenshare_started")) {
                if (screenShareSuccessData.has("result")) {
                    if(screenShareSuccessData.getInt("result")==0) {
                        reportSuccessEventLogs("0000", "event_start_screenshare_success", "Screen shared Started", "Screen shared Started With :" + screenShareSuccessData.get("clientId"));
                        // Audio on the canvas stream is muted only when the server reports result
                        // 0.
                        canvasStream.muteAudioForScreenshare();
                    }else {
                        reportErrorEventLogs("1145", "event_start_screenshare_failed", "Screen shared failed", "Strat Screen shared failed With :" + screenShareSuccessData.get("clientId"));
                    }
                }
                if (mEnxScreenShareObserver != null) {
                    mEnxScreenShareObserver.onStartScreenShareACK(screenShareSuccessData);
                }
            } else {
                final EnxStream stream = mRemoteStream.get(screenShareSuccessData.optString("streamId"));
                // The stream entry is reused for the share, so fields left from its earlier media
                // are reset before a view is built for it.
                stream.setMediaType("");
                stream.mClientId = screenShareSuccessData.optString("clientId");
                if(screenShareSuccessData.has("layout")){
                    stream.mLayout = screenShareSuccessData.getString("layout");
                }

                stream.setAudioOnlyStream(false);
                String name = screenShareSuccessData.optString("name");
                stream.getAttributes().put("name", name);
                stream.setName(name);
                stream.setReasonForMuteVideo("");
                stream.setVideoAspectRatio("");

                // View creation and the onScreenSharedStarted callback happen only when an
                // activity is set. Without one the stream fields are still updated, but no view is
                // built and the observer is not told.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Both branches end with a new player view built from the current
                            // mPlayerConfiguration. An existing view is released first, so
                            // overlays and options from a previous share do not carry over.
                            if (stream.mEnxPlayerView == null) {
                                EnxPlayerView stub = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                                stub.setPlayerViewOptions(mPlayerConfiguration);
                                stream.attachRenderer(stub);
                                stub.createScreenShotOverlayIcons();
                                stub.setScreenShotObserver(mEnxScreenShotObserver);
                                // The stats overlay follows the static stasEnable flag at the time
                                // the view is built.
                                if (stasEnable) {
                                    stub.createStatsOverlayIcons();
                                } else {
                                    stub.removeStatsOverlayIcons();
                                }
                            }
                            else {
                                stream.mEnxPlayerView.release();
                                stream.mEnxPlayerView = null;
                                EnxPlayerView stub = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                                stub.setPlayerViewOptions(mPlayerConfiguration);
                                stream.attachRenderer(stub);
                                stub.createScreenShotOverlayIcons();
                                stub.setScreenShotObserver(mEnxScreenShotObserver);
                                if (stasEnable) {
                                    stub.createStatsOverlayIcons();
                                } else {
                                    stub.removeStatsOverlayIcons();
                                }
                            }
                            if (mEnxScreenShareObserver != null) {
                                mEnxScreenShareObserver.onScreenSharedStarted(stream);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerScreenSharedStop(final JSONObject screenShareStopData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject updatedBandwidthDetails = new JSONObject();
                        // A self limit of 0 means none is set, so the server's maximum applies.
                        // For example, with mSelfMaxBW 0 and mServerMaxVideoBW 800, maxVideoBW
                        // becomes 800.
                        if (mSelfMaxBW == 0) {
                            updatedBandwidthDetails.put("maxVideoBW", mServerMaxVideoBW);
                        } else {
                            updatedBandwidthDetails.put("maxVideoBW", mSelfMaxBW);
                        }
                        updatedBandwidthDetails.put("minVideoBW", "120");
                        updatedBandwidthDetails.put("maxAudioBW", "120");
                        updatedBandwidthDetails.put("minAudioBW", "120");

                        // Bandwidth is restored on every stop event, whether the share was local
                        // or remote, before the event is routed.
                        updateConfiguration(updatedBandwidthDetails);

                        if (eventState.has("annotations") && eventState.getString("annotations").equalsIgnoreCase("screenshare_started")) {
                            // The state is cleared before the observer runs, so the next start or
                            // stop event is no longer treated as this client's own share.
                            eventState.put("annotations", "annotations");
                            if (screenShareStopData.has("result")) {
                                if (screenShareStopData.getInt("result") == 0) {
                                    reportSuccessEventLogs("0000", "event_stop_screenshare_success", "Screen shared stopprd", "Screen shared has stopped");
                                } else {
                                    reportErrorEventLogs("0000", "event_stop_screenshare_failed", "Screen shared failed", "Stop Screen shared failed");
                                }
                            }
                            if (mEnxScreenShareObserver != null) {
                                mEnxScreenShareObserver.onStoppedScreenShareACK(screenShareStopData);
                            }
                        } else {
                            EnxStream remoteStream = mRemoteStream.get(screenShareStopData.optString("streamId"));
                            if (remoteStream.mEnxPlayerView != null) {
                                // The renderer is detached and overlays are removed before
                                // release. The field is then nulled so the next share start builds
                                // a fresh view.
                                remoteStream.detachRenderer();
                                remoteStream.mEnxPlayerView.removeStatsOverlayIcons();
                                remoteStream.mEnxPlayerView.removeScreenShotOverlayIcons();
                                remoteStream.mEnxPlayerView.release();
                                remoteStream.mEnxPlayerView = null;
                            }
                            if (mEnxScreenShareObserver != null) {
                                mEnxScreenShareObserver.onScreenSharedStopped(remoteStream);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void triggerAcknowledgeLogUpload(final JSONObject message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLogsObserver != null) {
                        mEnxLogsObserver.onLogUploaded(message);
                    }
                }
            });
        }
    }

    private void triggerBandwidthUpdate(final JSONArray jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBandwidthObserver != null) {
                        mEnxBandwidthObserver.onBandWidthUpdated(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Share-stream and canvas-stream events are delivered through the bandwidth observer, so they
     * are lost if only other observers are set.
     */
    private void triggerSharedStreamEvent(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBandwidthObserver != null) {
                        mEnxBandwidthObserver.onShareStreamEvent(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerCanvasStreamEvent(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBandwidthObserver != null) {
                        mEnxBandwidthObserver.onCanvasStreamEvent(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Stream removal is processed only while a room observer is registered.
     */
    private void triggerStreamRemoved(EnxStream streamRem, String streamId) {
        if (mEnxRoomObserver != null) {
            streamRemoved(streamRem, false);
        }
    }

    private void triggerMediaAvailable(EnxStream streamAvail) {
        attachRenderer(streamAvail);
    }

    private void triggerReconnect(int attempt) {
        if (mEnxReconnectObserver != null) {
            // An attempt value of 1 here means the reconnect attempts are exhausted, and the user
            // is told. Any other value joins again with the stored token.
            if (attempt == 1) {
                triggerReconnectToUser("Maximum attempt reached");
                mEnxUtilityManager.d(EnxConstant.LogId, "triggerReconnect Maximum attempt reached");
            } else {
                setToken(mToken);
                mEnxUtilityManager.d(EnxConstant.LogId, "triggerReconnect Reconnecting");

            }
        }
    }

    private void triggerReconnectToUser(final String message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxReconnectObserver != null) {
                        mEnxReconnectObserver.onReconnect(message);
                    }
                }
            });
        }
    }

    private void triggerDisconnect(int method) {
        // Only method 0 reports the disconnect to the app. Other values do nothing.
        if (mEnxRoomObserver != null && method == 0) {
            try {

                if (eventState != null) {
                    // eventState is marked disconnected on the calling thread before the UI
                    // callback is posted.
                    eventState.put("disconnect", "kDisconnected");
                }
                reportSuccessEventLogs("0000", "event_room_disconnection_success", "Room Disconnected");
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The room observer is notified before destroyAllObservers runs.
                            mEnxRoomObserver.onRoomDisConnected(getJsonObject(roomDisconnected));
                            destroyAllObservers();

                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void triggerUserConnected(final JSONObject data) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onUserConnected(data);
                    }
                }
            });
        }
    }

    private void triggerUserDisConnected(final JSONObject data) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onUserDisConnected(data);
                    }
                }
            });
        }
    }

    private void triggerReceivedChatData(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Messages without a "type" key are ignored.
                        if (jsonObject.has("type")) {
                            String chatData = jsonObject.getString("type");
                            if (chatData.equalsIgnoreCase("data-internal-in")) {
                                String fileType = jsonObject.optJSONObject("message").optString("type");
                                if (mEnxFileShareObserver != null) {
                                    JSONObject fileJsonObject = fileDetails(jsonObject.optJSONObject("message"), fileType);
                                    fileJsonObject.put("senderId", jsonObject.optString("senderId"));
                                    fileJsonObject.put("sender", jsonObject.optString("sender"));
                                    fileJsonObject.put("broadcast", jsonObject.optBoolean("broadcast"));
                                    // Map the file share event type to its handler
                                    int pos = -1;
                                    // Each case constant has to equal fileType.hashCode() for the
                                    // literal it tests, or that branch is never reached. The
                                    // equals() check is still needed because different strings can
                                    // share a hash. Any other file-share type leaves pos at -1,
                                    // and no observer method is called.
                                    switch (fileType.hashCode()) {
                                        case -241078859:
                                            if (fileType.equals("fs-upload-started")) {
                                                pos = 0;
                                            }
                                            break;
                                        case -667319112:
                                            if (fileType.equals("fs-file-available")) {
                                                pos = 1;
                                            }
                                            break;
                                    }

                                    switch (pos) {
                                        case 0:
                                            mEnxFileShareObserver.onFileUploadStarted(fileJsonObject);
                                            break;
                                        case 1:
                                            // Both the stored raw message and the object given to
                                            // the observer get the same index. That lets a later
                                            // lookup in availableFilesJSON match what the app was
                                            // shown. The first available file gets 0, the next
                                            // gets 1, and so on.
                                            jsonObject.put("index", fileIndex);
                                            fileJsonObject.put("index", fileIndex);
                                            fileIndex++;
                                            // The raw incoming message is stored here, not the
                                            // fileJsonObject built from it.
                                            availableFilesJSON.add(jsonObject);
                                            mEnxFileShareObserver.onFileAvailable(fileJsonObject);
                                            break;
                                    }

                                }

                            } else if (chatData.equalsIgnoreCase("Typing-Indicator")) {
                                mEnxRoomObserver.onUserStartTyping(jsonObject.optJSONObject("message").optBoolean("isTyping"));
                            } else if (chatData.equalsIgnoreCase("chat")) {
                                mEnxRoomObserver.onMessageReceived(jsonObject);
                            } else {
                                mEnxRoomObserver.onUserDataReceived(jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void triggerNotifyDeviceUpdate(int op, EnxUtilityManager.AudioDevice audioDevice, String s) {

        // op selects the message. audioDevice is read only for op 4, and s only for op 5. Any
        // other op keeps the previous messageToUser, which is then delivered again.
        if (op == 0) {
            messageToUser = "Bluetooth Connected";
        } else if (op == 1) {
            messageToUser = "Bluetooth Disconnected";
        } else if (op == 2) {
            messageToUser = "WireHeadset attached";
        } else if (op == 3) {
            messageToUser = "WireHeadset Removed";
        }  else if (op == 4) {
            messageToUser = "Audio is on " + audioDevice.name();
        } else if (op == 5) {
            messageToUser = s + " is not right input to switch your media device";
        }

        final String message = messageToUser;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null && message != null) {
                        mEnxRoomObserver.onNotifyDeviceUpdate(message);
                    }
                }
            });
        }
    }

    private void triggerRoomError(final JSONObject data) {
        try {
            if (mActivity != null) {
                // The disconnected state is set even if no room observer is registered.
                if (eventState != null) {
                    eventState.put("disconnect", "kDisconnected");
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxRoomObserver != null) {

                            // The error callback runs first. Cache cleanup and observer teardown
                            // follow it, and all of this is skipped when no room observer is set.
                            mEnxRoomObserver.onRoomError(data);
                            EnxUtils.deleteDir(mActivity.getCacheDir());
                            destroyAllObservers();

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerUserJoinedBreakoutRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null) {
                        mEnxBreakoutRoomObserver.onUserJoinedBreakoutRoom(EnxRoom.this, jsonObject);

                    }
                }
            });
        }
    }

    private void triggerAcknowledgeRecordingStart(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRecordingObserver != null) {
                        mEnxRecordingObserver.onStartRecordingEvent(jsonData);

                    }
                }
            });
        }
    }


    private void triggerAcknowledgeRecordingStop(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRecordingObserver != null) {
                        mEnxRecordingObserver.onStopRecordingEvent(jsonData);

                    }
                }
            });
        }
    }

    private void triggerAcknowledgeMuteAll(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxMuteRoomObserver != null) {
                        mEnxMuteRoomObserver.onHardMuted(jsonData);

                    }
                }
            });
        }

    }

    private void triggerAcknowledgeUnMuteAll(final JSONObject jsonData) {
        // The published stream is unmuted on the calling thread right away. The hard-mute flag is
        // cleared only on the UI thread, and only when an activity is set.
        if (publishedStream != null) {
            publishedStream.muteAudioForModerator(false);
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moderatorHardMuteActiveState = false;
                    if (mEnxMuteRoomObserver != null) {
                        mEnxMuteRoomObserver.onHardUnMuted(jsonData);
                    }
                }
            });
        }


    }

    private void triggerAcknowledgeMuteUser(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxRoomMuteUserObserver != null) {
                        enxRoomMuteUserObserver.onAckHardMuteUserAudio(jsonData);

                    }
                }
            });
        }
        // The stream update runs on the calling thread, so it happens even when no activity is set
        // to deliver the acknowledgement.
        publishedStream.hardMutedAudio(jsonData);

    }

    private void triggerAcknowledgeUnMuteUser(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxRoomMuteUserObserver != null) {
                        enxRoomMuteUserObserver.onAckHardunMuteUserAudio(jsonData);
                    }
                }
            });
        }

        publishedStream.hardUnMutedAudio(jsonData);

    }

    private void triggerAcknowledgeHardMutedVideo(final JSONObject jsonData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxRoomMuteUserObserver != null) {
                        enxRoomMuteUserObserver.onAckHardMuteUserVideo(jsonData);

                    }
                }
            });
        }

        publishedStream.hardMutedVideo(jsonData);

    }

    private void triggerAcknowledgeHardUnMutedVideo(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enxRoomMuteUserObserver != null) {
                        enxRoomMuteUserObserver.onAckHardUnMuteUserVideo(jsonObject);
                    }
                }
            });
        }

        publishedStream.hardUnMutedVideo(jsonObject);

    }

    private void triggerAcknowledgeSetTalkerCount(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerObserver != null) {
                        mEnxTalkerObserver.onSetTalkerCount(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeGetTalkerCount(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerObserver != null) {
                        mEnxTalkerObserver.onGetTalkerCount(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeMaxTalkerCount(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxTalkerObserver != null) {
                        mEnxTalkerObserver.onMaxTalkerCount(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeStats(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStatsObserver != null) {
                        mEnxStatsObserver.onAcknowledgeStats(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeSendMessage(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onAcknowledgedSendData(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeSwitchPublishMediaCodec(final JSONObject jsonObject) {
        try {
            // The codec switch is applied only when the server's result reads "0". Any other
            // result leaves the connections untouched.
            if (jsonObject.getString("result").equalsIgnoreCase("0")) {
                mediaConfiguration = jsonObject.getString("mediaConfiguration");
                SessionDescription sd = LocalSDPHashMap.get("");
                // The publishing connection's local description is set first. Then the answer is
                // rewritten for the new mediaConfiguration and applied as the remote description
                // of the answering stream's connection.
                publishedStream.pc.setLocalDescription(pcObsPublish.getSdpObserver(), sd);
                SessionDescription sdMod = this.modifySDP(localAnswerSdp, mediaConfiguration, "switchMediaCodec");
                localAnswerStream.pc.setRemoteDescription(pcObsPublish.getSdpObserver(), sdMod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ================================================================
    // -------------------triggerAcknowledgements List------------------
    // ================================================================
    private void triggerAcknowledgeSelfBandwidthAlert(final JSONObject jsonObject) {
        // The alert needs both message and bandwidth; otherwise it is only logged. Bandwidth
        // arrives as a string, and a non-numeric value throws into the catch before anything is
        // changed.
        try {
            mEnxUtilityManager.d(EnxConstant.LogId, "SelfBandwidthAlert: " + jsonObject);
            if (jsonObject.has("message") && jsonObject.has("bandwidth")) {
                int video_bandwidth = Integer.valueOf(jsonObject.getString("bandwidth"));
                // The bitrate is set to the self maximum, not to the alerted value; only the
                // resolution follows the alerted bandwidth.
                updateBitRate(mSelfMaxBW);
                setServerResolution(video_bandwidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded to the observer unchanged; unlike the self alert, it does not touch the local
     * capture.
     */
    private void subscriberBandwidthAlert(JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mEnxRoomObserver != null) mEnxRoomObserver.onRoomBandwidthAlert(jsonObject);
            });
        }
    }

    /**
     * Picks the capture size and frame rate for a target bandwidth from videoBitrateQualityMap. It
     * needs both bpsQualityMapTable and camResTable. If either is missing, the array access throws
     * into the catch and the current size and rate stay as they were.
     */
    private void setServerResolution(int max_video_bw_target) {
        try {
            JSONArray pArray = null;
            JSONArray cArray = null;
            if (videoBitrateQualityMap.has("bpsQualityMapTable"))
                pArray = videoBitrateQualityMap.getJSONArray("bpsQualityMapTable");
            if (videoBitrateQualityMap.has("camResTable"))
                cArray = videoBitrateQualityMap.getJSONArray("camResTable");

            // the first quality entry below the target bandwidth selects the resolution
            int resIndex = -1;
            // The scan stops at the first entry whose kbps is strictly below the target, so table
            // order decides the pick. With entries of 800, 400 and 200 kbps and a target of 500,
            // the 400 entry wins. If no entry is below the target, resIndex stays -1 and nothing
            // changes, not even mFrameRate.
            for (int i = 0; i < pArray.length(); i++) {
                JSONObject pOb = pArray.optJSONObject(i);
                if (pOb.optInt("kbps") < max_video_bw_target) {
                    resIndex = pOb.optJSONObject("resTable").optInt("index");
                    this.mFrameRate = pOb.optJSONObject("fps").optInt("max");
                    // When isVideoResolution is set, the frame rate is capped at 23: a table max
                    // of 30 becomes 23, and a max of 15 stays 15.
                    if (isVideoResolution && mFrameRate > 23) {
                        this.mFrameRate = 23;
                    } else {
                        this.mFrameRate = pOb.optJSONObject("fps").optInt("max");
                    }
                    break;
                }
            }
            if (resIndex != -1) {
                int height = 0, width = 0;
                // If resIndex is past the end of camResTable, or the res list is empty, width and
                // height stay 0, and 0 is what gets passed on below.
                if (cArray.length() > resIndex) {
                    JSONArray rArray = cArray.optJSONObject(resIndex).optJSONArray("res");
                    if (rArray.length() > 0) {
                        height = rArray.optJSONObject(0).optInt("height");
                        width = rArray.optJSONObject(0).optInt("width");
                    }
                }

                mEnxUtilityManager.d(EnxConstant.LogId, "resolutions server: " + width + " :   " + height + " : " + mFrameRate + " : " + resIndex + " : " + max_video_bw_target);

                // The controller gets only the table width and the target. Its result holds the
                // width at index 0 and the height at index 1, each parsed back from its string
                // form. The table height is only logged.
                List<Object> obj = new EnxCaptureQualityController().adaptOutputFormat(width, max_video_bw_target);
                mMaxWidth = Integer.parseInt(obj.get(0).toString());
                mMaxHeight = Integer.parseInt(obj.get(1).toString());

                // The published stream's limits are updated even when there is no video source.
                // The capture itself and triggerFramerate change only when mVideoSource is set.
                publishedStream.mMaxWidth = mMaxWidth;
                publishedStream.mMaxHeight = mMaxHeight;
                if (mVideoSource != null) {
                    mVideoSource.adaptOutputFormat(mMaxWidth, mMaxHeight, mFrameRate);
                    triggerFramerate();
                }

                mEnxUtilityManager.d(EnxConstant.LogId, "resolutions setted: " + mMaxWidth + " :   " + mMaxHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void triggerAcknowledgeSwitchUserRole(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onSwitchedUserRole(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeExtendConference(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onConferencessExtended(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeLockedRoom(final JSONObject jsonObject) {
        // The lock flag is set on the calling thread before the UI post, so it reflects the ack
        // even with no lock observer or no activity.
        rooomLock = true;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLockRoomManagementObserver != null) {
                        mEnxLockRoomManagementObserver.onAckLockRoom(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeUnLockedRoom(final JSONObject jsonObject) {
        rooomLock = false;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLockRoomManagementObserver != null) {
                        mEnxLockRoomManagementObserver.onAckUnLockRoom(jsonObject);
                    }
                }
            });
        }
    }

    private void triggerAcknowledgeDropUserInRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onAckDropUser(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeDestroyInRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onAckDestroy(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeStreamingStartInRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLiveStreamingObserver != null)
                        mEnxLiveStreamingObserver.onAckStartStreaming(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeStreamingStopInRoom(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxLiveStreamingObserver != null)
                        mEnxLiveStreamingObserver.onAckStopStreaming(jsonObject);
                }
            });
        }
    }

    private void triggerAcknowledgeRoomSwitched(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxSwitchRoomObserver != null)
                        mEnxSwitchRoomObserver.onAckSwitchedRoom(jsonObject);
                }
            });
        }
    }

    /**
     * Sets up a remote stream to show a canvas. The stream is looked up by streamId; an unknown id
     * gives null, the first call on it throws into the catch, and the observer is never told.
     * Stream fields are reset on the calling thread, and the player view is built on the UI
     * thread.
     */
    private void triggerCanvasStarted(final JSONObject jsonObject) {

        try {
            final EnxStream stream = mRemoteStream.get(jsonObject.optString("streamId"));
            stream.setMediaType("");
            stream.setAudioOnlyStream(false);

            String name = jsonObject.optString("name");
            stream.getAttributes().put("name", name);
            stream.setName(name);
            stream.setReasonForMuteVideo("");
            stream.setVideoAspectRatio("");

            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any existing player view is released before a new one is attached, so
                        // the stream never keeps two renderers. The screenshot overlay is always
                        // added, and stats icons follow the static stasEnable flag.
                        if (stream.mEnxPlayerView == null) {
                            EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                            enxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            stream.attachRenderer(enxPlayerView);
                            enxPlayerView.createScreenShotOverlayIcons();
                            enxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            if (stasEnable) enxPlayerView.createStatsOverlayIcons();
                            else enxPlayerView.removeStatsOverlayIcons();
                        } else {
                            stream.mEnxPlayerView.release();
                            stream.mEnxPlayerView = null;
                            EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                            enxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            stream.attachRenderer(enxPlayerView);
                            enxPlayerView.createScreenShotOverlayIcons();
                            enxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            if (stasEnable) enxPlayerView.createStatsOverlayIcons();
                            else enxPlayerView.removeStatsOverlayIcons();
                        }
                        if (mEnxCanvasObserver != null) mEnxCanvasObserver.onCanvasStarted(stream);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup and teardown both run on the UI thread. The renderer is detached before the view is
     * released, and the view is nulled so a later start builds a fresh one.
     */
    private void triggerCanvasStopped(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final EnxStream stream = mRemoteStream.get(jsonObject.optString("streamId"));
                        if (stream.mEnxPlayerView != null) {
                            stream.detachRenderer();
                            stream.mEnxPlayerView.removeStatsOverlayIcons();
                            stream.mEnxPlayerView.removeScreenShotOverlayIcons();
                            stream.mEnxPlayerView.release();
                            stream.mEnxPlayerView = null;
                        }
                        // canvasJsonObject is cleared only when a canvas observer is registered.
                        if (mEnxCanvasObserver != null) {
                            canvasJsonObject = null;
                            mEnxCanvasObserver.onCanvasStopped(stream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same rebuild as the canvas start, reported to the annotation observer instead.
     */
    private void triggerAnnotationStarted(final JSONObject jsonObject) {
        try {
            final EnxStream stream = mRemoteStream.get(jsonObject.optString("streamId"));
            stream.setMediaType("");
            stream.setAudioOnlyStream(false);

            String name = jsonObject.optString("name");
            stream.getAttributes().put("name", name);
            stream.setName(name);
            stream.setReasonForMuteVideo("");
            stream.setVideoAspectRatio("");

            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stream.mEnxPlayerView == null) {
                            EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                            enxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            stream.attachRenderer(enxPlayerView);
                            enxPlayerView.createScreenShotOverlayIcons();
                            enxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            if (stasEnable) enxPlayerView.createStatsOverlayIcons();
                            else enxPlayerView.removeStatsOverlayIcons();
                        } else {
                            stream.mEnxPlayerView.release();
                            stream.mEnxPlayerView = null;
                            EnxPlayerView enxPlayerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_FIT, true);
                            enxPlayerView.setPlayerViewOptions(mPlayerConfiguration);
                            stream.attachRenderer(enxPlayerView);
                            enxPlayerView.createScreenShotOverlayIcons();
                            enxPlayerView.setScreenShotObserver(mEnxScreenShotObserver);
                            if (stasEnable) enxPlayerView.createStatsOverlayIcons();
                            else enxPlayerView.removeStatsOverlayIcons();
                        }
                        if (mEnxAnnotationObserver != null)
                            mEnxAnnotationObserver.onAnnotationStarted(stream);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void triggerAnnotationStopped(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final EnxStream stream = mRemoteStream.get(jsonObject.optString("streamId"));
                        if (stream.mEnxPlayerView != null) {
                            stream.detachRenderer();
                            stream.mEnxPlayerView.removeStatsOverlayIcons();
                            stream.mEnxPlayerView.removeScreenShotOverlayIcons();
                            stream.mEnxPlayerView.release();
                            stream.mEnxPlayerView = null;
                        }
                        // Annotation stop clears canvasJsonObject too, the same field the canvas
                        // stop clears.
                        if (mEnxAnnotationObserver != null) {
                            canvasJsonObject = null;
                            mEnxAnnotationObserver.onAnnotationStopped(stream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Stats are parsed on the UI thread, and a null parse result is not delivered.
     */
    private void triggerStatsSubscription(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStatsObserver != null) {
                        JSONObject mStatsObject = parseJsonStats(jsonObject);
                        if (mStatsObject != null) mEnxStatsObserver.onReceivedStats(mStatsObject);
                    }
                }
            });
        }
    }

    private void triggerGenericEvents(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxAdvancedOptionsObserver != null)
                        mEnxAdvancedOptionsObserver.onAdvancedOptionsUpdate(jsonObject);
                }
            });
        }
    }

    /**
     * Nothing happens here, speaker icons included, unless a talker notification observer is
     * registered. A payload with result is a subscribe or unsubscribe ack, chosen by the static
     * mEnableTalkerNotification. A payload without result but with data is a talker update.
     */
    private void triggerAckTalkerAndSpeakerNotification(JSONObject jsonObject) {
        if (mEnxTalkerNotificationObserver != null) {
            try {
                if (jsonObject.has("result")) {
                    if (mEnableTalkerNotification) {
                        JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                        if (resultJsonObject.getString("msg").equalsIgnoreCase("Success")) {
                            onAckSubscribeTalkerNotification(resultJsonObject);
                            eventState.put("subscribe_talker_notofication", "subscribed_talker_notofication");
                        } else {
                            eventState.put("subscribe_talker_notofication", "subscribe_talker_notofication");
                        }
                    } else {
                        JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                        if (resultJsonObject.getString("msg").equalsIgnoreCase("Success")) {
                            onAckUnsubscribeTalkerNotification(resultJsonObject);
                            eventState.put("subscribe_talker_notofication", "subscribe_talker_notofication");
                        }
                    }
                } else {
                    if (jsonObject.has("data")) {
                        setandRemoveSpekerIconsforPlayer(jsonObject);
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Everything below runs on the UI thread, and triggerSpeakerNotification is called only after
     * all icons are updated. A data entry that is not an object throws a JSONException and skips
     * both the icon update and the notification.
     */
    private void setandRemoveSpekerIconsforPlayer(final JSONObject jsonObject) {
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("Notification:", jsonObject + "======================================");
                            ArrayList mTalkerStreamIDs = new ArrayList();
                            JSONArray spekerDataJsonArray = jsonObject.optJSONArray("data");
                            for (int i = 0; i < spekerDataJsonArray.length(); i++) {
                                JSONObject resultJsonObject = spekerDataJsonArray.getJSONObject(i);
                                if (resultJsonObject != null) {
                                    JSONArray mUsers = resultJsonObject.optJSONArray("users");
                                    for (int j = 0; j < mUsers.length(); j++) {
                                        // This local mClientId shadows the field; it holds a
                                        // talker's client id, later matched against each stored
                                        // stream's mClientId.
                                        String mClientId = mUsers.optJSONObject(j).optString("clientId");
                                        mTalkerStreamIDs.add(mClientId);
                                    }
                                }
                            }
                            // Overlay icons are created only for a listed client whose stream
                            // reports audio inactive; every other stored stream, listed or not,
                            // has them removed. Streams without a player view are left alone.
                            if (storedActiveList != null && storedActiveList.size() > 0) {
                                for (int i = 0; i < storedActiveList.size(); i++) {
                                    EnxStream tempStream = storedActiveList.get(i);
                                    if (mTalkerStreamIDs.contains(tempStream.mClientId)) {
                                        if (!tempStream.isAudioActive()) {
                                            if (tempStream.mEnxPlayerView != null) {
                                                tempStream.mEnxPlayerView.createAudioApiOverlayIcons();
                                            }
                                        } else {
                                            if (tempStream.mEnxPlayerView != null) {
                                                tempStream.mEnxPlayerView.removeAudioApiOverlayIcons();
                                            }
                                        }
                                    } else {
                                        if (tempStream.mEnxPlayerView != null) {
                                            tempStream.mEnxPlayerView.removeAudioApiOverlayIcons();
                                        }
                                    }
                                }
                            }
                            triggerSpeakerNotification(jsonObject);
                        } catch (JSONException o) {

                        }


                    }
                });
            }
        } catch (Exception e) {

        }
    }


    private void triggerAckAddPinnedUser(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onAckPinUsers(jsonObject);
                }
            });
        }
    }

    private void triggerAckRemovePinnedUser(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) mEnxRoomObserver.onAckUnpinUsers(jsonObject);
                }
            });
        }
    }

    private void triggerAckAddSpotlightUser(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null)
                        mEnxRoomObserver.onAckAddSpotlightUsers(jsonObject);
                }
            });
        }
    }

    private void triggerAckRemoveSpotlightUser(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null)
                        mEnxRoomObserver.onAckRemoveSpotlightUsers(jsonObject);
                }
            });
        }
    }

    private void triggerGetAdvancedOptions(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxAdvancedOptionsObserver != null)
                        mEnxAdvancedOptionsObserver.onGetAdvancedOptions(jsonObject);
                }
            });
        }
    }

    private void triggerRoleChanged(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null)
                        mEnxRoomObserver.onUserRoleChanged(jsonObject);
                }
            });
        }
    }

    /**
     * Runs only when a room observer is registered. If the activity is already finishing, the
     * socket is closed and onRoomConnected is never called.
     */
    private void triggerRoomConnect(final JSONObject jsonObject) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {

                        if (mActivity != null && mActivity.isFinishing()) {
                            if (enxSignaling != null) {
                                enxSignaling.closeSocket();
                            }

                            System.out.print("Enablex  finish"+mActivity);

                        } else {
                            mEnxRoomObserver.onRoomConnected(EnxRoom.this, jsonObject);
                            // The counters are reset only after the observer has been told.
                            // subscriberStreamCount is set to 2 before being handed to
                            // subscribeAllStream along with 0.
                            subscribedCount = 0;
                            subscriberStreamCount = 2;
                            subscribeAllStream(subscriberStreamCount, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Trigger user reconnect success event
     * @param response reconnect success response
     */
    private void triggerUserReconnectSuccess (final JSONObject response){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Everything in this block depends on a reconnect observer being set. Without
                    // one, neither the reconnect counter nor the subscription counters are reset,
                    // and no resubscription happens.
                    if (mEnxReconnectObserver != null) {
                        isSdkFirst = false;
                        // The reconnect counter and isSdkFirst are reset before the app is told,
                        // so a later drop starts a fresh reconnect cycle.
                        enxSignaling.reConnectCounter = 0;
                        mEnxReconnectObserver.onUserReconnectSuccess(EnxRoom.this, response);
                        // The subscription counters are reset before subscribeAllStream is called,
                        // so the pass after reconnect does not carry counts from the previous
                        // session.
                        subscribedCount = 0;
                        subscriberStreamCount = 2;
                        subscribeAllStream(subscriberStreamCount, 0);
                    }
                }
            });
        }
    }

    /**
     * Once every expected subscriber result has been collected, logs the joined
     * success and failure stream IDs and clears the collected results.
     * @param isSubscribe true for subscribe results, false for unsubscribe results
     */
    void sendStreamInfoToSignalingServer(boolean isSubscribe) throws JSONException {
        // Nothing is reported until the number of collected results equals
        // totalStreamSubscriberCount exactly. Each entry must hold either "success" or "fail",
        // because a missing "fail" key makes get throw JSONException out of this method. Example:
        // with an expected count of 3 and results a success, b fail, c success, the report gives
        // success "a,c" and failed "b".
        if (subscribeSuccessOrFailedStream.size() == totalStreamSubscriberCount) {
            StringBuilder successBuilder = new StringBuilder();
            StringBuilder failedBuilder = new StringBuilder();
            if (isSubscribe) {
                for (int i = 0; i < subscribeSuccessOrFailedStream.size(); i++) {
                    if (subscribeSuccessOrFailedStream.get(i).has("success")) {
                        successBuilder.append(subscribeSuccessOrFailedStream.get(i).get("success"));
                        successBuilder.append(",");
                    } else {
                        failedBuilder.append(subscribeSuccessOrFailedStream.get(i).get("fail"));
                        failedBuilder.append(",");
                    }
                }
                String failedIds;
                if (failedBuilder.length() > 0) {
                    // This drops the trailing comma left by the loop, so "b," becomes "b". When no
                    // IDs were collected, the sentinel text is used instead, and the check below
                    // treats it as "nothing to report".
                    failedIds = failedBuilder.substring(0, failedBuilder.length() - 1);
                } else {
                    failedIds = "subscribe failed:";
                }
                String successIds;
                if (successBuilder.length() > 0) {
                    successIds = successBuilder.substring(0, successBuilder.length() - 1);
                } else {
                    successIds = "subscribe success:";
                }
                if (!successIds.equalsIgnoreCase("subscribe success:")) {
                    reportSuccessEventLogs("0000", "event_stream_subscribe_success",
                            "Stream Susbscribed with Stream ID" + successIds);
                }
                if (!failedIds.equalsIgnoreCase("subscribe failed:")) {
                    reportErrorEventLogs("0000", "event_stream_subscribe_failed",
                            "Subscribe failed with Stream ID : " + failedIds);
                }
                // The list is cleared only after a full batch is reported, so the next subscribe
                // or unsubscribe round counts from zero.
                if (subscribeSuccessOrFailedStream.size() > 0) {
                    subscribeSuccessOrFailedStream.clear();
                }
                successBuilder.setLength(0);
                failedBuilder.setLength(0);
            } else {
                for (int i = 0; i < subscribeSuccessOrFailedStream.size(); i++) {
                    if (subscribeSuccessOrFailedStream.get(i).has("success")) {
                        successBuilder.append(subscribeSuccessOrFailedStream.get(i).get("success"));
                        successBuilder.append(",");
                    } else {
                        failedBuilder.append(subscribeSuccessOrFailedStream.get(i).get("fail"));
                        failedBuilder.append(",");
                    }
                }
                String failedIds;
                if (failedBuilder.length() > 0) {
                    failedIds = failedBuilder.substring(0, failedBuilder.length() - 1);
                } else {
                    failedIds = "subscribe failed:";
                }
                String successIds;
                if (successBuilder.length() > 0) {
                    successIds = successBuilder.substring(0, successBuilder.length() - 1);
                } else {
                    successIds = "subscribe success:";
                }
                if (!successIds.equalsIgnoreCase("subscribe success:")) {
                    reportSuccessEventLogs("0000", "event_stream_unsubscribe_success",
                            "Stream unsusbscribed with Stream ID:" + successIds);
                }
                if (!failedIds.equalsIgnoreCase("subscribe failed:")) {
                    reportErrorEventLogs("0000", "event_stream_unsubscribe_failed",
                            "UnSubscribed Failed for Stream ID " + failedIds);
                }
                if (subscribeSuccessOrFailedStream.size() > 0) {
                    subscribeSuccessOrFailedStream.clear();
                }
                successBuilder.setLength(0);
                failedBuilder.setLength(0);
            }
        }
    }

    /**
     * trigger remote stream subscription events
     * @param enxStream stream object
     */
    private void triggerSubscribedStream(final EnxStream enxStream){

        if(mActivity != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("success",enxStream.getId());
                // The result is recorded and the batch report is tried on the calling thread,
                // before the observer callback is posted to the UI thread. A JSONException here is
                // only printed, and the observer is still notified.
                subscribeSuccessOrFailedStream.add(response);
                sendStreamInfoToSignalingServer(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                            if(mEnxRoomObserver != null) {
                                mEnxUtilityManager.d(EnxConstant.LogId,"stream return to user for rendering");
                                mEnxRoomObserver.onSubscribedStream(enxStream);
                            }
                        }
            });
        }
    }

    /**
     * trigger remote stream unsubscription events
     * @param enxStream stream object
     */
    private void triggerUnSubscribedStream(final EnxStream enxStream){

        if(mActivity != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("success",enxStream.getId());
                // Unsubscribe results go into the same list as subscribe results, so one counter
                // and one expected total cover both kinds.
                subscribeSuccessOrFailedStream.add(response);
                sendStreamInfoToSignalingServer(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRoomObserver != null)
                        mEnxRoomObserver.onUnSubscribedStream(enxStream);
                }
            });
        }
    }

    /**
     * trigger outbound call state based events
     * @param info outbbound call success/failure response
     * @param state outbound call state
     */
    private void triggerDialStateEvents(final JSONObject info, final EnxOutBoundCallState state){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dial state is logged even when no outbound call observer is set.
                    reportInfoEventLogs ("0000","event_make_outbound_call_state","Dial State:" +info);
                    if(mEnxOutBoundCallObserver != null){
                        // The observer receives the raw info first and then the enum state, as two
                        // separate calls.
                        mEnxOutBoundCallObserver.onDialStateEvents(info);
                        mEnxOutBoundCallObserver.onDialStateEvents(state);
                    }
                }
            });
        }
    }

    /**
     * trigger outbound call success event
     * @param info outbound call success response
     */
    private void triggerAcknowledgeOutboundCall(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(mEnxOutBoundCallObserver != null)
                        mEnxOutBoundCallObserver.onOutBoundCallInitiated(info);
                }
            });
        }
    }

    /**
     * trigger outbound call cancel event
     * @param info out bound call cancel event json info
     */
    private void triggerAcknowledgeCancelOutboundCall(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String number = info.optString("number");
                    // The pending state stored under the dialed number is removed on the UI
                    // thread, even when no outbound call observer is set.
                    eventState.remove(number);
                    if(mEnxOutBoundCallObserver != null)
                        mEnxOutBoundCallObserver.onOutBoundCallCancel(info);
                }
            });
        }
    }

    /**
     * trigger create breakout room success event
     * @param info room details
     */
    private void triggerAcknowledgeCreateBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null){
                        mEnxBreakoutRoomObserver.onAckCreateBreakOutRoom(info);
                    }
                }
            });
        }
    }

    /**
     * trigger create and invite breakout room success event
     * @param info create and invite breakout room success response
     */
    private void triggerAcknowledgeCreateAndInviteBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onAckCreateAndInviteBreakOutRoom(info);
                }
            });
        }
    }

    /**
     * trigger join breakout room event
     * @param jwt breakout room token on success, failure message otherwise
     * @param result error status
     */
    private void triggerAcknowledgeJoinBreakoutRoom(final String jwt, final int result){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no breakout observer, neither the join nor the failure callback
                    // happens.
                    if (mEnxBreakoutRoomObserver != null) {
                        // A result of 0 means jwt carries the breakout room token. Any other
                        // result means jwt carries the failure message, which is passed on under
                        // "msg".
                        if(result == 0) {
                            // On a forced join, the parent room is paused before the breakout room
                            // is joined.
                            if (isForceJoinBOR)
                                pauseParentRoom();

                            // The breakout room object is created once, from mPublishStreamInfo as
                            // it is at that moment, and reused for later joins.
                            if(enxBreakoutRoom == null)
                                enxBreakoutRoom = new EnxBreakoutRoom(mPublishStreamInfo);
                            enxBreakoutRoom.joinBreakOutRoom(mActivity, jwt, mRoomoInfo, mEnxRoomObserver, mEnxStreamObserver);
                            // The observer is attached after joinBreakOutRoom has been called on
                            // the instance.
                            enxBreakoutRoom.setBreakoutRoomObserver(mEnxBreakoutRoomObserver);
                        }else{
                            try {
                                JSONObject object = new JSONObject();
                                object.put("msg",jwt);
                                mEnxBreakoutRoomObserver.onFailedJoinBreakOutRoom(object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * trigger invite breakout room success event
     * @param info invite breakout room success response
     */
    private void triggerAcknowledgeInviteBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onAckInviteBreakOutRoom(info);
                }
            });
        }
    }

    /**
     * trigger break out room reject success event
     * @param info breakout room reject success info
     */
    private void triggerAcknowledgeRejectBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onAckRejectBreakOutRoom(info);
                }
            });
        }
    }

    /**
     * trigger break out room pause success event
     * @param info breakout pause success event info
     */
    private void triggerAcknowledgePauseBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRemoteStreamMediaObserver != null)
                        mEnxRemoteStreamMediaObserver.onAckPause(info);
                }
            });
        }
    }

    /**
     * trigger break out room resume success event
     * @param info breakout room resume event info
     */
    private void triggerAcknowledgeResumeBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRemoteStreamMediaObserver != null)
                        mEnxRemoteStreamMediaObserver.onAckResume(info);
                }
            });
        }
    }

    /**
     * trigger main breakout room mute success event
     * @param info main room muted success info
     */
    private void triggerAcknowledgeMuteRoomForBreakoutRoom(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRemoteStreamMediaObserver !=null)
                        mEnxRemoteStreamMediaObserver.onAckMuteRoom(info);
                }
            });
        }
    }

    private void triggerAcknowledgeUnMuteRoomForBreakoutRoom(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRemoteStreamMediaObserver !=null)
                        mEnxRemoteStreamMediaObserver.onAckUnmuteRoom(info);
                }
            });
        }
    }

    /**
     * trigger break out room connected event
     * @param info break out room success response
     */
    private void triggerBreakoutRoomConnect(final JSONObject info){
        // The handler is notified on the calling thread, before the UI-thread post. The
        // subscription reset below runs even when no breakout observer is set, unlike on
        // reconnect.
        if(breakoutRoomEventHandler != null)
            breakoutRoomEventHandler.onBreakoutRoomConnected(this,info);
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onConnectedBreakoutRoom(EnxRoom.this, info);
                    subscribedCount = 0;
                    subscriberStreamCount = 2;
                    subscribeAllStream(subscriberStreamCount, 0);
                }
            });
        }
    }

    /**
     * trigger join break out invitation request event
     * @param info invitation join request
     */
    private void triggerInvitationBreakoutRoom(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onInvitationForBreakoutRoom(info);
                }
            });
        }
    }

    /**
     * trigger break out room join event
     * @param info join breakout room event info
     */
    private void triggerBreakoutRoomJoining(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onBreakoutroomjoining(info);
                }
            });
        }
    }

    /**
     * trigger break out room user discoonect event
     * @param info user disconnect from breakout room
     */
    private void triggerBreakoutRoomUserDisconnected(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onUserDisconnectedFromBreakoutRoom(EnxRoom.this,info);
                }
            });
        }
    }

    /**
     * trigger break out room destroy event
     * @param info destroy breakout room info
     */
    private void triggerBreakoutRoomDestroyed(final JSONObject info){

        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxBreakoutRoomObserver != null)
                        mEnxBreakoutRoomObserver.onDestroyedBreakoutRoom(info);
                }
            });
        }
    }

    /**
     * trigger user allowed success event
     * @param info awaited user allowed success event
     */
    private void triggerUserAllowed(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRoomObserver != null)
                        mEnxRoomObserver.onAckForApproveAwaitedUser(info);
                }
            });
        }
    }

    /**
     * trigger user denied success event
     * @param info awaited user denied success event
     */
    private void triggerUserDenied(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRoomObserver != null)
                        mEnxRoomObserver.onAckForDenyAwaitedUser(info);
                }
            });
        }
    }

    /**
     * trigger user awaited event
     * @param info user awaited event info
     */
    private void triggerUserAwaited(final JSONObject info){
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxRoomObserver !=null)
                        mEnxRoomObserver.onUserAwaited(info);
                }
            });
        }
    }

    /**
     * this method is used to join aside room by requesting a token for it
     * @param jwt room ID of the aside room
     * @param asideRoomObserver aside room observer
     */
    public void joinAsideRoom (String jwt, EnxAsideRoomObserver asideRoomObserver){
        mEnxAsideRoomObserver = asideRoomObserver;

        // Only a null value is rejected here, with error 5128. The token comes back asynchronously
        // in onAckCreateTokenForAsideRoom.
        if (jwt != null) {
            enxSignaling.createTokenForAsideRoom(jwt);
        } else
            reportEventError("Invalid roomID", 5128, "Please share the valid roomID");
    }

    @Override
    public void onAckCreateTokenForAsideRoom(Object... args) {
        try {
            // Empty args cause an exception here. That exception is caught below and reported as
            // error 5129, the same as a null first argument.
            Object obj = args[0];
            if (obj != null) {
                JSONObject jsonObject = (JSONObject) obj;
                // A response without a "result" key is ignored, and no error is reported.
                if (jsonObject.has("result")) {
                    if (jsonObject.getInt("result") == 0) {
                        String str = jsonObject.optString("token");
                        // The aside room is built once, from the stream, factory and sources held
                        // at that moment. Later tokens reuse that instance unless setAsideRoom
                        // replaces it.
                        if (mergeRoom == null) {
                            mergeRoom = new EnxMergeRoom(mPublishStreamInfo, publishedStream, lMS, sFactory, audioSource, mVideoSource);
                        }
                        mergeRoom.asideRoomObserver = mEnxAsideRoomObserver;
                        mergeRoom.joinAsideRoom(mActivity, str, mRoomoInfo, mEnxRoomObserver, mEnxStreamObserver);
                    } else {
                        // A non-zero result is passed through with the server's own code and
                        // message.
                        reportEventError(jsonObject.optString("msg"), jsonObject.optInt("result"), jsonObject.optString("msg"));
                    }
                }
            } else {
                reportEventError("Failed to generate token", 5129, "Failed to generate token");
            }
        } catch (Exception e) {
            reportEventError("Failed to generate token", 5129, "Failed to generate token");
            mEnxUtilityManager.d(EnxConstant.LogId, "failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * this method is used to set the aside room reference
     * @param enxMergeRoom aside room
     */
    protected void setAsideRoom(EnxMergeRoom enxMergeRoom) {
        // This replaces the instance that onAckCreateTokenForAsideRoom would otherwise create and
        // reuse. The child room takes the aside observer that the parent was given.
        mergeRoom = enxMergeRoom;
        mEnxAsideRoomObserver = enxMergeRoom.asideRoomObserver;
    }

    //Called While Publishing the Stream
    protected EnxStream setUpPublishInfo(JSONObject JSONObject, EnxStream publishingStream, MediaStream mediaStream,PeerConnectionFactory peerConnectionFactory,AudioSource audioSrc,VideoSource vidSource) {
        try {
            mPublishStreamInfo = JSONObject;

            // Each argument replaces the stored value only when it is non-null, so a null argument
            // keeps the value from an earlier publish.
            if(publishingStream != null)
                publishedStream = publishingStream;

            if(peerConnectionFactory != null)
                sFactory = peerConnectionFactory;

            if(mediaStream != null)
                lMS = mediaStream;

            if(audioSrc != null)
                audioSource = audioSrc;

            // With no video source, video tracks are removed from whichever stream lMS holds,
            // which may be one kept from an earlier call.
            if(vidSource != null){
                mVideoSource = vidSource;
            }else {
                if(lMS.videoTracks.size() > 0)
                    lMS.videoTracks.clear();
            }

            // Check if it is chat only room return
            if (isChatOnly)
                return null;

            // Without an activity there is no context for permissions or signalling, so nothing is
            // published.
            if (mActivity == null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "LocalStream context error ");
                return null;
            }

            // Signalling is created once and reused on later publishes.
            if (enxSignaling == null) {
                enxSignaling = new EnxSignaling(this, mActivity, this);
            }
            // Both permissions are read before the configuration is parsed, so the branches below
            // compare the same snapshot.
            int res = PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.CAMERA);
            int rec = ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);

            mEnxUtilityManager.d(EnxConstant.LogId,"Publish Stream Info" + JSONObject);

            // A rejected configuration still marks subscribedDone before returning null.
            if (!checkTypeValue(JSONObject)) {
                reportEventError("Invalid Stream Configuration", 5016, "Failed to public Stram with invalid stream configuration parameter");
                subscribedDone = true;
                return null;
            }

            try {

                //Getting Room Configurations from Publishing Stream Info
                if (JSONObject.has("audioOnlyMode")) {
                    isAudioOnlyRoom = JSONObject.getBoolean("audioOnlyMode");
                } else {
                    isAudioOnlyRoom = false;
                }
                if (JSONObject.has("audio")) {
                    mAudio = JSONObject.getBoolean("audio");
                } else {
                    mAudio = true;
                }
                if (JSONObject.has("video")) {
                    mVideo = JSONObject.getBoolean("video");
                } else {
                    mVideo = true;
                }

                if (JSONObject.has("data")) {
                    mData = JSONObject.getBoolean("data");
                } else {
                    mData = true;
                }
                // Granted permissions decide whether publishing goes on; a missing one returns
                // null except where video alone can be dropped.
                if (mAudio && mVideo) {
                    if (res != PermissionChecker.PERMISSION_GRANTED && rec != PermissionChecker.PERMISSION_GRANTED) {

                        reportErrorEventLogs("5017", "event_media_access_denied", "permission denied");
                        setEnxStreamEventError("Camera & Microphone Access denied", 5017, "Failed to get Camera and Microphone Access to initiate local stream");
                        return null;// Missing permissions cannot proceed.

                    } else if (rec != PermissionChecker.PERMISSION_GRANTED) {

                        reportErrorEventLogs("5017", "event_media_access_denied", "audio permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019, "Failed to get Microphone Access. Session may not conitnue");
                        return null;// Missing permissions cannot proceed.

                    } else if (res != PermissionChecker.PERMISSION_GRANTED) {

                        reportSuccessEventLogs("0000", "event_audio_device_access_success", "Mice premission Given");
                        reportErrorEventLogs("5017", "event_media_access_denied", "video permission denied");
                        setEnxStreamEventError("Camera  Access denied", 5018, "Failed to get Camera Access. Stream may continue with Audio only");
                        mVideo = false;
                    } else if (res != PermissionChecker.PERMISSION_GRANTED && rec == PermissionChecker.PERMISSION_GRANTED) {
                        reportSuccessEventLogs("0000", "event_video_device_access_success", "Camera premission Given");
                    } else {
                        reportSuccessEventLogs("0000", "event_media_access_success", "Media premission Given");
                    }

                } else if (!mAudio && mVideo) {
                    if (res != PermissionChecker.PERMISSION_GRANTED) {
                        reportErrorEventLogs("5017", "event_media_access_denied", "video permission denied");
                        setEnxStreamEventError("Camera  Access denied", 5018, "Failed to get Camera Access to initiate local stream");
                        return null;
                    }
                } else if (mAudio && !mVideo) {
                    if (rec != PermissionChecker.PERMISSION_GRANTED) {

                        reportErrorEventLogs("5017", "event_media_access_denied", "permission denied");
                        setEnxStreamEventError("Microphone  Access denied", 5019, "Failed to get Microphone Access. Session may not conitnue");
                        return null;// Missing permissions cannot proceed.
                    }
                } else if (!mAudio && !mVideo) {
                    return null;
                }

                if (JSONObject.has("audioMuted")) {
                    mAudioMuted = JSONObject.getBoolean("audioMuted");
                } else {
                    mAudioMuted = false;
                }
                // videoMuted is honoured only when a video source is held; otherwise video starts
                // unmuted.
                if (JSONObject.has("videoMuted") && mVideoSource != null) {
                    mVideoMuted = JSONObject.getBoolean("videoMuted");
                } else {
                    mVideoMuted = false;
                }
                JSONObject mVideoSizeCriteria = null;
                if (JSONObject.has("videoSize")) {
                    mVideoSizeCriteria = JSONObject.getJSONObject("videoSize");
                }

                if (mVideoSizeCriteria != null) {
                    if (mVideoSizeCriteria.has("minWidth")) {
                        mMinWidth = mVideoSizeCriteria.getInt("minWidth");
                    } else {
                        mMinWidth = 320;
                    }
                    if (mVideoSizeCriteria.has("minHeight")) {
                        mMinHeight = (mVideoSizeCriteria.getInt("minHeight"));
                    } else {
                        mMinHeight = 180;
                    }
                    // Max width and height are read only while both are still 0, so the first
                    // publish fixes them and later calls keep them. With no videoSize at all, the
                    // first call gives 640x480.
                    if (mMaxWidth == 0 && mMaxHeight == 0) {
                        if (mVideoSizeCriteria.has("maxWidth")) {
                            mMaxWidth = (mVideoSizeCriteria.getInt("maxWidth"));
                        } else {
                            mMaxWidth = 640;
                        }
                        if (mVideoSizeCriteria.has("maxHeight")) {
                            mMaxHeight = (mVideoSizeCriteria.getInt("maxHeight"));
                        } else {
                            mMaxHeight = 480;
                        }
                    }
                } else {
                    mMinWidth = 320;
                    mMinHeight = 180;
                    if (mMaxWidth == 0 && mMaxHeight == 0) {
                        mMaxWidth = 640;
                        mMaxHeight = 480;
                    }
                }
                // A missing name leaves the publisher name empty rather than keeping an earlier
                // one.
                if (JSONObject.has("name"))
                    publisherName = JSONObject.getString("name");
                else
                    publisherName = "";

                if (JSONObject.has("isVideoResolution")) {
                    isVideoResolution = JSONObject.getBoolean("isVideoResolution");
                } else {
                    isVideoResolution = false;
                }

                if (JSONObject.has("framerate")) {
                    mFrameRate = JSONObject.getInt("framerate");
                    // A frame rate of 30 or more is replaced and reported as info 5088, not
                    // rejected. For example, 30 becomes 25, or 20 when isVideoResolution is true.
                    // Values below 30 are kept as given.
                    if (mFrameRate >= 30) {
                        if (isVideoResolution)
                            mFrameRate = 20;
                        else
                            mFrameRate = 25;

                        reportEventInfo("Invaid Frame Rate", 5088, "Failed to initiate stream with invalid Frame Rate. Max Frame Rate is 30");

                    }
                } else {
                    if (isVideoResolution)
                        mFrameRate = 20;
                    else
                        mFrameRate = 25;
                }
                if (JSONObject.has("maxVideoLayers")) {
                    mMaxVideoLayers = JSONObject.getInt("maxVideoLayers");
                } else {
                    mMaxVideoLayers = 0;
                }
                // More than 3 layers stops publishing with 5084. The default of 0 and any smaller
                // value pass.
                if (mMaxVideoLayers > 3) {
                    reportEventError("Invalid Video Layer", 5084, "Failed to initialize Local Stream with invalid Vider Valyer. Max Video Layer supported is 3");
                    return null;
                }

            } catch (JSONException je) {
                mEnxUtilityManager.d(EnxConstant.LogId, "Parsing Publish Stream Info error" + je.getMessage());
                je.printStackTrace();
            }
            // The stream gets the current media stream, and eventState is created if no earlier
            // call made it.
            publishedStream.setMedia(lMS);
            if (eventState == null) {
                eventState = new JSONObject();
            }
        } catch (Exception ex) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Local Media Stream: " + ex.getMessage());
            ex.printStackTrace();
        }
        // Any early return gives null. Otherwise this is the stored stream, which may come from an
        // earlier call when publishingStream was null. Exceptions caught above also end here.
        return publishedStream;
    }

    /**
     * The merge room is told on the calling thread. The observer and the re-subscribe run later on
     * the UI thread.
     */
    private void triggerAsideRoomConnect(JSONObject json){
        if(mergeRoom != null){
            mergeRoom.onAsideRoomConnected(json);
        }

        // Without an activity the callback and the re-subscribe are skipped.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxAsideRoomObserver != null)
                        mEnxAsideRoomObserver.onJoinedAsideRoom(EnxRoom.this,roomMetadata);

                    // The subscribe counters are reset before subscribing: count starts at 0 and
                    // the target is 2.
                    subscribedCount = 0;
                    subscriberStreamCount = 2;
                    subscribeAllStream(subscriberStreamCount, subscribedCount);
                }
            });
        }

    }

    private void asideRoomDisconnected(){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxAsideRoomObserver != null)
                        mEnxAsideRoomObserver.onDisconnectedAsideRoom(getJsonObject("Aside Room disconnected"));
                }
            });
        }

    }

    /**
     * Errors thrown by the observer are caught so the UI thread keeps running.
     */
    private void asideRoomError(){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mEnxAsideRoomObserver != null)
                            mEnxAsideRoomObserver.onFailedAsideRoom(getJsonObject("Failed to connect with aside room"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The event reaches the switch-room observer only while an activity is set.
     */
    private void triggerRoomSwitched(JSONObject json){
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mEnxSwitchRoomObserver != null)
                        mEnxSwitchRoomObserver.onRoomModeSwitched(json);
                }
            });
        }
    }

    /**
     * A null request is ignored without any report. A request without urlDetails gets 5138.
     */
    public void startLiveRecording(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("urlDetails") && jsonObject.getJSONObject("urlDetails") != null) {
                    // The checks run in this order: connected, not chat-only, moderator,
                    // subscription allows live recording. The first one that fails reports its
                    // error and ends the call.
                    if (!isConnected()) {
                        reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                        return;
                    }
                    if (isChatOnly) {
                        reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                        return;
                    }
                    if (!getRole().equalsIgnoreCase("moderator")) {
                        reportEventError("Unauthorized Access", 5003, "A User with participant role is not authorized to Start liverecording");
                        return;
                    }
                    // A subscription that is missing or lacks live_recording is treated like one
                    // that turns it off: error 1150.
                    if (subscriptionJsonObject != null && subscriptionJsonObject.has("live_recording")) {
                        if (subscriptionJsonObject.getBoolean("live_recording")) {
                            // Start goes ahead only when the state key is missing or holds the
                            // idle value "startliverecording".
                            if (eventState.has("startliverecording") && !eventState.getString("startliverecording").equalsIgnoreCase("startliverecording")) {
                                if (eventState.getString("startliverecording").equalsIgnoreCase("startliverecordingInProgress")) {
                                    reportEventError("You have already started live streaming.", 5122, "Start liverecording is in progress. Retrying to start liverecording is illegible");
                                    return;
                                }
                                if (eventState.getString("startliverecording").equalsIgnoreCase("startliverecordingStarted")) {
                                    reportEventError("Live Recording has already started.", 5139, "liverecording has already running. Retrying to start liverecording is illegible");
                                    return;
                                }
                            } else {
                                // The state becomes in-progress before the request is sent, so a
                                // repeat call gets 5122 until the acknowledgement arrives.
                                eventState.put("startliverecording", "startliverecordingInProgress");
                                JSONObject rtmpDetails = new JSONObject();
                                rtmpDetails.put("rtmpUrl", "");
                                // The request is sent with an rtmpDetails object added to the
                                // caller's JSON, which changes the caller's object.
                                jsonObject.put("rtmpDetails", rtmpDetails);
                                enxSignaling.startLiveRecording(jsonObject);
                            }
                        } else {
                            reportEventError("Feature not supported", 1150, "Current Subscription doesn't support Live recording ");
                            reportErrorEventLogs("1150", "event_start_live_recording_failed", "Start Live Recording  failed", "Not supported");
                        }
                    } else {
                        reportEventError("Feature not supported", 1150, "Current Subscription doesn't support Live recording ");
                        reportErrorEventLogs("1150", "event_start_live_recording_failed", "Start Live Recording  failed", "Not supported");
                    }
                } else {
                    reportEventError("Invalid liverecording Configuration", 5138, "Failed to start liverecording with invalid configuration parameter passed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopLiveRecording() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return;
            }
            if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Audio Video methods are not available in a Chat-Only Room");
                return;
            }
            if (!getRole().equalsIgnoreCase("moderator")) {
                reportEventError("Unauthorized Access", 5003, "A User with participant role is not authorized to stop liverecording");
                return;
            }
            if (subscriptionJsonObject != null && subscriptionJsonObject.has("live_recording")) {
                if (subscriptionJsonObject.getBoolean("live_recording")) {
                    // Stop needs a recorded state other than idle. A start still in progress is
                    // refused with 5149.
                    if (eventState.has("startliverecording") && !eventState.getString("startliverecording").equalsIgnoreCase("startliverecording")) {
                        if (eventState.getString("startliverecording").equalsIgnoreCase("startliverecordingInProgress")) {
                            reportEventError("Trying to stop liverecording is not permitted when start liverecording is in progress", 5149, "Start liverecording is in progress. To stop liverecording is illegible");
                            return;
                        }
                        if (eventState.getString("startliverecording").equalsIgnoreCase("stopliverecordingInProgress")) {
                            reportEventError("Request to stop liveRecording is already in progress", 5150, "Stop liverecording is in progress. Retrying to stop liverecording is illegible");
                            return;
                        }
                        // The state is set before the request goes out, so a second stop gets 5150
                        // until the acknowledgement.
                        eventState.put("startliverecording", "stopliverecordingInProgress");
                        enxSignaling.stopLiveRecording();
                    } else {
                        reportEventError("Trying to stop live recording before starting is not permitted", 5140, "Liverecording is not running in room. To Stop liverecording is illegible");
                    }
                } else {
                    reportEventError("Feature not supported", 1150, "Current Subscription doesn't support Live recording ");
                    reportErrorEventLogs("1150", "event_start_live_recording_failed", "Stop Live Recording  failed", "Not supported");
                }
            } else {
                reportEventError("Feature not supported", 1150, "Current Subscription doesn't support Live recording ");
                reportErrorEventLogs("1150", "event_start_live_recording_failed", "Stop Live Recording  failed", "Not supported");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeLiveRecordingStart(Object... args) {
        try {
                // The payload is the first argument when present, otherwise the second; it must be
                // a JSONObject or the call is only logged.
                if(args[0] != null){
                    trigerStartLiveRecordingACK((JSONObject) args[0]);
                }else {
                    trigerStartLiveRecordingACK((JSONObject) args[1]);
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void trigerStartLiveRecordingACK(JSONObject jsonObject){
        JSONObject responseObject = null;
        try {
            if (jsonObject.has("status")){
                responseObject = jsonObject.getJSONObject("status");
                if(responseObject.has("resultCode")){
                    // Result code 0 or 7014 marks recording as started; any other code or a
                    // missing code returns to idle so start can be tried again. Without a status
                    // object the state is left as it is. The app is notified in every case.
                    if(responseObject.getInt("resultCode") == 0 || responseObject.getInt("resultCode") == 7014){
                        eventState.put("startliverecording", "startliverecordingStarted");
                    }else{
                        eventState.put("startliverecording", "startliverecording");
                    }
                }else{
                    eventState.put("startliverecording", "startliverecording");
                }
            }
            triggerAcknowledgeLiveRecordingStartInRoom(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeLiveRecordingStop(Object... args) {
        try {
            if(args[0] != null){
                trigerStoptLiveRecordingACK((JSONObject) args[0]);
            }else {
                trigerStoptLiveRecordingACK((JSONObject) args[1]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void trigerStoptLiveRecordingACK(JSONObject jsonObject){
        JSONObject responseObject = null;
        try {
            if (jsonObject.has("status")){
                responseObject = jsonObject.getJSONObject("status");
                if(responseObject.has("resultCode")){
                    // Result code 0 or 7014 returns to idle; anything else puts the state back to
                    // started, so stop can be sent again.
                    if(responseObject.getInt("resultCode") == 0 || responseObject.getInt("resultCode") == 7014){
                        eventState.put("startliverecording", "startliverecording");
                    }else{
                        eventState.put("startliverecording", "startliverecordingStarted");
                    }
                }else {
                    eventState.put("startliverecording", "startliverecordingStarted");
                }
            }
            triggerAcknowledgeLIveRecordingStopInRoom(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomLiveRecordingOn(JSONObject args) {
        try {
            triggerRoomLiveRecordingOn(args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomLiveRecordingOff(JSONObject args) {
        try {
            triggerRoomLiveRecordingOff(args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomLiveRecordingFailed(JSONObject args) {
        try {
            triggerRoomLiveRecordingFailed(args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomLiveRecordingUpdate(JSONObject args) {
        try {
            triggerRoomLiveRecordingUpdate(args);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveRecordingOn(JSONObject json){
        try {
            // Only a moderator's recording state follows room events, and only when the event type
            // matches; every role's observer is still notified.
            if(getRole().equalsIgnoreCase("moderator")) {
                if (json.optString("type").equalsIgnoreCase("room-live-recording-on"))
                    eventState.put("startliverecording", "startliverecordingStarted");
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mEnxLiveRecordingObserver != null)
                            mEnxLiveRecordingObserver.onRoomLiveRecordingOn(json);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void triggerRoomLiveRecordingOff(JSONObject json){
        try {
            // A moderator goes back to idle on this event, which lets a new start through.
            if(getRole().equalsIgnoreCase("moderator")) {
                if(json.optString("type").equalsIgnoreCase("room-live-recording-off"))
                    eventState.put("startliverecording", "startliverecording");
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mEnxLiveRecordingObserver != null)
                            mEnxLiveRecordingObserver.onRoomLiveRecordingOff(json);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void triggerRoomLiveRecordingFailed(JSONObject json){
        try {
            if(getRole().equalsIgnoreCase("moderator")) {
                // A failed recording resets a moderator's state to idle, like a stop.
                if(json.optString("type").equalsIgnoreCase("room-live-recording-failed"))
                    eventState.put("startliverecording", "startliverecording");
            }
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mEnxLiveRecordingObserver != null)
                            mEnxLiveRecordingObserver.onRoomLiveRecordingFailed(json);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates never change the recording state; they are only passed to the observer.
     */
    private void triggerRoomLiveRecordingUpdate(JSONObject json){
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mEnxLiveRecordingObserver != null)
                            mEnxLiveRecordingObserver.onRoomLiveRecordingUpdate(json);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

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
        // state is one of the three "started" values; a room that never shared has no such state.
        if (canvasJsonObject != null || screenSharedJsonObject != null || eventState.optString("annotations").equalsIgnoreCase("canvas_started") || eventState.optString("annotations").equalsIgnoreCase("screenshare_started") || eventState.optString("annotations").equalsIgnoreCase("annotations_started")) {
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
            // unsubscribing. Once the request is sent, the state reads as unsubscribing.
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
            eventState.put("subscribePageVideo", "UnSubscribePageVideoProgress");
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

    @Override
    public void onACKSubscribePageVideo(Object... args) {
        try {
            // Each signaling callback uses the first argument when it is non-null and otherwise
            // the second. Fewer arguments, or a payload that is not a JSONObject, throws here, and
            // the exception is only printed.
            if (args[0] != null) {
                trigerSubscribePageVideoACK((JSONObject) args[0]);
            } else {
                trigerSubscribePageVideoACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerSubscribePageVideoACK(JSONObject json) {
        try {
            // A result of 0 marks page video as subscribed. Any other result resets the state so a
            // subscribe can be tried again.
            if (json.getInt("result") == 0) {
                eventState.put("subscribePageVideo", "SubscribedPageVideo");
            } else {
                eventState.put("subscribePageVideo", "subscribePageVideo");
            }
            // eventState has already been updated at this point, so it changes even when there is
            // no activity and no observer is told.
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The observer is read when the Runnable runs on the UI thread. An
                        // observer cleared before then receives no callback.
                        if (mEnxPageTalkerOptionsObserver != null) {
                            mEnxPageTalkerOptionsObserver.onACKSubscribePageVideo(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onACKUnsubscribePageVideo(Object... args) {
        try {
            if (args[0] != null) {
                trigerUnsubscribePageVideoACK((JSONObject) args[0]);
            } else {
                trigerUnsubscribePageVideoACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerUnsubscribePageVideoACK(JSONObject json) {
        try {
            // This is the inverse of the subscribe ack: success returns to the unsubscribed value,
            // failure keeps the subscribed one.
            if (json.getInt("result") == 0) {
                eventState.put("subscribePageVideo", "subscribePageVideo");
            } else {
                eventState.put("subscribePageVideo", "SubscribedPageVideo");
            }
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxPageTalkerOptionsObserver != null) {
                            mEnxPageTalkerOptionsObserver.onACKUnsubscribePageVideo(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onACKGetPageVideo(Object... args) {
        try {
            if (args[0] != null) {
                trigerGetPageVideoACK((JSONObject) args[0]);
            } else {
                trigerGetPageVideoACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerGetPageVideoACK(JSONObject json) {
        // Getting the page video list only forwards the ack. It does not touch eventState.
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxPageTalkerOptionsObserver != null) {
                            mEnxPageTalkerOptionsObserver.onACKGetPageVideo(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageTalkerList(Object... args) {
        try {
            if (args[0] != null) {
                trigerGetPageVideo((JSONObject) args[0]);
            } else {
                trigerGetPageVideo((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerGetPageVideo(JSONObject object) {
        try {
            object.getJSONObject("clientsList").length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null stops transcription callbacks. Acks still update eventState.
     */
    public void setmEnxTranscriptionObserver(EnxTranscriptionObserver mEnxTranscriptionObserver) {
        this.mEnxTranscriptionObserver = mEnxTranscriptionObserver;
    }

    public void startLiveTranscription(String language) {
        try {
            if (checkTranscriptionEvent()) {
                JSONObject object = new JSONObject();
                // The language key is sent only for a non-empty value. With null or an empty
                // string the request carries no language.
                if (language != null && language.length() > 0) {
                    object.put("language", language);
                }
                // The state is set to in progress before sending, so a repeated call is rejected
                // with 5150 until the ack arrives.
                eventState.put("startLiveTranscription", "startLiveTranscriptionInProgress");
                enxSignaling.startLiveTranscription(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLiveTranscriptionForRoom(String language) {
        try {
            if (checkTranscriptionEvent()) {
                JSONObject object = new JSONObject();
                // The room flag is the only difference from startLiveTranscription. Both share the
                // same state key, so only one of them can be in flight at a time.
                object.put("room", true);
                if (language != null && language.length() > 0) {
                    object.put("language", language);
                }
                eventState.put("startLiveTranscription", "startLiveTranscriptionInProgress");
                enxSignaling.startLiveTranscription(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in a fixed order: connection first, then chat-only room, then transcription
     * state. Only the first failing check is reported. This returns true only when the key is
     * absent or holds the idle value.
     */
    private boolean checkTranscriptionEvent() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
                return false;
            } else if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Get page video methods is not available in a Chat-Only Room");
                return false;
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("startLiveTranscriptionInProgress")) {
                reportEventError("Request to start live transcription is already in progress.", 5150, "start live transcription is in progress. Retrying to start live transcription is illegible.");
                return false;
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("stopLiveTranscriptionInProgress")) {
                reportEventError("Request to stop live transcription is already in progress.", 5151, "stop live transcription is in progress. Retrying to start live transcription is illegible.");
                return false;
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("startedLiveTranscription")) {
                reportEventError("live transcription is already running in room.", 5152, "live transcription is already running in room. Retrying to start live transcription is illegible.");
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void stopLiveTranscription() {
        try {
            if (!isConnected()) {
                reportEventError("Room is not connected", 5086, "End-Point application is not connected to a Room");
            } else if (isChatOnly) {
                reportEventError("This operation is not permitted in chat only room.", 5097, "Get page video methods is not available in a Chat-Only Room");
            } else if (!eventState.has("startLiveTranscription") || eventState.getString("startLiveTranscription").equalsIgnoreCase("startLiveTranscription")) {
                reportEventError("you have not started Live Transcription in room.", 5153, "Before  started Live Transcription in room. Stop Live Transcription is illegible.");
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("startLiveTranscriptionInProgress")) {
                reportEventError("Request of start live transcription is in progress.", 5154, "Start live transcription is in progress. Retrying to Stop live transcription is illegible.");
            } else if (eventState.has("startLiveTranscription") && eventState.getString("startLiveTranscription").equalsIgnoreCase("stopLiveTranscriptionInProgress")) {
                reportEventError("Request to stop live transcription is already in progress.", 5155, "stop live transcription is in progress. Retrying to stop live transcription is illegible.");
            } else {
                // The state is marked before the request goes out. A second stop during the round
                // trip then gets 5155 instead of sending again. The stop ack sets the state back.
                eventState.put("startLiveTranscription", "stopLiveTranscriptionInProgress");
                enxSignaling.stoptLiveTranscription();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onACKStartLiveTranscription(Object... args) {
        try {
            if (args[0] != null) {
                trigerStartLiveTranscriptionACK((JSONObject) args[0]);
            } else {
                trigerStartLiveTranscriptionACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerStartLiveTranscriptionACK(JSONObject json) {
        try {
            // A result of 0 means success. On failure the state drops back to idle so that start
            // can be called again.
            if (json.getInt("result") == 0) {
                eventState.put("startLiveTranscription", "startedLiveTranscription");
            } else {
                eventState.put("startLiveTranscription", "startLiveTranscription");
            }
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onACKStartLiveTranscription(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onACKStoptLiveTranscription(Object... args) {
        try {
            if (args[0] != null) {
                trigerStopLiveTranscriptionACK((JSONObject) args[0]);
            } else {
                trigerStopLiveTranscriptionACK((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerStopLiveTranscriptionACK(JSONObject json) {
        try {
            // A successful stop returns the state to idle. A failed stop leaves it as
            // startedLiveTranscription so that stop can be retried.
            if (json.getInt("result") == 0) {
                eventState.put("startLiveTranscription", "startLiveTranscription");
            } else {
                eventState.put("startLiveTranscription", "startedLiveTranscription");
            }
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onACKStopLiveTranscription(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranscriptionEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerTranscriptionEvents((JSONObject) args[0]);
            } else {
                trigerTranscriptionEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transcription events carry no state. They are only forwarded.
     */
    private void trigerTranscriptionEvents(JSONObject json) {
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onTranscriptionEvents(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomTranscriptionOnEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerRoomTranscriptionOnEvents((JSONObject) args[0]);
            } else {
                trigerRoomTranscriptionOnEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerRoomTranscriptionOnEvents(JSONObject json) {
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onRoomTranscriptionOn(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomTranscriptionOffEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerRoomTranscriptionOffEvents((JSONObject) args[0]);
            } else {
                trigerRoomTranscriptionOffEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerRoomTranscriptionOffEvents(JSONObject json) {
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onRoomTranscriptionOff(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelfTranscriptionOnEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerSelfTranscriptionOnEvents((JSONObject) args[0]);
            } else {
                trigerSelfTranscriptionOnEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerSelfTranscriptionOnEvents(JSONObject json) {
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onSelfTranscriptionOn(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelfTranscriptionOffEvents(Object... args) {
        try {
            if (args[0] != null) {
                trigerSelfTranscriptionOffEvents((JSONObject) args[0]);
            } else {
                trigerSelfTranscriptionOffEvents((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerSelfTranscriptionOffEvents(JSONObject json) {
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxTranscriptionObserver != null) {
                            mEnxTranscriptionObserver.onSelfTranscriptionOff(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null stops HLS callbacks.
     */
    public void setEnxHlsObserver(EnxHlsStreamObserver enxHlsObserver) {
        this.enxHlsObserver = enxHlsObserver;
    }

    @Override
    public void onHLSStreamingNotification(Object... args) {
        try {
            if (args[0] != null) {
                trigerHLSStreamingNotification((JSONObject) args[0]);
            } else {
                trigerHLSStreamingNotification((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHLSStreamingNotificationToPublisher(Object... args) {
        try {
            if (args[0] != null) {
                trigerHLSStreamingNotificationToPublisher((JSONObject) args[0]);
            } else {
                trigerHLSStreamingNotificationToPublisher((JSONObject) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerHLSStreamingNotification(JSONObject json) {
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enxHlsObserver != null) {
                            JSONObject object;
                            try {
                                // A payload without "type" produces no callback. Any type other
                                // than started, waiting or failed is reported as stopped.
                                if (json.has("type")) {
                                    String type = json.optString("type");
                                    if (type.equalsIgnoreCase("hls-started")) {
                                        // optJSONObject returns null when "data" is missing or is
                                        // not an object, so observers can receive null.
                                        object = json.optJSONObject("data");
                                        enxHlsObserver.onHlsStarted(object);
                                    } else if (type.equalsIgnoreCase("hls-waiting")) {
                                        object = json.optJSONObject("data");
                                        enxHlsObserver.onHlsWaiting(object);
                                    } else if (type.equalsIgnoreCase("hls-failed")) {
                                        object = json.optJSONObject("data");
                                        enxHlsObserver.onHlsFailed(object);
                                    } else {
                                        object = json.optJSONObject("data");
                                        enxHlsObserver.onHlsStopped(object);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trigerHLSStreamingNotificationToPublisher(JSONObject json) {
        try {
            if (mActivity != null) {
                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enxHlsObserver != null) {
                            // Every notification to the publisher is reported as started, and the
                            // whole payload is passed rather than its "data" field.
                            enxHlsObserver.onHlsStarted(json);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns true only when width is strictly greater than height. For example, 720 by 1280
     * (height, width) gives true, while a square 720 by 720 gives false. Note that height is the
     * first parameter.
     */
    private boolean checkAvailableStream(int height, int width) {
        boolean recordingAvailable = false;
        if (width > height) {
            recordingAvailable = true;
        }
        return recordingAvailable;
    }

    private void setPublisherResolution() {
    }
    /**
     * Drives one stream's offer exchange. It creates the offer once ICE is ready, applies it,
     * sends it on the channel's socket event, and handles the server's ack.
     */
    private class VCXSdpObserver implements SdpObserver {
        final EnxStream mStream;
        SessionDescription mLocalSdp = null;
        boolean mIsPublish = false;
        String mSignalChannel = "subscribe";
        boolean mIceReady = false;

        VCXSdpObserver(EnxStream stream, String channel) {
            mStream = stream;
            // The four publish-type channels set mIsPublish. Any other channel name is handled as
            // a subscribe.
            mIsPublish = channel.equalsIgnoreCase("publish") || channel.equalsIgnoreCase("annotation")|| channel.equalsIgnoreCase("canvas")|| channel.equalsIgnoreCase("screenshare");
            mSignalChannel = channel;
        }

        /**
         * False when no stream is attached.
         */
        public boolean isLocal() {
            return (mStream != null && mStream.isLocal());
        }

        public void iceReady() {
            mIceReady = true;
            startConnecting();
        }

        private void startConnecting() {
            // No offer is created without a peer connection and constraints, or after ICE has
            // closed.
            if (mStream.pc != null && mStream.sdpConstraints() != null && mStream.pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED)
                mStream.pc.createOffer(VCXSdpObserver.this, mStream.sdpConstraints());
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            if (mLocalSdp != null) return;
            // An offer created before iceReady() is applied but not kept, so onSetSuccess returns
            // early and nothing is signalled for it. Once kept, later offers are ignored by the
            // line above.
            if (mIceReady) mLocalSdp = sessionDescription;
            if (mStream.getId().equalsIgnoreCase("")) {
                int maxLayers = mMaxVideoLayers;
            }

            // The SDP is rewritten with the server's video bandwidth cap before it is stored and
            // applied, so the local description and the stored copy match.
            SessionDescription updatedSdp = modifySDP(sessionDescription,null,String.valueOf(mServerMaxVideoBW));



            // Keyed by the stream id current at this moment. Before a publish ack this is the
            // client-side id, not the server one.
            LocalSDPHashMap.put(mStream.getId(),updatedSdp);
            // The local description is not applied once ICE has failed, though the rewritten SDP
            // is still stored above.
            if(mStream.pc != null && mStream.pc.iceConnectionState() != PeerConnection.IceConnectionState.FAILED){
                mStream.pc.setLocalDescription(VCXSdpObserver.this, updatedSdp);
            }

        }

        @Override
        public void onSetSuccess() {
            // onSetSuccess fires for both local and remote sets. With no offer kept there is
            // nothing to send. With a remote description already present, this call came from
            // applying the answer, so the offer must not be sent again.
            if (mLocalSdp == null) return;
            if (mStream.pc.getRemoteDescription() == null) {
                mEnxUtilityManager.d(EnxConstant.LogId,"onSetSuccess for sending local description"+mStream.getId());
                sendLocalDescription();
            }
        }

        @Override
        public void onCreateFailure(String s) {
            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#onCreateFailure: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            // Any failed set marks the subscribe phase as done. The report prefers the local
            // description and names the remote one only when no local one exists.
            subscribedDone = true;
            if(mStream.pc != null && mStream.pc.getLocalDescription() != null){
                reportErrorEventLogs("0000", "event_set_local_description",
                        "Failed to setting local description", mStream.pc.getLocalDescription().type, mStream.pc.getLocalDescription().description);
            }else if(mStream.pc != null && mStream.pc.getRemoteDescription() != null){
                reportErrorEventLogs("0000", "event_set_remote_description",
                        "Failed to setting remote description", mStream.pc.getRemoteDescription().type, mStream.pc.getRemoteDescription().description);
            }
            mEnxUtilityManager.d(EnxConstant.LogId,"#onSetSdpObserverFailure: "+mStream.getId()+": " + s);
        }


        /**
         * One ack handler serves all channels and branches on mSignalChannel. Every
         * non-publish-type channel falls through to the subscribe branch.
         */
        private final Ack onAcknowledgeSDPPacket = new Ack() {
            @Override
            public void call(Object... objects) {
                mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + objects.toString());

                if (mSignalChannel.equalsIgnoreCase("publish")) {
                    try{
                        JSONObject response = (JSONObject) objects[0];
                        String result = response.getString("result");
                        // Any result other than "0" reports 5013 and returns before mute states,
                        // the server id or the offer are applied.
                        if(!result.equalsIgnoreCase("0")){
                            subscribedDone = true;
                            if(enxSignaling != null){
                                enxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamPublishFailed(EnxRoom.this,sendNegotiatedCodec(),googRemoteAddress,googLocalAddress,externalIp));
                            }
                            reportEventError(response.optString("msg"), 5013, "Publishing Local Stream has failed");
                            return;
                        }
                        // Mute choices made before publishing are re-sent only after the server
                        // has accepted the stream.
                        if(mVideoMuted && enxSignaling != null){
                            enxSignaling.muteSelfVideo();
                        }
                        if (mAudio && mAudioMuted) {
                            eventState.put("self_mute_audio", "self_mute_audio");
                            publishedStream.muteAudio(false);
                        }
                        if(mAudioMuted && enxSignaling != null) {
                            enxSignaling.muteSelfAudio();
                        }
                        // getString throws if "id" is absent. The catch below then only logs it,
                        // and no offer is emitted.
                        localStreamID = response.getString("id");
                        if (mIsPublish) {
                            //Publish Success

                            publishedStream.setId(localStreamID);
                            mStream.setId(localStreamID);
                            // Media is attached only when the stream has none, so media already
                            // set on it is not replaced.
                            if (lMS != null && mStream.getMedia() == null) {
                                publishedStream.setMedia(lMS);
                                mStream.setMedia(lMS);
                            }
                            mLocalStream.put(localStreamID, mStream);
                            JSONObject msg = new JSONObject();
                            msg.put("streamId", localStreamID);
                            JSONObject docPointer = new JSONObject();
                            docPointer.put("type", "offer");
                            // Unlike the annotation, canvas and screen share branches, the publish
                            // offer is rewritten again with the bandwidth cap before it is sent.
                            docPointer.put("sdp", modifySDP(mLocalSdp, null,String.valueOf(mServerMaxVideoBW)).description);
                            msg.put("msg", docPointer);
                            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + localStreamID);
                            if(enxSignaling != null){
                                enxSignaling.emitEvent( "signaling_message",msg,null);
                            }
                            updateBitRate(mServerMaxVideoBW);
                        }

                    }catch (Exception e){
                        mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + e.getMessage());e.printStackTrace();
                    }
                }
                else if(mSignalChannel.equalsIgnoreCase("annotation")){
                    try {
                        JSONObject response = (JSONObject) objects[0];
                        String result = response.getString("result");
                        if(result.equalsIgnoreCase("0")){
                            String id = response.getString("id");
                            // Annotation, canvas and screen share all update canvasStream and use
                            // canvasMediaStream.
                            canvasStream.setId(id);
                            mStream.setId(id);
                            if (canvasMediaStream != null && mStream.getMedia() == null) {
                                canvasStream.setMedia(canvasMediaStream);
                                mStream.setMedia(canvasMediaStream);
                            }
                            mLocalStream.put(id, mStream);
                            JSONObject msg = new JSONObject();
                            msg.put("streamId", id);
                            JSONObject docPointer = new JSONObject();
                            docPointer.put("type", "offer");
                            docPointer.put("sdp", mLocalSdp.description);
                            msg.put("msg", docPointer);
                            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + localStreamID);
                            if(enxSignaling != null){
                            enxSignaling.emitEvent("signaling_message", msg, null);
                            }

                        }else {
                            // Failure is recorded under the "annotations" state key, as are the
                            // canvas and screen share failures. Canvas and screen share both
                            // report code 5110.
                            eventState.put("annotations", "annotations");
                            reportEventError("Failed to start Annotation", 5109, "Failed to publish annotation Stream");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(mSignalChannel.equalsIgnoreCase("canvas")){
                    try {
                        JSONObject response = (JSONObject) objects[0];
                        String result = response.getString("result");
                        if(result.equalsIgnoreCase("0")){
                            String id = response.getString("id");
                            canvasStream.setId(id);
                            mStream.setId(id);
                            if (canvasMediaStream != null && mStream.getMedia() == null) {
                                canvasStream.setMedia(canvasMediaStream);
                                mStream.setMedia(canvasMediaStream);
                            }
                            mLocalStream.put(id, mStream);
                            JSONObject msg = new JSONObject();
                            msg.put("streamId", id);
                            JSONObject docPointer = new JSONObject();
                            docPointer.put("type", "offer");
                            docPointer.put("sdp", mLocalSdp.description);
                            msg.put("msg", docPointer);
                            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + localStreamID);
                            if(enxSignaling != null){
                            enxSignaling.emitEvent("signaling_message", msg, null);
                            }

                        }else {
                            eventState.put("annotations", "annotations");
                            reportEventError("Failed to start Annotation", 5110, "Failed to publish annotation Stream");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(mSignalChannel.equalsIgnoreCase("screenshare")){
                    try {
                        JSONObject response = (JSONObject) objects[0];
                        String result = response.getString("result");
                        if(result.equalsIgnoreCase("0")){
                            String id = response.getString("id");
                            canvasStream.setId(id);
                            mStream.setId(id);

                            if (canvasMediaStream != null && mStream.getMedia() == null) {
                                canvasStream.setMedia(canvasMediaStream);
                                mStream.setMedia(canvasMediaStream);
                            }
                            mLocalStream.put(id, mStream);
                            JSONObject msg = new JSONObject();
                            msg.put("streamId", id);
                            JSONObject docPointer = new JSONObject();
                            docPointer.put("type", "offer");
                            docPointer.put("sdp", mLocalSdp.description);
                            msg.put("msg", docPointer);
                            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription#sendSDPSocket#Acknowledge: " + localStreamID);
                            if(enxSignaling != null){
                                enxSignaling.emitEvent("signaling_message", msg, null);
                            }

                        }else {
                            eventState.put("annotations", "annotations");
                            reportEventError("Failed to start Annotation", 5110, "Failed to publish annotation Stream");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    //////////////////////////////////////////////////////////////////////////////////////
                    ////////////////////////////Subscribe////////////////////////////////////////////////
                    //////////////////////////////////////////////////////////////////////////////////////
                    subscribedCount = subscribedCount+1;

                    // Subscribes go out in batches. When the ack count reaches the current batch
                    // end, the window grows by 2 and the next batch is requested. For example,
                    // with subscriberStreamCount 2, the second ack widens it to 4 and calls
                    // subscribeAllStream(4, 2).
                    if(subscriberStreamCount == subscribedCount) {
                        int  count = subscriberStreamCount;
                        subscriberStreamCount = subscriberStreamCount + 2;
                        subscribeAllStream(subscriberStreamCount, count);
                    }
                    // Once acks cover all active talkers, page talkers still pending are requested
                    // in one step. For example, with 3 active and 2 page talkers, the third ack
                    // sees 3 < 5 and widens the window by 2.
                    if(subscribedCount == totalActiveTalkerCount){
                        if (subscribedCount < (totalActiveTalkerCount + totalPageTalkerCount)){
                            int  count = subscriberStreamCount;
                            subscriberStreamCount = subscriberStreamCount + totalPageTalkerCount;
                            subscribeAllStream(subscriberStreamCount, count);
                        }

                        subscribedDone = true;

                        // The readiness check runs only if a timer already exists. After 30000 ms
                        // on the timer thread, it cancels and clears the timer if every stream
                        // reported ready, and otherwise reports this stream as failed.
                        if(subscribeReadyTimer != null){
                            subscribeReadyTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if(subscribedReady == streams.length()){
                                        if (subscribeReadyTimer != null) {
                                            subscribeReadyTimer.cancel();
                                            subscribeReadyTimer = null;
                                        }
                                    }else {
                                        subscribeFailed();
                                    }
                                }
                            }, 30000);
                        }
                    }

                    // A missing or null ack payload counts as a failure, the same as a non-"0"
                    // result.
                    if (objects != null && objects.length > 0 && objects[0] != null) {
                        JSONObject response = (JSONObject) objects[0];
                        try {
                            String result = response.getString("result");
                            if(result.equalsIgnoreCase("0")){
                                mEnxUtilityManager.d(EnxConstant.LogId,"Stream "+mStream.getId()+" subscribe acknowledged");
                            }
                           else {
                                subscribeFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                       subscribeFailed();
                    }

                }
            }
        };

        /**
         * Logs the failure to the server, raises error 5014, records {"fail": streamId} and
         * resends stream info. This can run both from a failed ack and from the 30 s readiness
         * timer.
         */
        private void subscribeFailed() {
            if(enxSignaling != null){
                enxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamSusbscribeFailed(EnxRoom.this,sendNegotiatedCodec(),mStream.getId(),googRemoteAddress,googLocalAddress,externalIp));
            }
            mEnxUtilityManager.d(EnxConstant.LogId,"Stream "+mStream.getId()+" subscribed failed");
            reportEventError("Failed to subscribe", 5014, "Subscribing to a Remote Stream has failed");

            JSONObject subFailed =new JSONObject();
            try {
                subFailed.put("fail", mStream.getId());
                subscribeSuccessOrFailedStream.add(subFailed);
                sendStreamInfoToSignalingServer(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        void sendLocalDescription() {
            JSONObject obj;
            // Only publish-type offers carry "media_engine". A null offer sends nothing.
            if(mIsPublish){ // only add media engine to flow while publish
                obj = mStream.toJsonOffer("media_engine");
            } else {
                obj = mStream.toJsonOffer(null);
            }
            if(obj == null) return;

            mEnxUtilityManager.d(EnxConstant.LogId,"SdpObserver#sendLocalDescription; to: " + mSignalChannel + "; msg: " + obj);

            // Nothing is signalled while enxSignaling is null, and the ack handler then never
            // runs.
            if(enxSignaling != null){
                if(mSignalChannel.equalsIgnoreCase("publish") || mSignalChannel.equalsIgnoreCase("annotation")|| mSignalChannel.equalsIgnoreCase("canvas") || mSignalChannel.equalsIgnoreCase("screenshare")){
                    // Screen share offers carry shareMetadata only when share options were set.
                    // All four publish-type channels use the "publish" socket event.
                    if(mSignalChannel.equalsIgnoreCase("screenshare") && shareScreenOPtions != null){
                        try {
                            obj.put("shareMetadata",shareScreenOPtions);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    enxSignaling.sendSDPSocket("publish", obj, onAcknowledgeSDPPacket, "");
                }else {
                    enxSignaling.sendSDPSocket( "subscribe",obj, onAcknowledgeSDPPacket, "");
                }
            }

        }
    };

	public enum EnxCustomDataScope{
		user,
		owner,
		room,
		session
	}

    /* Monitor PC Connection Status*/
    private class MyPcObserver  implements PeerConnection.Observer {
        PeerConnection peerConnection;
        private final VCXSdpObserver mSdpObserver;
        private final EnxStream mDesc;
        private boolean isStartCall = false;
        private boolean isPublishing;
        public MyPcObserver(VCXSdpObserver observer, EnxStream desc, boolean isPublishing, PeerConnection peerConnection) {
            super();
            mSdpObserver = observer;
            mDesc = desc;
            this.isPublishing= isPublishing;
            this.peerConnection=peerConnection;
        }
        public VCXSdpObserver getSdpObserver() {
            return mSdpObserver;
        }
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            mEnxUtilityManager.d(EnxConstant.LogId,"onSignalingChange: Stream "+mDesc.getId()+ ":"+signalingState);
        }
        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceRemoveStream: Stream "+mDesc.getId()+ ":"+mediaStream);
        }
        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceGatheringState: Stream "+mDesc.getId()+ ":"+state);
            if ( state == PeerConnection.IceGatheringState.COMPLETE ) {
                mSdpObserver.iceReady();
            }
        }

        // On a failed ICE connection, reconnect the room or retry publishing/subscribing the stream.
        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceConnectionState: Stream "+mDesc.getId()+ ":"+state.toString());
            if(state==PeerConnection.IceConnectionState.FAILED||state==PeerConnection.IceConnectionState.DISCONNECTED){
                // Set for both FAILED and DISCONNECTED, although only FAILED leads to a reconnect
                // or retry.
                subscribedDone=true;
                if (state==PeerConnection.IceConnectionState.FAILED) {
                    // After a network switch, a failed stream reconnects the room at once and is
                    // not added to mFailedStreams.
                    if (isNetworkSwitch) {
                        Log.i("fdasds","g"+ mFailedStreams.size());
                        onReconnect("onIceConnectionChange", "Media connection failure");
                    } else {
                        mFailedStreams.add(mDesc);
                        Log.i("fdasds","g"+ mFailedStreams.size());
                        // The 2000 ms delay lets other streams that fail around the same time join
                        // mFailedStreams before the count is compared.
                        final Timer failureTimer = new Timer();
                        failureTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                failureTimer.cancel();
                                // Decides after the 2000 ms wait. If more streams failed than
                                // half the remote map's size, the whole room reconnects. Otherwise
                                // only this stream is retried. Example: 6 entries and 1 failure
                                // gives 3 < 1 false, so only that stream is retried.
                                if ((mRemoteStream.size() / 2)<mFailedStreams.size())
                                    onReconnect("onIceConnectionChange", "Media connection failure");
                                else {
                                    mFailedStreams.remove(mDesc);
                                    // An id longer than 4 characters is treated as a locally
                                    // published stream and re-published; shorter ids are
                                    // re-subscribed.
                                    if (mDesc.getId().length()>4)
                                        doPublish(mDesc, "publish");
                                    else
                                        doSubscribe(mDesc, "subscribe");
                                }
                            }
                        }, 2000);
                    }
                    reportErrorEventLogs("1145","event_ice_failed","IceConnectionState failed:","IceConnectionState: Stream "+mDesc.getId()+ ":"+state);
                }
            }
        }
        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceConnectionReceiving changed to: Stream "+mDesc.getId()+ ":"+receiving);
        }
        // Get Ice candidate
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            try {
                // A local candidate is only signalled; it is the far end's to add.
                mEnxUtilityManager.d(EnxConstant.LogId,"Sending Signaling_Message: Stream "+mDesc.getId()+ ": "+candidate.toString());
                JSONObject signalingMessage = new JSONObject();
                // A non-empty id must be numeric. parseInt throws otherwise, the catch below
                // swallows it, and this candidate is never sent.
                if(mSdpObserver.mStream.getId().equalsIgnoreCase("")){
                    signalingMessage.put("streamId", "");
                }else {
                    signalingMessage.put("streamId", Integer.parseInt(mSdpObserver.mStream.getId()));
                }
                JSONObject msgObject = new JSONObject();
                signalingMessage.put("msg", msgObject);
                msgObject.put("type", "candidate");

                JSONObject candidateObject = new JSONObject();
                msgObject.put("candidate", candidateObject);
                candidateObject.put("sdpMid", candidate.sdpMid);
                candidateObject.put("sdpMLineIndex", candidate.sdpMLineIndex);
                String candidateStr=candidate.toString();
                // Turns the "mid:index:" prefix of toString into an SDP attribute line. Example:
                // "audio:0:candidate:1 ..." becomes "a=candidate:1 ...". Only audio at index 0 and
                // video at index 1 are rewritten.
                if (candidateStr.contains("audio:0:")) {
                    candidateStr = candidateStr.replace("audio:0:", "a=");
                } else if (candidate.toString().contains("video:1:")) {
                    candidateStr = candidateStr.replace("video:1:", "a=");
                }
                candidateObject.put("candidate", candidateStr);
                if(enxSignaling !=null) {
                    // The acknowledgement carries nothing that is used here.
                    enxSignaling.sendSDPSocket("signaling_message", signalingMessage, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    }, "");
                }
                // The first candidate marks the call ready so signalling need not wait for
                // gathering to complete. iceReady can run again when gathering reaches COMPLETE.
                if (!isStartCall){
                    isStartCall=true;
                    mSdpObserver.iceReady();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            mEnxUtilityManager.d(EnxConstant.LogId,"IceCandidateRemoved: Stream "+mDesc.getId()+ ": "+iceCandidates.toString());
        }
        @Override
        public void onDataChannel(DataChannel dataChannel) {
            mEnxUtilityManager.d(EnxConstant.LogId,"DataChannel: Stream "+mDesc.getId()+ ": "+dataChannel);
        }
        // Local stream: report publish success; remote stream: attach media and notify.
        @Override
        public void onAddStream(MediaStream stream) {
            // The local branch reports publish success. The remote branch attaches the received
            // media to the subscribed stream.
            if (mSdpObserver.isLocal()){
                 if(mDesc!=null) {
                    reportSuccessEventLogs("0000","event_stream_publish_success","Published local stream success");
                    if (recorder!=null)
                         recorder.start();
                    isPublish =true;
                    // publishDone and the onPublishedStream callback happen only when a room
                    // observer is registered.
                    if (mEnxRoomObserver!=null) {
                        publishDone = true;
                        if (mActivity!=null)
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEnxRoomObserver.onPublishedStream(publishedStream);
                            }
                        });
                        // Advanced local options are applied at most once per room, however many
                        // times the local stream is added.
                        if (isAdvancedOptions && !isAdvanceOptionSetting) {
                            isAdvanceOptionSetting =true;
                            setLocalOptions();
                        }
                    }
                }
            }else if(mDesc!=null) {
                mDesc.setMedia(stream);
                mEnxUtilityManager.d(EnxConstant.LogId,"Subscriber added");
                triggerMediaAvailable(mDesc);
            }
         }
        @Override
        public void onRenegotiationNeeded() {
            mEnxUtilityManager.v(EnxConstant.LogId,"Renegotiation Needed");
        }
        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }
    }
}
