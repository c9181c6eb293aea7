/*
 * Delivers the current list of EnxStream objects to the app in one callback.
 */
package pelvania.Controller;

import java.util.List;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxActiveTalkerListObserver {
    void onActiveTalkerList(List<EnxStream> enxStreamList);
}
