/*
 * Records suppressed throwables in a SuppressionRegistry owned by this instance, after rejecting
 * self-suppression and a null suppressed value.
 */
package app.games;

public final class ThrowableSuppressionStrategy extends SuppressionStrategy {
    public final SuppressionRegistry suppressions = new SuppressionRegistry();

    public ThrowableSuppressionStrategy() {
    }

    @Override
    public final void addSuppressed(Throwable exception, Throwable suppressed) {
        // Checked before the null test, so calling with null for both arguments reports
        // self-suppression rather than a null pointer.
        if (suppressed == exception) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        }
        if (suppressed == null) {
            throw new NullPointerException("The suppressed exception cannot be null.");
        }
        // A null exception reaches the ThrowableReference constructor, which throws
        // NullPointerException.
        this.suppressions.getSuppressedList(exception, true).add(suppressed);
    }
}
