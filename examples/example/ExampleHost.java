package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.AdapterRig;
import com.mf.mpos.util.HexUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The host app's side of the adapter examples: the stand-in reader holding the card named on the
 * command line (pan expiry(YYMM) service-code holder mag|chip|contactless pin amount), listeners
 * that print what they receive, and the host's looper.
 */
final class ExampleHost {
    static final String USAGE = "usage: pan expiry service-code holder mag|chip|contactless pin amount";
    /**
     * Shared by every printing listener; await compares it before and after a call.
     */
    private static int heard;
    /**
     * Only the latest arguments per method name are kept, so overloads share one entry.
     */
    private static final Map<String, Object[]> LAST = new HashMap<>();

    private ExampleHost() {}

    /** The reader with the card and PIN of the command line, joined to the Bluetooth link. */
    static StandInReader reader(String[] a) {
        StandInReader reader = ReaderLink.attach(new StandInReader("00012345"));
        // indexOf plus one maps mag, chip and contactless to 1, 2 and 3, ignoring case. Any other
        // word gives 0.
        reader.insert(new StandInReader.Card(a[0], a[1], a[2], a[3],
                Arrays.asList("mag", "chip", "contactless").indexOf(a[4].toLowerCase(Locale.ROOT)) + 1));
        reader.typePin(a[5]);
        return reader;
    }

    /** Bluetooth discovery finds the reader. */
    static void discover() {
        AdapterRig.found(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A listener of the host's interface that prints each call it gets. */
    static <T> T printing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            heard++;
            LAST.put(m.getName(), args);
            System.out.println("  " + type.getSimpleName() + "." + m.getName() + (args == null ? "" : Arrays.deepToString(args)));
            // Boolean methods get false and all others get null, so only void, boolean and
            // object-returning listener methods may be called.
            return m.getReturnType() == boolean.class ? false : null;
        }));
    }

    /** The arguments of the last call named name that a printing listener got. */
    static Object[] last(String name) {
        return LAST.get(name);
    }

    /** Makes the call, then runs the host's looper until a listener has heard something new (at most 20 s). */
    static void await(String name, Runnable call) {
        // The snapshot is taken before the call, so a listener call made during call.run() also
        // ends the wait.
        int before = heard;
        System.out.println(name);
        call.run();
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            HexUtil.sleep(10);
        } while (heard == before && System.currentTimeMillis() < end);
        // A short pause and a final idle let callbacks that follow the first one land too.
        HexUtil.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
