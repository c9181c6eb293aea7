/*
 * Passes bandwidth updates as a JSON array, and share and canvas stream events as JSON objects.
 */
package pelvania.Controller;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxBandwidthObserver {
    void onBandWidthUpdated(JSONArray jsonArray);
    void onShareStreamEvent(JSONObject jsonObject);
    void onCanvasStreamEvent(JSONObject jsonObject);
}
