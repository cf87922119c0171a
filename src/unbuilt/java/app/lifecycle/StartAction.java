/*
 * Queued start step at stage 4, calling onStart on the delegate held by the helper.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;

public final class StartAction implements LifecycleAction {

    public final com.google.android.gms.dynamic.DeferredLifecycleHelper helper;

    public StartAction(com.google.android.gms.dynamic.DeferredLifecycleHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public final void apply(com.google.android.gms.dynamic.LifecycleDelegate delegate) {
        // Reads the delegate from the helper and ignores its argument, as the other actions do.
        DeferredLifecycleHelper.zaa(this.helper).onStart();
    }

    @Override
    public final int getStage() {
        return 4;
    }
}
