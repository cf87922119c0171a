/*
 * Videos.CaptureAvailableResult used as the failure result of CaptureAvailableCall; only the
 * status is kept.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.video.Videos;

public final class CaptureAvailableResultHolder
    implements Videos.CaptureAvailableResult {
    public final Status status;

    public CaptureAvailableResultHolder(CaptureAvailableCall client,
        Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    /**
     * Constant false whatever the status, so availability tells nothing beyond what getStatus
     * reports.
     */
    @Override
    public final boolean isAvailable() {
        return false;
    }
}
