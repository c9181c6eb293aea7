/*
 * Acks for start and stop streaming requests, then notices that streaming started, stopped, failed
 * or was updated, each carried as JSON.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxLiveStreamingObserver {
    void onAckStartStreaming(JSONObject jsonObject);
    void onAckStopStreaming(JSONObject jsonObject);
    void onStreamingStarted(JSONObject jsonObject);
    void onStreamingStopped(JSONObject jsonObject);
    void onStreamingFailed(JSONObject jsonObject);
    void onStreamingUpdated(JSONObject jsonObject);
}
