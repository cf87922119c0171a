/*
 * Abstract Games.zzb call whose createFailedResult returns an UpdateMatchResultHolder with the
 * failing status and a null match.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class UpdateMatchCall extends Games.zzb {

    public UpdateMatchCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; the MatchCallMarker only selects this overload,
     * so null is accepted.
     */
    public UpdateMatchCall(GoogleApiClient googleApiClient, MatchCallMarker marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new UpdateMatchResultHolder(this, status);
    }

}
