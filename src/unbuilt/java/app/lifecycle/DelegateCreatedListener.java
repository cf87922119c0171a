/*
 * Runs when the delegate is created. It stores the delegate in the helper, applies each queued
 * LifecycleAction in iteration order, and then empties the queue, so steps recorded earlier reach
 * the new delegate.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;

public final class DelegateCreatedListener implements com.google.android.gms.dynamic.OnDelegateCreatedListener {

    public final com.google.android.gms.dynamic.DeferredLifecycleHelper helper;

    public DelegateCreatedListener(com.google.android.gms.dynamic.DeferredLifecycleHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public final void onDelegateCreated(com.google.android.gms.dynamic.LifecycleDelegate delegate) {
        // Must come before the replay, because each action fetches the delegate back from the
        // helper instead of using its argument.
        DeferredLifecycleHelper.zac(this.helper, delegate);
        java.util.Iterator iterator = DeferredLifecycleHelper.zab(this.helper).iterator();

        // Replay the lifecycle actions queued before the delegate existed
        while (iterator.hasNext()) {
            ((LifecycleAction)iterator.next()).apply(DeferredLifecycleHelper.zaa(this.helper));
        }
        // Clearing after the loop keeps these actions from being applied again on a later replay.
        DeferredLifecycleHelper.zab(this.helper).clear();
        DeferredLifecycleHelper.zad(this.helper, null);
    }
}
