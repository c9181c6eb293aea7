/*
 * Checks EnxRoom.init under Robolectric. With a real FragmentActivity it inflates a view that
 * holds the active-talker RecyclerView and the most-active-talker layout, and the room stays
 * disconnected. With no activity it fails at once with a NullPointerException that carries a fixed
 * message.
 */
package pelvania.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.enablex.pelvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnxRoomInitTest {
    @Test
    public void initInflatesTheTalkerLayoutAndLeavesTheRoomDisconnected() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both constructor arguments are null, and init still succeeds with only an activity.
        EnxRoom room = new EnxRoom(null, null);
        room.init(activity);
        RecyclerView talkers = room.view.findViewById(R.id.rvActiveTalker);
        assertNotNull(talkers);
        assertNotNull(room.view.findViewById(R.id.layoutMostActiveTalker));
        // Init alone does not connect the room, so its state string is still kDisconnected.
        assertEquals("kDisconnected", room.getState());
    }

    @Test
    public void initWithoutAnActivityThrows() {
        NullPointerException e = assertThrows(NullPointerException.class, () -> new EnxRoom(null, null).init(null));
        assertEquals("Failed to initialize EnxRoom. Activity is required", e.getMessage());
    }
}
