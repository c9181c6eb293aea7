/*
 * Shows one stream: a SurfaceViewRenderer filling the view, with overlay views stacked above it.
 * Overlays are kept in a map by key, at most one per key. Every add, remove and view change goes
 * through ui, which runs the work at once on the main thread or posts it there. As a result, the
 * map and the view tree are only ever touched on the main thread. The create and remove methods
 * pair up by key, and an existing key must be removed before it can be replaced.
 */
package pelvania.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The view of one stream: a video renderer with overlays laid over it (audio or video muted, low
 * bandwidth, pinned, talking, stats, a screenshot button, the avatar and an annotation layer).
 * Its methods may be called from any thread; the view work is posted to the main thread.
 */
public class EnxPlayerView extends RelativeLayout {
    /**
     * Constant names match RendererCommon.ScalingType's, since the constructor maps them with
     * valueOf by name; a name with no match makes valueOf throw IllegalArgumentException.
     */
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    public int playerIndex;
    public boolean isLocal;

    /**
     * Posts work to the main thread for calls made from other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Overlay views by key; read and written only inside ui work, so only on the main thread.
     */
    private final Map<String, View> overlays = new HashMap<>();
    private SurfaceViewRenderer renderer;
    /**
     * Read when the Snap button is clicked, so it may be set after the button exists; while null
     * the button does nothing.
     */
    private EnxScreenShotObserver screenShotObserver;

    public EnxPlayerView(Context context, ScalingType scalingType, boolean mediaOverlay) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        renderer = new SurfaceViewRenderer(context);
        // The renderer needs an EGL context before it can draw; it takes the one
        // EnxEglBased.getInstance() returns.
        renderer.init(EnxEglBased.getInstance().getEglBaseContext(), null);
        renderer.setScalingType(RendererCommon.ScalingType.valueOf(scalingType.name()));
        // When true, this surface is layered above other video surfaces in the window, though
        // still below the window itself.
        renderer.setZOrderMediaOverlay(mediaOverlay);
        // Added first, so every overlay added later is drawn above the video.
        addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void ui(Runnable work) {
        // On the main thread the work runs inline, so its effect is in place when the call
        // returns; from another thread it is queued and runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) work.run();
        else mainHandler.post(work);
    }

    /** Adds the overlay under key, once, at the given corner rule. */
    private void addOverlay(String key, int rule, View view) {
        ui(() -> {
            // A key already present is left as it is: the first view wins and later ones are
            // dropped, so replacing needs a removeOverlay first.
            if (overlays.containsKey(key)) return;
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // rule is a RelativeLayout placement such as ALIGN_PARENT_END or CENTER_IN_PARENT;
            // overlays given the same rule overlap.
            params.addRule(rule);
            overlays.put(key, view);
            addView(view, params);
        });
    }

    private void removeOverlay(String key) {
        ui(() -> {
            View view = overlays.remove(key);
            // Removing a key that is not present does nothing.
            if (view != null) removeView(view);
        });
    }

    /** A placeholder overlay: a word on a solid colour. */
    private TextView label(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        // Padding is in pixels, not density-independent units.
        view.setPadding(6, 3, 6, 3);
        return view;
    }

    /** The app's player configuration; the placeholder overlays take none of its keys. */
    public void setPlayerViewOptions(JSONObject options) {
    }

    public void setScreenShotObserver(EnxScreenShotObserver observer) {
        screenShotObserver = observer;
    }

    /** Draws this view into a bitmap on the main thread and hands it to the observer. */
    public void captureScreenShot(EnxScreenShotObserver observer) {
        ui(() -> {
            // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out (0 by
            // 0) gives a 1 by 1 bitmap instead of throwing.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            // Draws this view and its children, overlays included, into the bitmap on the main
            // thread.
            draw(new Canvas(bitmap));
            // The observer argument is used, not the stored screenShotObserver; with null the
            // bitmap is drawn and dropped.
            if (observer != null) observer.OnCapturedView(bitmap);
        });
    }

    public void createScreenShotOverlayIcons() {
        TextView button = label("Snap", Color.rgb(63, 81, 181));
        button.setOnClickListener(v -> {
            if (screenShotObserver != null) captureScreenShot(screenShotObserver);
        });
        addOverlay("screenshot", ALIGN_PARENT_END, button);
    }

