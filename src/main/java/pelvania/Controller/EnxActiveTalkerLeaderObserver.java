/*
 * Delivers a RelativeLayout to the app through a single callback, onActiveTalkerList.
 */
package pelvania.Controller;

import android.widget.RelativeLayout;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxActiveTalkerLeaderObserver {
    void onActiveTalkerList(RelativeLayout view);
}
