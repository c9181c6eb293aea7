/*
 * Receives an EnxStream's JSON events: onAudioEvent and onVideoEvent report the user's own mute,
 * or a refused unmute with its error code. The onReceivedHard callbacks report the moderator's
 * hard mute or release of this client. The onHardMuted, onHardUnMuted and onRemoteStream callbacks
 * only relay server notices.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of a stream for the app: its own mutes, the moderator's hard mutes, other users'
 * mutes and chat data. They arrive on the thread that delivered the event.
 */
public interface EnxStreamObserver {
    void onAudioEvent(JSONObject jsonObject);
    void onVideoEvent(JSONObject jsonObject);
    void onReceivedData(JSONObject jsonObject);
    void onRemoteStreamAudioMute(JSONObject jsonObject);
    void onRemoteStreamAudioUnMute(JSONObject jsonObject);
    void onRemoteStreamVideoMute(JSONObject jsonObject);
    void onRemoteStreamVideoUnMute(JSONObject jsonObject);
    void onHardMutedAudio(JSONObject jsonObject);
    void onHardUnMutedAudio(JSONObject jsonObject);
    void onHardMutedVideo(JSONObject jsonObject);
    void onHardUnMutedVideo(JSONObject jsonObject);
    void onReceivedHardMuteAudio(JSONObject jsonObject);
    void onReceivedHardUnMuteAudio(JSONObject jsonObject);
    void onReceivedHardMuteVideo(JSONObject jsonObject);
    void onReceivedHardUnMuteVideo(JSONObject jsonObject);
}
