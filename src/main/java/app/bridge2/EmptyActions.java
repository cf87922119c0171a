/*
 * Holds a static method that performs no work when called.
 */
package app.bridge2;

public final class EmptyActions {

    public static void doNothing() {
        // do nothing
    }

}
