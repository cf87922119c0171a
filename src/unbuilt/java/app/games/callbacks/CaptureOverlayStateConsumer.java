/*
 * Stores an overlay state and passes it to the onCaptureOverlayStateChanged of the listener given
 * to accept. An argument of any other type throws ClassCastException.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.video.Videos;

public final class CaptureOverlayStateConsumer implements zzg.p_2 {
    public final int overlayState;

    public CaptureOverlayStateConsumer(int overlayState) {
        this.overlayState = overlayState;
    }

    @Override
    public final void accept(Object t) {
        ((Videos.CaptureOverlayStateListener) t).onCaptureOverlayStateChanged(overlayState);
    }
}
