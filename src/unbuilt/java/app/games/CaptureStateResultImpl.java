/*
 * Result for a capture-state call that carries a status. The operation passed to the constructor
 * is not kept.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.games.video.Videos;

public final class CaptureStateResultImpl implements Videos.CaptureStateResult {
    public final Status status;

    /**
     * Only the status is stored. The op argument ties this result type to CaptureStateOpBase.
     */
    public CaptureStateResultImpl(CaptureStateOpBase op, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.video.Videos.CaptureStateResult
    public final CaptureState getCaptureState() {
        return null;
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        return this.status;
    }
}
