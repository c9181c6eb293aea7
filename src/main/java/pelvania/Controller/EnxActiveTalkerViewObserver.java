/*
 * Delivers a RecyclerView to the app through its one callback, onActiveTalkerView.
 */
package pelvania.Controller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxActiveTalkerViewObserver {
    void onActiveTalkerView(RecyclerView recyclerView);
}
