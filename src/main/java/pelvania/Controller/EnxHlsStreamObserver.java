/*
 * Reports an HLS stream starting, waiting, failing or stopping, each as a JSON object from the
 * room.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxHlsStreamObserver {
    void onHlsStarted(JSONObject jsonObject);
    void onHlsWaiting(JSONObject jsonObject);
    void onHlsFailed(JSONObject jsonObject);
    void onHlsStopped(JSONObject jsonObject);
}
