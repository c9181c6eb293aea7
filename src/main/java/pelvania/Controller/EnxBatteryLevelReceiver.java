/*
 * Turns four system power broadcasts into a battery_updates JSON event for
 * onAdvancedOptionsUpdate, and logs each one through the utility manager when one was given.
 */
package pelvania.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the app of power and battery changes while battery updates are on. */
public class EnxBatteryLevelReceiver extends BroadcastReceiver {
    /**
     * Package-private switch, false by default, so the receiver stays silent until code in the
     * package turns it on.
     */
    boolean mBattery;
    private final EnxAdvancedOptionsObserver observer;
    private final EnxRoom room;
    private final EnxUtilityManager utilityManager;

    public EnxBatteryLevelReceiver(EnxAdvancedOptionsObserver observer, EnxRoom room, EnxUtilityManager utilityManager) {
        this.observer = observer;
        this.room = room;
        this.utilityManager = utilityManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The switch, a missing observer or a missing action each drop the broadcast before any
        // work is done.
        if (!mBattery || observer == null || action == null) return;
        String msg;
        switch (action) {
            case Intent.ACTION_POWER_CONNECTED:
                msg = "Power connected";
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                msg = "Power disconnected";
                break;
            case Intent.ACTION_BATTERY_LOW:
                msg = "Battery low";
                break;
            case Intent.ACTION_BATTERY_OKAY:
                msg = "Battery okay";
                break;
            // Any other action, such as a battery level change, produces no event.
            default:
                return;
        }
        try {
            // For ACTION_BATTERY_LOW this builds {"id":"battery_updates","result":0,"msg":"Battery
            // low"}.
            JSONObject event = new JSONObject().put("id", "battery_updates").put("result", 0).put("msg", msg);
            // room must be non-null whenever a utility manager is passed, since its id is read for
            // the log line.
            if (utilityManager != null) utilityManager.d(EnxConstant.LogId, "Battery update: " + msg + " in room " + room.getRoomId());
            observer.onAdvancedOptionsUpdate(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
