/*
 * Holds one stream, built by the constructor for a local publish or by parseJson from the server's
 * description. The room then sets its id, media and peer connection, and initLocal or initRemote
 * starts the offer whose request body toJsonOffer builds. Mute state is kept in step in three
 * places: the first track's enabled flag, the fields here, and the room's eventState keys
 * self_mute_audio and selfmutevideo. hardMuteAudioRemotely reads self_mute_audio back to decide
 * whether a released hard mute may reopen the audio. User mutes go to signaling and the observer,
 * while the notice methods only forward to the observer.
 */
package pelvania.Controller;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.VideoTrack;

/**
 * One stream of a room: the local camera, canvas, annotation or screen-share stream that this
 * client publishes, or a remote stream that it may subscribe to. It holds the stream's flags and
 * media, renders its first video track into its player view, and applies and reports mutes.
 */
public class EnxStream {
    /**
     * Room whose eventState the mute methods write; while it is null, setState does nothing and
     * the hard-mute audio check treats the user as not muted.
     */
    public EnxRoom enxRoom;
    /**
     * Set by initLocal or initRemote and cleared by onDestroyed and onDisable; removeTrack does
     * nothing while it is null.
     */
    public PeerConnection pc;
    /**
     * The last view given to attachRenderer, stored even when no track could be shown;
     * detachRenderer removes the sink from this view's renderer.
     */
    public EnxPlayerView mEnxPlayerView;
    /** True while the user has muted the video. */
    public boolean muteSelfVideo;
    /**
     * Set while the moderator holds this client's audio or video; while set, the user's own unmute
     * is refused with result 5063 or 5064.
     */
    public boolean hardMuteAudio, hardMuteVideo;
    /** On a moderator's stream: whether it has hard-muted audio or video that it has not released. */
    public boolean audioHardMutedByModerator, videoHardMutedByModerator;
    /** True while the audio is muted (the name is the room's). */
    public boolean mAudioActive;
    /**
     * True while video is sent; a user mute, a hard mute or audio-only mode makes it false, and it
     * starts as the inverse of videoMuted.
     */
    public boolean mVideoActive = true;
    /**
     * mClientId is the owner's client id, which parseJson fills from the server's clientId.
     */
    public String mClientId, mStreamLayout, mLayout;
    /**
     * Size bounds sent as videoDimensions in a publish request; for a remote stream parseJson
     * fills only the maxima and leaves the minima at 0.
     */
    public int mMinWidth, mMinHeight, mMaxWidth, mMaxHeight;

    /**
     * Not final because setId can replace it; toJsonOffer parses it as an integer for a subscribe.
     */
    private String mId;
    /**
     * Fixed media flags: toJsonOffer sends all five, and sdpConstraints reads mAudio and mVideo.
     */
    private final boolean mData, mVideo, mAudio, mScreen, mCanvas;
    private final String mCanvasType, mRecoverMode;
    /**
     * Never null, because the constructor puts an empty object in place of null; that lets
     * parseJson read name from it without a check.
     */
    private final JSONObject mAttributes;
    private final EnxSignaling mSignaling;
    private final EnxStreamObserver mObserver;
    /**
     * mLocal decides both the SDP direction and the shape of toJsonOffer; it starts false, so a
     * stream counts as remote until setLocal(true).
     */
    private boolean mLocal, mPinned, mAudioOnly;
    /**
     * Only its first audio track and first video track are ever rendered or muted.
     */
    private MediaStream mMedia;
    /**
     * These start as "" rather than null, and setReasonForMuteVideo keeps that by turning a null
     * reason into "".
     */
    private String mName = "", mMediaType = "", mReasonForMuteVideo = "", mVideoAspectRatio = "";
    private JSONObject mRemoteStreamJsonObject;
    /**
     * Set only when attachRenderer actually added a sink, so detachRenderer removes exactly that
     * sink and no other.
     */
    private VideoTrack mRenderedTrack;

