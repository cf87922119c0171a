/*
 * Queued create step at stage 1. It forwards the saved-state bundle to onCreate on the delegate
 * the helper holds.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;

public final class CreateAction implements LifecycleAction {

    public final android.os.Bundle savedState;
    public final com.google.android.gms.dynamic.DeferredLifecycleHelper helper;

    public CreateAction(com.google.android.gms.dynamic.DeferredLifecycleHelper helper,
                 android.os.Bundle savedState) {
        super();
        this.helper = helper;
        this.savedState = savedState;
    }

    @Override
    public final void apply(com.google.android.gms.dynamic.LifecycleDelegate delegate) {
        // Like the other actions, it ignores its delegate parameter and fetches the delegate from
        // the helper through zaa.
        DeferredLifecycleHelper.zaa(this.helper).onCreate(this.savedState);
    }

    @Override
    public final int getStage() {
        return 1;
    }
}
