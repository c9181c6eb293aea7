/*
 * A red, clickable TextView reading "Stop sharing" that calls the listener's onClose on each tap;
 * with a null listener a tap does nothing.
 */
package pelvania.Controller;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/** The bar shown over other apps while the screen is shared; its word closes the share. */
public class EnxAnnotationBar extends TextView {
    public interface ScreenSharingBarListener {
        void onClose();
    }

    public EnxAnnotationBar(Activity activity, ScreenSharingBarListener listener) {
        super(activity);
        setText("Stop sharing");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(183, 28, 28));
        // Padding values are raw pixels, not dp, so the bar's inset shrinks on denser screens.
        setPadding(16, 8, 16, 8);
        setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
    }
}