    public EnxStream(String id, boolean data, boolean video, boolean audio, boolean screen, boolean canvas,
                     String canvasType, String recoverMode, int minWidth, int minHeight, int maxWidth, int maxHeight,
                     boolean audioMuted, boolean videoMuted, JSONObject attributes, EnxSignaling signaling, EnxStreamObserver observer) {
        mId = id;
        mData = data;
        mVideo = video;
        mAudio = audio;
        mScreen = screen;
        mCanvas = canvas;
        mCanvasType = canvasType;
        mRecoverMode = recoverMode;
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        // audioMuted is stored as it is because mAudioActive means muted; videoMuted is inverted
        // because mVideoActive means sending.
        mAudioActive = audioMuted;
        mVideoActive = !videoMuted;
        muteSelfVideo = videoMuted;
        mAttributes = attributes != null ? attributes : new JSONObject();
        mSignaling = signaling;
        mObserver = observer;
    }

    /** A remote stream as the server describes it: id, owner, flags and attributes; no media yet. */
    public static EnxStream parseJson(JSONObject json, EnxSignaling signaling, EnxStreamObserver observer) {
        JSONObject dimensions = json.optJSONObject("videoDimensions");
        // The id is null when the server sends none; a later toJsonOffer for this remote stream
        // then returns null, because parseInt fails on it.
        EnxStream stream = new EnxStream(json.has("id") ? json.optString("id") : null, json.optBoolean("data"), json.optBoolean("video"),
                json.optBoolean("audio"), json.optBoolean("screen"), json.optBoolean("canvas"), json.optString("canvasType"),
                json.optString("recoverMode"), 0, 0, dimensions != null ? dimensions.optInt("maxWidth") : 0,
                dimensions != null ? dimensions.optInt("maxHeight") : 0, json.optBoolean("audioMuted"), json.optBoolean("videoMuted"),
                json.optJSONObject("attributes"), signaling, observer);
        stream.mClientId = json.optString("clientId");
        // The display name comes from attributes.name and is "" when that key is absent.
        stream.mName = stream.mAttributes.optString("name");
        return stream;
    }

