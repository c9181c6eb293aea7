/*
 * Acks for start and stop canvas requests as JSON, then the EnxStream whose canvas started or
 * stopped.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxCanvasObserver {
    void onStartCanvasAck(JSONObject jsonObject);
    void onStoppedCanvasAck(JSONObject jsonObject);
    void onCanvasStarted(EnxStream stream);
    void onCanvasStopped(EnxStream stream);
}
