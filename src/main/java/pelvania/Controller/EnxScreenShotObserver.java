/*
 * Receives the bitmap a player view draws in EnxPlayerView.captureScreenShot.
 */
package pelvania.Controller;

import android.graphics.Bitmap;

/**
 * Callbacks of an EnxRoom for the app; EnxRoom calls them on the UI thread unless noted.
 */
public interface EnxScreenShotObserver {
    void OnCapturedView(Bitmap bitmap);
}
