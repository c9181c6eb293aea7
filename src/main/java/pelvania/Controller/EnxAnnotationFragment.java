/*
 * Adding the fragment is enough to start it: onCreate launches the system screen-capture consent
 * screen, and onActivityResult passes the answer to the listener and then removes the fragment.
 * The listener must be set before the result arrives, or the answer is dropped even though the
 * fragment still removes itself.
 */
package pelvania.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A headless fragment that asks the user for screen-capture consent, hands the answer to its
 * listener, and removes itself.
 */
public class EnxAnnotationFragment extends Fragment {
    public interface ScreenSharingListener {
        void onScreenCapturerReady(Intent data, int resultCode);

        void onError(String error);
    }

    /**
     * Tags the consent request so onActivityResult can tell its own result from others.
     */
    static final int CAPTURE_REQUEST = 1001;
    private ScreenSharingListener listener;

    public static EnxAnnotationFragment newInstance() {
        return new EnxAnnotationFragment();
    }

    public void setListener(ScreenSharingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), CAPTURE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, and the fragment then stays added.
        if (requestCode != CAPTURE_REQUEST) return;
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) listener.onScreenCapturerReady(data, resultCode);
            else listener.onError("Screen capture permission denied");
        }
        // Removal happens on grant and denial alike; allowing state loss lets it commit even if
        // the result arrives after the activity saved its state.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
