/*
 * Queued inflate step at stage 0. It passes the activity and both saved-state bundles to onInflate
 * on the delegate held by the helper.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;

public final class ActivityInflateAction implements LifecycleAction {

    public final android.app.Activity activity;
    public final android.os.Bundle persistentState;
    public final android.os.Bundle savedState;
    public final com.google.android.gms.dynamic.DeferredLifecycleHelper helper;


    /**
     * Takes savedState before persistentState, the same order in which they are passed to
     * onInflate.
     */
    public ActivityInflateAction(com.google.android.gms.dynamic.DeferredLifecycleHelper helper,
                          android.app.Activity activity,
                          android.os.Bundle savedState,
                          android.os.Bundle persistentState) {


        this.helper = helper;
        this.activity = activity;
        this.savedState = savedState;
        this.persistentState = persistentState;
    }

    @Override
    public final void apply(com.google.android.gms.dynamic.LifecycleDelegate delegate) {
        // The delegate argument is not used; the call goes to whatever DeferredLifecycleHelper.zaa
        // returns for the stored helper.
        DeferredLifecycleHelper.zaa(this.helper).onInflate(this.activity, this.savedState, this.persistentState);
    }

    @Override
    public final int getStage() {
        return 0;
    }
}