    public void removeScreenShotOverlayIcons() {
        removeOverlay("screenshot");
    }

    public void createStatsOverlayIcons() {
        // Starts as an empty translucent black label; setPlayerViewStats fills in its text.
        addOverlay("stats", ALIGN_PARENT_TOP, label("", Color.argb(160, 0, 0, 0)));
    }

    public void removeStatsOverlayIcons() {
        removeOverlay("stats");
    }

    /** Shows the stats given for this view's stream, as text, while the stats overlay is on. */
    public void setPlayerViewStats(JSONObject stats) {
        ui(() -> {
            View view = overlays.get("stats");
            // Does nothing while the stats overlay is off or when stats is null.
            if (!(view instanceof TextView) || stats == null) return;
            StringBuilder text = new StringBuilder();
            // Values are appended back to back in key iteration order, with no keys and no
            // separators between them.
            for (Iterator<String> keys = stats.keys(); keys.hasNext(); ) text.append(stats.opt(keys.next()));
            ((TextView) view).setText(text);
        });
    }

    public void createAudioOverlayIcons() {
        addOverlay("audio", ALIGN_PARENT_BOTTOM, label("Mic off", Color.rgb(198, 40, 40)));
    }

    public void removeAudioOverlayIcons() {
        removeOverlay("audio");
    }

    public void createVideoOverlayIcons() {
        addOverlay("video", CENTER_IN_PARENT, label("Video off", Color.rgb(97, 97, 97)));
    }

    public void removeVideoOverlayIcons() {
        removeOverlay("video");
    }

    public void createAudioApiOverlayIcons() {
        addOverlay("talking", ALIGN_PARENT_START, label("Talking", Color.rgb(46, 125, 50)));
    }

    public void removeAudioApiOverlayIcons() {
        removeOverlay("talking");
    }

    public void createBandwidthOverlayIcons(int drawableRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        // Both calls go through ui in order, so the old icon is removed before the new one is
        // added; the new image replaces it instead of being dropped as a duplicate key.
        removeOverlay("bandwidth");
        addOverlay("bandwidth", ALIGN_PARENT_END, icon);
    }

    public void removeBandwidthOverlayIcons() {
        removeOverlay("bandwidth");
    }

    public void createPinnedOverlayIcons() {
        addOverlay("pinned", ALIGN_PARENT_START, label("Pinned", Color.rgb(0, 105, 92)));
    }

    public void removePinnedOverlayIcons() {
        removeOverlay("pinned");
    }

    /** Audio-only streams show the avatar in place of the video. */
    public void updateAudioOnlyPlayer(boolean audioOnly) {
        // INVISIBLE, not GONE, so the renderer keeps its place in the layout while hidden.
        ui(() -> renderer.setVisibility(audioOnly ? INVISIBLE : VISIBLE));
        addAndRemoveAvatra(audioOnly);
    }

    public void addAndRemoveAvatra(boolean show) {
        // Same duplicate rule as other overlays: showing the avatar twice keeps one.
        if (show) addOverlay("avatar", CENTER_IN_PARENT, label("Avatar", Color.rgb(120, 144, 156)));
        else removeOverlay("avatar");
    }

    public void setSelectedColorBackground() {
        ui(() -> setBackgroundColor(Color.rgb(255, 193, 7)));
    }

    public void setUnSelectedColorBackground() {
        ui(() -> setBackgroundColor(Color.TRANSPARENT));
    }

    public void initAnnotationView() {
        View layer = new View(getContext());
        layer.setBackgroundColor(Color.TRANSPARENT);
        // A transparent layer with no content, centred over the video and kept under "annotation"
        // until removeAnnotationView.
        addOverlay("annotation", CENTER_IN_PARENT, layer);
    }

    public void removeAnnotationView() {
        removeOverlay("annotation");
    }

    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return renderer;
    }

    public void release() {
        // Frees what the constructor's init set up; the renderer is not meant to draw after this.
        renderer.release();
    }

    public void clearImage() {
        // Clears the last frame shown.
        renderer.clearImage();
    }
}
