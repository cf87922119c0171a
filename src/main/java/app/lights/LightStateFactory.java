/*
 * Hands out a new, empty Android LightState.Builder on each call.
 */
package app.lights;

import android.hardware.lights.LightState;

public final class LightStateFactory {
    public static LightState.Builder createBuilder() {
        return new LightState.Builder();
    }
}
