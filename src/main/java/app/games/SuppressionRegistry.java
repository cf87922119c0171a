/*
 * Keeps, for each throwable, a list of throwables it suppressed. Each list is keyed by a weak
 * reference, so an entry does not keep its throwable alive. Every lookup first drains the
 * reference queue and removes the entries whose throwable was collected. It then returns the
 * existing list, or installs a new one in a way that tolerates concurrent callers.
 */
package app.games;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class SuppressionRegistry {
    /**
     * Keys compare by the identity of their referent, so two distinct but equal throwables get
     * separate lists.
     */
    public final ConcurrentHashMap<ThrowableReference, List<Throwable>> suppressedMap = new ConcurrentHashMap<>(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();

    public final List<Throwable> getSuppressedList(Throwable exception, boolean create) {
        // Drop entries whose throwables have been garbage collected
        while (true) {
            Reference<? extends Throwable> purge = this.referenceQueue.poll();
            if (purge != null) {
                // The enqueued reference is the same object that was stored as the key, so equals
                // matches it by identity even though its referent is now cleared. Its hash was
                // fixed at construction, so it still finds its bucket.
                this.suppressedMap.remove(purge);
            } else {
                break;
            }
        }
        // This probe key is built without a queue, so it is never enqueued. It only needs to equal
        // a stored key for the same live throwable.
        List<Throwable> sup = this.suppressedMap.get(new ThrowableReference(exception, null));
        if (sup != null) {
            return sup;
        }
        Vector<Throwable> v = new Vector<>(2);
        // putIfAbsent settles a race. If another thread stored a list first, that list is returned
        // and v is dropped, so all callers share one list.
        List<Throwable> previous = this.suppressedMap.putIfAbsent(new ThrowableReference(exception, this.referenceQueue), v);
        return previous == null ? v : previous;
    }
}
