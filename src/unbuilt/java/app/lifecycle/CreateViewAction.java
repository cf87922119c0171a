/*
 * Queued view-creation step at stage 2. It asks the helper's delegate to build its view with the
 * stored inflater, container and bundle, then installs that view as the only child of the stored
 * FrameLayout.
 */
package app.lifecycle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;

public final class CreateViewAction implements LifecycleAction {

    public final android.view.LayoutInflater inflater;
    public final android.os.Bundle savedState;
    public final android.view.ViewGroup container;
    public final android.widget.FrameLayout layout;
    public final com.google.android.gms.dynamic.DeferredLifecycleHelper helper;


    public CreateViewAction(com.google.android.gms.dynamic.DeferredLifecycleHelper helper,
                     android.widget.FrameLayout layout,
                     android.view.LayoutInflater inflater,
                     android.view.ViewGroup container,
                     android.os.Bundle savedState) {
        super();

        this.helper = helper;
        this.layout = layout;
        this.inflater = inflater;
        this.container = container;
        this.savedState = savedState;
    }

    @Override
    public final int getStage() {
        return 2;
    }

    @Override
    public final void apply(com.google.android.gms.dynamic.LifecycleDelegate delegate) {
        // Existing children are removed first, so applying this step again leaves one delegate
        // view in the layout, not a stack of them.
        this.layout.removeAllViews();
        this.layout.addView(DeferredLifecycleHelper.zaa(this.helper).onCreateView(this.inflater, this.container, this.savedState));
    }
}
