/*
 * Result for a capture-capabilities call that carries a status. The operation passed to the
 * constructor is not kept.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.video.VideoCapabilities;
import com.google.android.gms.games.video.Videos;

public final class CaptureCapabilitiesResultImpl implements Videos.CaptureCapabilitiesResult {
    public final Status status;

    /**
     * Only the status is stored. The op argument ties this result type to its base call class.
     */
    public CaptureCapabilitiesResultImpl(CaptureCapabilitiesOpBase op, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.video.Videos.CaptureCapabilitiesResult
    public final VideoCapabilities getCapabilities() {
        return null;
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        return this.status;
    }
}
