/*
 * Supplies a constant state whose new drawables are all the shared empty drawable singleton, with
 * no configuration dependence.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.google.android.gms.internal.base.zag;

public final class EmptyConstantState extends Drawable.ConstantState {
    public EmptyConstantState() {
    }

    /**
     * The argument is ignored, so this builds the same state as the no-argument constructor.
     */
    public EmptyConstantState(zag object) {
    }

    @Override
    public final Drawable newDrawable() {
        return EmptyDrawable.getInstance();
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
}
