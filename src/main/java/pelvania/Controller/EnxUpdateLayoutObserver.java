/*
 * Lets an EnxRoom hand the app, as JSON, a layout-update acknowledgement and the updated layout.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxUpdateLayoutObserver {
    void onACKUpdateLayout(JSONObject jsonObject);
    void onLayoutupdated(JSONObject jsonObject);
}
