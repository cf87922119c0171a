package testsupport;

import java.util.function.BooleanSupplier;

import example.Console;

/** Lets the main looper and the network run until a condition holds or the time is up. */
public final class Waits {

    private Waits() {
    }

    public static boolean waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Console.settle(100);
        }
        return done.getAsBoolean();
    }
}
