/*
 * Acks for start and stop annotation requests as JSON, then the EnxStream on which annotation
 * started or stopped.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxAnnotationObserver {
    void onStartAnnotationAck(JSONObject jsonObject);
    void onStoppedAnnotationAck(JSONObject jsonObject);
    void onAnnotationStarted(EnxStream stream);
    void onAnnotationStopped(EnxStream stream);
}
