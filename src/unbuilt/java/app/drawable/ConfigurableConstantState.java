/*
 * Keeps two configuration masks for a drawable's constant state and creates new drawables from
 * that state.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.base.zak;

public final class ConfigurableConstantState extends Drawable.ConstantState {
    public int changingConfigurations;
    public int childChangingConfigurations;

    /**
     * A null source leaves both masks at zero; otherwise both are copied.
     */
    public ConfigurableConstantState(@Nullable ConfigurableConstantState configurableConstantState) {
        if (configurableConstantState != null) {
            this.changingConfigurations = configurableConstantState.changingConfigurations;
            this.childChangingConfigurations = configurableConstantState.childChangingConfigurations;
        }
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports only changingConfigurations; childChangingConfigurations is not merged in.
        return this.changingConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
        // Passes this state object itself, not a copy, to the new drawable.
        return new zak(this);
    }
}
