/*
 * Callbacks for screen sharing: acknowledgements of starting and stopping, as JSON, and the shared
 * stream once sharing starts or stops.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxScreenShareObserver {
    void onStartScreenShareACK(JSONObject jsonObject);
    void onStoppedScreenShareACK(JSONObject jsonObject);
    void onScreenSharedStarted(EnxStream stream);
    void onScreenSharedStopped(EnxStream stream);
}