    public void setLocal(boolean local) {
        mLocal = local;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setMedia(MediaStream media) {
        mMedia = media;
    }

    public MediaStream getMedia() {
        return mMedia;
    }

    public JSONObject getAttributes() {
        return mAttributes;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public void setAudioOnlyStream(boolean audioOnly) {
        mAudioOnly = audioOnly;
    }

    public void setReasonForMuteVideo(String reason) {
        mReasonForMuteVideo = reason != null ? reason : "";
    }

    public String getReasonForMuteVideo() {
        return mReasonForMuteVideo;
    }

    public void setVideoAspectRatio(String ratio) {
        mVideoAspectRatio = ratio;
    }

    public void setPinned(boolean pinned) {
        mPinned = pinned;
    }

    public boolean isPinned() {
        return mPinned;
    }

    public boolean hasScreen() {
        return mScreen;
    }

    public boolean hasCanvas() {
        return mCanvas;
    }

    /** True while the audio is muted. */
    public boolean isAudioActive() {
        return mAudioActive;
    }

    public void setRemoteStreamJsonObject(JSONObject json) {
        mRemoteStreamJsonObject = json;
    }

    /**
     * Stores the connection and creates an offer; with mLocal true, sdpConstraints asks to receive
     * neither audio nor video.
     */
    public void initLocal(PeerConnection peerConnection, SdpObserver sdpObserver) {
        pc = peerConnection;
        pc.createOffer(sdpObserver, sdpConstraints());
    }

    /**
     * Also creates an offer rather than an answer; with mLocal false, the constraints ask to
     * receive whichever of audio and video the stream carries.
     */
    public void initRemote(PeerConnection peerConnection, SdpObserver sdpObserver) {
        pc = peerConnection;
        pc.createOffer(sdpObserver, sdpConstraints());
    }

    /** A publisher offers its own tracks; a subscriber asks to receive the stream's. */
    public MediaConstraints sdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        // Example: a remote stream with audio true and video false gives OfferToReceiveAudio
        // "true" and OfferToReceiveVideo "false"; a local stream gives "false" for both.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(!mLocal && mAudio)));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(!mLocal && mVideo)));
        return constraints;
    }

    /** The body of a publish request (with the media engine named) or of a subscribe request. */
    public JSONObject toJsonOffer(String mediaEngine) {
        try {
            JSONObject offer = new JSONObject();
            // A remote stream sends its numeric id with the flags and nothing else; a null or
            // non-numeric id throws NumberFormatException, and the method returns null.
            if (!mLocal) offer.put("streamId", Integer.parseInt(mId));
            offer.put("audio", mAudio).put("video", mVideo).put("data", mData)
                    .put("screen", mScreen).put("canvas", mCanvas).put("canvasType", mCanvasType);
            if (mLocal) {
                // audioMuted takes mAudioActive directly because that field means muted, while
                // videoMuted is the inverse of mVideoActive.
                offer.put("attributes", mAttributes).put("recoverMode", mRecoverMode)
                        .put("audioMuted", mAudioActive).put("videoMuted", !mVideoActive)
                        .put("videoDimensions", new JSONObject().put("minWidth", mMinWidth).put("minHeight", mMinHeight)
                                .put("maxWidth", mMaxWidth).put("maxHeight", mMaxHeight));
                // The engine name becomes a key: mediaEngine "engine" adds "engine":"webrtc", and
                // null adds nothing.
                if (mediaEngine != null) offer.put(mediaEngine, "webrtc");
            }
            return offer;
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns null when there is no media or no video track, so every renderer and mute call
     * touches track 0 at most.
     */
    private VideoTrack videoTrack() {
        return mMedia != null && !mMedia.videoTracks.isEmpty() ? mMedia.videoTracks.get(0) : null;
    }

    private AudioTrack audioTrack() {
        return mMedia != null && !mMedia.audioTracks.isEmpty() ? mMedia.audioTracks.get(0) : null;
    }

    /** Shows the first video track in the view, if both are there. */
    public void attachRenderer(EnxPlayerView view) {
        // Drops any earlier sink first, so one track never feeds two views and re-attaching the
        // same view does not add a second sink.
        detachRenderer();
        mEnxPlayerView = view;
        VideoTrack track = videoTrack();
        if (view != null && track != null) {
            track.addSink(view.getSurfaceViewRenderer());
            mRenderedTrack = track;
        }
    }

    /**
     * A second call does nothing because mRenderedTrack is already cleared; the view reference is
     * kept.
     */
    public void detachRenderer() {
        if (mRenderedTrack != null && mEnxPlayerView != null) mRenderedTrack.removeSink(mEnxPlayerView.getSurfaceViewRenderer());
        mRenderedTrack = null;
    }

    /**
     * Writes one key of the room's shared eventState and creates that object on first use.
     */
    private void setState(String key, String value) {
        EnxRoom room = enxRoom;
        if (room == null) return;
        try {
            if (room.eventState == null) room.eventState = new JSONObject();
            room.eventState.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the observer payload: event(5063, msg) gives {"result":5063,"msg":msg}, and result 0
     * means the mute or unmute took effect.
     */
    private static JSONObject event(int result, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("result", result).put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * With no track nothing is enabled or disabled, but the callers still update the flags and
     * state.
     */
    private void enableAudioTrack(boolean enable) {
        AudioTrack track = audioTrack();
        if (track != null) track.setEnabled(enable);
    }

    private void enableVideoTrack(boolean enable) {
        VideoTrack track = videoTrack();
        if (track != null) track.setEnabled(enable);
    }

    /** The user mutes (true) or unmutes the local audio; the others are told. */
    public void muteSelfAudio(boolean mute) {
        // A user unmute during a hard mute is refused and nothing changes; a user mute still goes
        // through, so it is on record when the hard mute is released.
        if (hardMuteAudio && !mute) {
            if (mObserver != null) mObserver.onAudioEvent(event(5063, "Audio is hard muted by the moderator"));
            return;
        }
        enableAudioTrack(!mute);
        mAudioActive = mute;
        // hardMuteAudioRemotely later checks this key to keep the audio off when a hard mute ends.
        setState("self_mute_audio", mute ? "self_muted_audio" : "self_unmuted_audio");
        if (mSignaling != null) {
            if (mute) mSignaling.muteSelfAudio();
            else mSignaling.unMuteSelfAudio();
        }
        if (mObserver != null) mObserver.onAudioEvent(event(0, mute ? "Audio Off" : "Audio On"));
    }

    /** The user mutes (true) or unmutes the local video; the others are told. */
    public void muteSelfVideo(boolean mute) {
        if (hardMuteVideo && !mute) {
            if (mObserver != null) mObserver.onVideoEvent(event(5064, "Video is hard muted by the moderator"));
            return;
        }
        enableVideoTrack(!mute);
        muteSelfVideo = mute;
        mVideoActive = !mute;
        // The unmuted value is the key name itself, selfmutevideo, and hardMuteVideoRemotely
        // writes the same values.
        setState("selfmutevideo", mute ? "self_muted_video" : "selfmutevideo");
        if (mSignaling != null) {
            if (mute) mSignaling.muteSelfVideo();
            else mSignaling.unMuteSelfVideo();
        }
        if (mObserver != null) mObserver.onVideoEvent(event(0, mute ? "Video Off" : "Video On"));
    }

    /** Applies a self-mute of the audio kept by the room; before publishing the server is not told. */
    public void muteAudio(boolean beforePublish) {
        enableAudioTrack(false);
        mAudioActive = true;
        setState("self_mute_audio", "self_muted_audio");
        // Before publishing, only the local track, the flag and eventState change.
        if (!beforePublish && mSignaling != null) mSignaling.muteSelfAudio();
    }

    /** Starts (true) or keeps off the camera video before publishing. */
    public void callSelfVideo(boolean videoOn) {
        enableVideoTrack(videoOn);
        muteSelfVideo = !videoOn;
        mVideoActive = videoOn;
    }

    /** Video off (false) or back on for audio-only mode; the user's own video mute is left as it is. */
    public void muteSelfVideoForAudioOnly(boolean videoOn) {
        enableVideoTrack(videoOn);
        // muteSelfVideo stays as it is, so hardMuteVideoRemotely can still tell whether the user
        // wanted video off.
        mVideoActive = videoOn;
    }

    /** On a moderator's own stream: marks that a user's video was hard-muted; the moderator's media is left alone. */
    public void muteVideoForModerator(boolean mute) {
        videoHardMutedByModerator = mute;
    }

    /** On a moderator's own stream: marks that a user's or the room's audio was hard-muted. */
    public void muteAudioForModerator(boolean mute) {
        audioHardMutedByModerator = mute;
    }

    /**
     * The moderator hard-mutes (unmute false) or releases this client's audio. Returns whether the
     * state changed; for a mute of this user alone ("userHardMute") the app is told here.
     */
    public boolean hardMuteAudioRemotely(boolean unmute, JSONObject payload, String source) {
        // A repeat of the current state returns false with no effects; for example, a second hard
        // mute while hardMuteAudio is already true.
        if (hardMuteAudio == !unmute) return false;
        hardMuteAudio = !unmute;
        // The user's own mute is read from the room's eventState; with no room or no state, the
        // user counts as not muted.
        boolean userMuted = "self_muted_audio".equals(enxRoom != null && enxRoom.eventState != null ? enxRoom.eventState.optString("self_mute_audio") : "");
        // Example: a release after the user had muted gives enable(false), and mAudioActive stays
        // true, meaning muted.
        enableAudioTrack(unmute && !userMuted);
        mAudioActive = !unmute || userMuted;
        // For any other source the track and flags still change, but eventState and the observer
        // are left as they are.
        if ("userHardMute".equals(source)) {
            if (!unmute) setState("self_mute_audio", "hard_mute_audio");
            if (mObserver != null) {
                if (unmute) mObserver.onReceivedHardUnMuteAudio(payload);
                else mObserver.onReceivedHardMuteAudio(payload);
            }
        }
        return true;
    }

    /**
     * Unlike the audio version, it returns nothing, and for every source it writes eventState and
     * tells the observer.
     */
    public void hardMuteVideoRemotely(boolean unmute, JSONObject payload, String source) {
        if (hardMuteVideo == !unmute) return;
        hardMuteVideo = !unmute;
        // On release, video reopens only if the user had not muted it; this is judged by
        // muteSelfVideo, not by eventState.
        enableVideoTrack(unmute && !muteSelfVideo);
        mVideoActive = unmute && !muteSelfVideo;
        // Example: a release while muteSelfVideo is true writes self_muted_video, the same value
        // muteSelfVideo(true) writes.
        setState("selfmutevideo", !unmute ? "single_hardmute_video" : muteSelfVideo ? "self_muted_video" : "selfmutevideo");
        if (mObserver != null) {
            if (unmute) mObserver.onReceivedHardUnMuteVideo(payload);
            else mObserver.onReceivedHardMuteVideo(payload);
        }
    }

    /**
     * This and the forwarders below hand the server's JSON to the observer and change no state
     * here.
     */
    public void hardMutedAudio(JSONObject json) {
        if (mObserver != null) mObserver.onHardMutedAudio(json);
    }

    public void hardUnMutedAudio(JSONObject json) {
        if (mObserver != null) mObserver.onHardUnMutedAudio(json);
    }

    public void hardMutedVideo(JSONObject json) {
        if (mObserver != null) mObserver.onHardMutedVideo(json);
    }

    public void hardUnMutedVideo(JSONObject json) {
        if (mObserver != null) mObserver.onHardUnMutedVideo(json);
    }

    public void participantMutedAudio(JSONObject json) {
        if (mObserver != null) mObserver.onRemoteStreamAudioMute(json);
    }

    public void participantUnMutedAudio(JSONObject json) {
        if (mObserver != null) mObserver.onRemoteStreamAudioUnMute(json);
    }

    public void participantMutedVideo(JSONObject json) {
        if (mObserver != null) mObserver.onRemoteStreamVideoMute(json);
    }

    public void participantUnMutedVideo(JSONObject json) {
        if (mObserver != null) mObserver.onRemoteStreamVideoUnMute(json);
    }

    /**
     * Turns the audio track off but leaves mAudioActive, eventState and signaling as they were.
     */
    public void muteAudioForScreenshare() {
        enableAudioTrack(false);
    }

    public void receivedData(JSONObject data) {
        if (mObserver != null) mObserver.onReceivedData(data);
    }

    /** Stops sending the published tracks. */
    public void removeTrack() {
        if (pc == null) return;
        // Removes every sender from the connection; the stream's media and renderer stay in place.
        for (RtpSender sender : pc.getSenders()) pc.removeTrack(sender);
    }

    /**
     * Closing only stops rendering; the connection and media stay until onDestroyed or onDisable.
     */
    public void onClosing() {
        detachRenderer();
    }

    /**
     * Once these references are cleared, later mute calls and removeTrack find nothing to act on.
     */
    public void onDestroyed() {
        detachRenderer();
        pc = null;
        mMedia = null;
    }

    public void onDisable() {
        detachRenderer();
        pc = null;
        mMedia = null;
    }
}
