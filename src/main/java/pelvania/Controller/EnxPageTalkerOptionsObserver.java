/*
 * Acknowledgements, as JSON, of subscribing to, unsubscribing from and getting paged talker video.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxPageTalkerOptionsObserver {
    void onACKSubscribePageVideo(JSONObject jsonObject);
    void onACKUnsubscribePageVideo(JSONObject jsonObject);
    void onACKGetPageVideo(JSONObject jsonObject);
}
