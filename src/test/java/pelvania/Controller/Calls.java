/*
 * A test double for observer interfaces. as wraps this handler in a dynamic proxy, and every
 * callback is appended to one list as its name followed by its arguments. await, json and error
 * poll that list while idling the Robolectric main looper, so callbacks posted there get
 * delivered. The list is guarded by its own lock because recording and polling may run on
 * different threads. One Calls can back proxies of several interfaces, all recording into the same
 * list.
 */
package pelvania.Controller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Records the calls that observers receive, and waits for them while the main looper runs. */
class Calls implements InvocationHandler {
    private final List<Object[]> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    <T> T as(Class<T> type) {
        // The proxy implements only the given interface and routes every call on it to invoke on
        // this object.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            // Object methods are answered rather than recorded: equals by identity, hashCode by
            // identity hash, and anything else, such as toString, with "Calls".
            return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls";
        }
        // Each record holds the method name at index 0, followed by the arguments. A call without
        // arguments, where args is null, becomes a one-element record.
        Object[] call = new Object[(args == null ? 0 : args.length) + 1];
        call[0] = method.getName();
        if (args != null) System.arraycopy(args, 0, call, 1, args.length);
        synchronized (calls) {
            calls.add(call);
        }
        // Always null, which suits callbacks that return nothing.
        return null;
    }

    private Object[] find(String name, int nth) {
        synchronized (calls) {
            int seen = 0;
            // seen counts only calls of the given name, and the post-increment compares before
            // counting. With nth 1, the first match checks 0 == 1 and the second checks 1 == 1 and
            // is returned.
            for (Object[] call : calls) if (call[0].equals(name) && seen++ == nth) return call;
        }
        return null;
    }

    /** The arguments of the nth call (from 0) of the named callback, once it has come. */
    Object[] await(String name, int nth) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks posted to it, so they are recorded before
            // find looks.
            shadowOf(Looper.getMainLooper()).idle();
            Object[] call = find(name, nth);
            if (call != null) {
                Object[] args = new Object[call.length - 1];
                System.arraycopy(call, 1, args, 0, args.length);
                return args;
            }
            try {
                // A short sleep lets work on other threads post more callbacks. An interrupt is
                // restored and the loop keeps going until the deadline.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // fail throws, so the return below never runs. The message lists every recorded call to
        // show what came instead.
        fail("no " + name + " (#" + nth + ") in " + names());
        return null;
    }

    Object[] await(String name) {
        return await(name, 0);
    }

    /** The JSON argument of the first call of the named callback. */
    JSONObject json(String name) {
        return (JSONObject) await(name)[0];
    }

    /** The error code of the first onEventError whose code is the given one. */
    JSONObject error(int code) {
        for (int i = 0; ; i++) {
            // Each onEventError is read in turn until one has the code. If none does, await fails
            // once no further error arrives within 15 seconds, and the whole event object is
            // returned on a match.
            JSONObject e = (JSONObject) await("onEventError", i)[0];
            if (e.optInt("errorCode") == code) return e;
        }
    }

    /** Whether the room logged the event with the code (to the buffer, as it does once it has left). */
    static boolean logged(String event, String code) {
        synchronized (EnxUtilityManager.getInstance().bufferStore) {
            for (JSONObject entry : EnxUtilityManager.getInstance().bufferStore) {
                // Matches the meta layout that EnxUtils.getEventMeta builds, where the event's
                // code sits under meta.code.
                if (entry.optString("event").equals(event) && entry.optJSONObject("meta").optString("code").equals(code)) return true;
            }
        }
        return false;
    }

    boolean has(String name) {
        return find(name, 0) != null;
    }

    /** Runs the main looper for a while, for calls that should not come. */
    void settle(long millis) {
        // Unlike await this never fails. It only gives posted callbacks time to arrive, so that
        // has can then confirm one did not.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls) names.add(call[0] + (call.length > 1 && call[1] instanceof JSONObject ? String.valueOf(call[1]) : ""));
        }
        return names;
    }
}
