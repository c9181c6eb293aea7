/*
 * Runs a second, aside room beside a parent room. joinAsideRoom builds a child EnxRoom, marks it
 * as aside and links it back to this object. When publish info was given, it also prepares a local
 * stream from the parent's media before connecting. Once the child reports its connection through
 * onAsideRoomConnected, that stream is published, and originRoomDisconnect carries the parent's
 * leaving over to the child. The calls must come in that order: join, then connected, then
 * disconnect.
 */
package pelvania.Controller;

import android.app.Activity;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

/**
 * The aside room: a child EnxRoom that reuses the parent's local media and publishes it once
 * connected.
 */
public class EnxMergeRoom {
    /**
     * Set true once the child room connects; the methods here never set it back to false.
     */
    boolean isConnected;
    /** The app's observer of the aside room, handed to the child room. */
    EnxAsideRoomObserver asideRoomObserver;
    /**
     * The parent's publish settings, stream, media, factory and sources, kept only to hand to the
     * child's setUpPublishInfo so the child reuses them instead of opening its own.
     */
    private final JSONObject publishStreamInfo;
    private final EnxStream publishedStream;
    private final MediaStream localMedia;
    private final PeerConnectionFactory factory;
    private final AudioSource audioSource;
    private final VideoSource videoSource;
    /**
     * Null until joinAsideRoom runs; localStream also stays null when no publish info was given,
     * and then nothing is published.
     */
    private EnxRoom child;
    private EnxStream localStream;

    public EnxMergeRoom(JSONObject publishStreamInfo, EnxStream publishedStream, MediaStream localMedia, PeerConnectionFactory factory, AudioSource audioSource, VideoSource videoSource) {
        this.publishStreamInfo = publishStreamInfo;
        this.publishedStream = publishedStream;
        this.localMedia = localMedia;
        this.factory = factory;
        this.audioSource = audioSource;
        this.videoSource = videoSource;
    }

    public void joinAsideRoom(Activity activity, String token, JSONObject roomInfo, EnxRoomObserver roomObserver, EnxStreamObserver streamObserver) {
        child = new EnxRoom(roomObserver, streamObserver);
        // Flagged before init and connect, so the child already counts as an aside room while it
        // sets itself up.
        child.isAsideRoom = true;
        child.init(activity);
        child.setAsideRoom(this);
        // Prepared before connect, so the stream exists by the time the child's connection reaches
        // onAsideRoomConnected.
        if (publishStreamInfo != null) localStream = child.setUpPublishInfo(publishStreamInfo, publishedStream, localMedia, factory, audioSource, videoSource);
        // No advanced options are passed to the aside room.
        child.connect(token, roomInfo, null);
    }

    /** The child room has connected: the reused stream is published there. */
    public void onAsideRoomConnected(JSONObject roomMeta) {
        isConnected = true;
        // roomMeta is not read; only the stored local stream matters here.
        if (localStream != null) child.publish(localStream);
    }

    /** The parent room is leaving, so the aside room is left too. */
    public void originRoomDisconnect() {
        // The null test covers a parent that leaves without ever joining an aside room.
        if (child != null) child.disconnect();
    }
}
