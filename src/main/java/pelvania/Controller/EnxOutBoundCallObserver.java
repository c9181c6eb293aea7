/*
 * Callbacks for outbound calls: start and cancel, dial-state changes either as JSON or as an
 * EnxRoom.EnxOutBoundCallState, and collected DTMF digits as text.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxOutBoundCallObserver {
    void onOutBoundCallInitiated(JSONObject jsonObject);
    void onOutBoundCallCancel(JSONObject jsonObject);
    void onDialStateEvents(JSONObject jsonObject);
    void onDialStateEvents(EnxRoom.EnxOutBoundCallState state);
    void onDTMFCollected(String description);
}
