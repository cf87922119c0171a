/*
 * Hands out a new, empty Android LightsRequest.Builder on each call.
 */
package app.lights;

import android.hardware.lights.LightsRequest;

public final class LightsRequestFactory {
    public static LightsRequest.Builder createBuilder() {
        return new LightsRequest.Builder();
    }
}
