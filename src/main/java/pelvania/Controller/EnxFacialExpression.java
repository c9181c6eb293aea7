/*
 * Holds the observer and room, set together through one setter, and can remove itself from its
 * activity's fragment manager.
 */
package pelvania.Controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** The fragment that reads the local view's screenshots for facial expressions. */
public class EnxFacialExpression extends Fragment {
    private EnxFacialExpressionObserver observer;
    private EnxRoom room;

    public static EnxFacialExpression newInstance() {
        return new EnxFacialExpression();
    }

    public void setEnxFacialExpressionObserver(EnxFacialExpressionObserver observer, EnxRoom room) {
        this.observer = observer;
        this.room = room;
    }

    /** Removes this fragment from its activity, if it is still added. */
    public void removeFragment() {
        // getParentFragmentManager throws when the fragment is not attached, so a detached or
        // already removed fragment returns here.
        if (!isAdded()) return;
        FragmentManager manager = getParentFragmentManager();
        // Allowing state loss lets removal commit even after the activity has saved its state.
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
