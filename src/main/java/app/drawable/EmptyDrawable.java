/*
 * Provides one shared drawable that paints nothing and ignores alpha and colour filters; its
 * constant state hands back the same instance.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public final class EmptyDrawable extends Drawable {
    public static final EmptyDrawable INSTANCE = new EmptyDrawable();

    public static EmptyDrawable getInstance() {
        return INSTANCE;
    }

    public static final EmptyConstantState CONSTANT_STATE;

    @Override
    public final Drawable.ConstantState getConstantState() {
        return CONSTANT_STATE;
    }

    static {
        // Runs after INSTANCE is created, but getConstantState reads the field at call time, so it
        // sees this value.
        CONSTANT_STATE = new EmptyConstantState(null);
    }

    @Override
    public final void draw(Canvas object) {
    }

    @Override
    public final int getOpacity() {
        // -2 is PixelFormat.TRANSPARENT, matching a drawable that draws no pixels.
        return -2;
    }

    @Override
    public final void setAlpha(int n) {
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
    }
}
