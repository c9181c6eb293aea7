/*
 * Runs a moderator through joining, one chat message and leaving on a local RoomServer. The
 * observers are dynamic proxies that print each callback and keep its arguments for await. Nothing
 * is asserted: the run fails only if a call throws or onRoomConnected never arrives.
 */
package pelvania.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import pelvania.Controller.EnxRoom;
import pelvania.Controller.EnxRoomObserver;
import pelvania.Controller.EnxRtc;
import pelvania.Controller.EnxStreamObserver;
import pelvania.server.RoomServer;

/** Joins a room on the stand-in server, prints what the observers receive, and leaves. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Keeps only the latest arguments per callback name, so a later call of the same name replaces
     * the earlier one.
     */
    private final Map<String, Object[]> received = new ConcurrentHashMap<>();

    private <T> T printing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here so that hashing, comparing or printing a proxy
            // never counts as a callback: hashCode gives 0, equals compares identity, and toString
            // gives the interface name.
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : type.getSimpleName();
            System.out.println(type.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
            // Proxy passes null args for methods without parameters, and ConcurrentHashMap rejects
            // null values, so an empty array is stored instead.
            received.put(method.getName(), args == null ? new Object[0] : args);
            return null;
        }));
    }

    private Object[] await(String callback) throws InterruptedException {
        // Up to 1500 rounds of idling the main looper and sleeping 10 ms, about 15 s; the method
        // returns null if the callback never came.
        for (int i = 0; i < 1500 && !received.containsKey(callback); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return received.get(callback);
    }

    @Test
    public void run() throws Exception {
        RoomServer server = new RoomServer();
        server.start();
        RoomServer.Room room = server.createRoom(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        EnxRtc rtc = new EnxRtc(activity, printing(EnxRoomObserver.class), printing(EnxStreamObserver.class));
        rtc.joinRoom(server.createToken(room.id, "moderator", "Example"), null, new JSONObject(), null);
        // The first argument of onRoomConnected is taken to be the joined room.
        EnxRoom enxRoom = (EnxRoom) await("onRoomConnected")[0];
        System.out.println("user list: " + enxRoom.getUserList());
        enxRoom.sendMessage("Hello from the example", true, java.util.Collections.emptyList());

        enxRoom.disconnect();
        await("onRoomDisConnected");
        server.stop();
    }
}
