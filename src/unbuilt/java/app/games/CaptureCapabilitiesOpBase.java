/*
 * Base for capture-capabilities calls that defines the failure result: a failure Status is wrapped
 * in a CaptureCapabilitiesResultImpl built from this call.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class CaptureCapabilitiesOpBase extends Games.zzb {
    public CaptureCapabilitiesOpBase(GoogleApiClient client) {
        super(client);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new CaptureCapabilitiesResultImpl(this, status);
    }
}
