/*
 * Base for capture-state calls that defines the failure result: a failure Status is wrapped in a
 * CaptureStateResultImpl built from this call.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class CaptureStateOpBase extends Games.zzb {
    public CaptureStateOpBase(GoogleApiClient client) {
        super(client);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new CaptureStateResultImpl(this, status);
    }
}
