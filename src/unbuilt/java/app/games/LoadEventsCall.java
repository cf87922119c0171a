/*
 * Abstract Games.zzb call whose createFailedResult wraps the failing status in a
 * LoadEventsResultImpl; BooleanCall and StringArrayCall extend it.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LoadEventsCall extends Games.zzb {

    public LoadEventsCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; subclasses pass a null StringArrayCall just to
     * reach this overload.
     */
    public LoadEventsCall(GoogleApiClient googleApiClient, StringArrayCall marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new LoadEventsResultImpl(this, status);
    }

}
