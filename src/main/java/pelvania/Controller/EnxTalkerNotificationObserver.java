/*
 * Lets an EnxRoom hand the app, as JSON, the acknowledgements of talker-notification subscribe and
 * unsubscribe, plus each talker notification.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxTalkerNotificationObserver {
    void onAckSubscribeTalkerNotification(JSONObject jsonObject);
    void onAckUnsubscribeTalkerNotification(JSONObject jsonObject);
    void onTalkerNtification(JSONObject jsonObject);
}
