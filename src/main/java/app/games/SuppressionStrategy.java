/*
 * Abstract hook for recording one throwable as suppressed by another, plus a shared empty array.
 */
package app.games;

public abstract class SuppressionStrategy {
    public static final Throwable[] EMPTY_THROWABLES = new Throwable[0];

    public abstract void addSuppressed(Throwable th, Throwable th2);
}
