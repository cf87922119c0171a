/*
 * Abstract Games.zzb call whose createFailedResult wraps the failing status in a
 * CaptureAvailableResultHolder built with this call.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class CaptureAvailableCall extends Games.zzb {

    public CaptureAvailableCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; IntCall reaches it by passing a null LoadCall.
     */
    public CaptureAvailableCall(GoogleApiClient googleApiClient, LoadCall marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new CaptureAvailableResultHolder(this, status);
    }

}
