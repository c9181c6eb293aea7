package pelvania.Controller;

import android.app.Activity;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

/** The aside room: a child EnxRoom that reuses the parent's local media. */
public class EnxMergeRoom {
    boolean isConnected;
    private final JSONObject publishStreamInfo;
    private final EnxStream publishedStream;
    private final MediaStream localMedia;
    private final PeerConnectionFactory factory;
    private final AudioSource audioSource;
    private final VideoSource videoSource;
    private EnxRoom child;

    public EnxMergeRoom(JSONObject publishStreamInfo, EnxStream publishedStream, MediaStream localMedia, PeerConnectionFactory factory, AudioSource audioSource, VideoSource videoSource) {
        this.publishStreamInfo = publishStreamInfo;
        this.publishedStream = publishedStream;
        this.localMedia = localMedia;
        this.factory = factory;
        this.audioSource = audioSource;
        this.videoSource = videoSource;
    }

    public void joinAsideRoom(Activity activity, String token, JSONObject roomInfo, EnxRoomObserver roomObserver, EnxStreamObserver streamObserver) {
    }

    public void onAsideRoomConnected(JSONObject roomMeta) {
    }

    public void originRoomDisconnect() {
    }
}
