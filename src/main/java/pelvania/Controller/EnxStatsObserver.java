/*
 * Lets an EnxRoom hand the app a stats acknowledgement and received stats, both as JSON.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxStatsObserver {
    void onAcknowledgeStats(JSONObject jsonObject);
    void onReceivedStats(JSONObject jsonObject);
}
