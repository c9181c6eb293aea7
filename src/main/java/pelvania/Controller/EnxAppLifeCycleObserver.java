/*
 * Ties the room's video tracks to a LifecycleOwner: stop pauses them and start resumes them,
 * passing true for both flags each time. The room is held weakly, so this observer does not keep
 * it alive, and both callbacks do nothing once it has been collected.
 */
package pelvania.Controller;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

/** Moves the room's media to the background when the app stops and back when it starts. */
public class EnxAppLifeCycleObserver implements DefaultLifecycleObserver {
    private final WeakReference<EnxRoom> room;

    public EnxAppLifeCycleObserver(EnxRoom room) {
        this.room = new WeakReference<>(room);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        EnxRoom r = room.get();
        if (r != null) r.stopVideoTracksOnApplicationBackground(true, true);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        EnxRoom r = room.get();
        if (r != null) r.startVideoTracksOnApplicationForeground(true, true);
    }
}
