/*
 * Returns stored custom data on a fetch and confirms a save, each as a JSON object.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxCustomDataStorageObserver {
    void onGetCustomData(JSONObject jsonObject);
    void onCustomDataSaved(JSONObject jsonObject);
}
