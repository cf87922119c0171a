/*
 * Weak reference to a throwable, used as a map key that matches on referent identity rather than
 * on the throwable's own equals.
 */
package app.games;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableReference extends WeakReference<Throwable> {
    /**
     * Captured at construction so the hash stays the same after the referent is collected and
     * get() returns null.
     */
    public final int identityHash;

    public ThrowableReference(Throwable referent, ReferenceQueue<Throwable> queue) {
        super(referent, queue);
        if (referent == null) {
            throw new NullPointerException("The referent cannot be null");
        }
        this.identityHash = System.identityHashCode(referent);
    }

    @Override
    public final boolean equals(Object object) {
        // Only the exact class matches, so a subclass instance never equals one of these.
        if (object == null || object.getClass() != ThrowableReference.class) {
            return false;
        }
        if (this == object) {
            return true;
        }
        ThrowableReference that = (ThrowableReference) object;
        // The hash check is a cheap filter. The deciding test is that both references point at the
        // very same object.
        return this.identityHash == that.identityHash && get() == that.get();
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
