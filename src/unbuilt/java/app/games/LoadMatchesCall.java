/*
 * Abstract Games.zzb call whose createFailedResult wraps the failing status in a
 * LoadMatchesResultImpl built with this call.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LoadMatchesCall extends Games.zzb {

    public LoadMatchesCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; the MatchCallMarker argument only selects this
     * overload, so null is accepted.
     */
    public LoadMatchesCall(GoogleApiClient googleApiClient, MatchCallMarker marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new LoadMatchesResultImpl(this, status);
    }

}
