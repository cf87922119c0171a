/*
 * Queued resume step at stage 5, calling onResume on the delegate held by the helper.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;

public final class ResumeAction implements LifecycleAction {

    public final com.google.android.gms.dynamic.DeferredLifecycleHelper helper;


    public ResumeAction(DeferredLifecycleHelper helper) {
        super();

        this.helper = helper;
    }

    @Override
    public final int getStage() {
        return 5;
    }

    @Override
    public final void apply(com.google.android.gms.dynamic.LifecycleDelegate delegate) {
        // The delegate parameter is unused; the delegate comes from the helper through zaa.
        DeferredLifecycleHelper.zaa(this.helper).onResume();
    }
}
