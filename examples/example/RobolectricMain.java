package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs an example class (a Robolectric JUnit class with one @Test) from a plain main: the example
 * reads the command line with {@link #args()}, since Robolectric loads it in a class loader of its own.
 */
public final class RobolectricMain {
    private RobolectricMain() {}

    public static void run(Class<?> example, String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("example.args", String.join("\u0000", args));
        Result result = JUnitCore.runClasses(example);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static String[] args() {
        String joined = System.getProperty("example.args", "");
        return joined.isEmpty() ? new String[0] : joined.split("\u0000");
    }
}
