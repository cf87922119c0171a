/*
 * Abstract Games.zzb call whose createFailedResult wraps the failing status in a
 * LeaderboardFailedResult built with this call.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LeaderboardCall extends Games.zzb {

    public LeaderboardCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Same as the one-argument constructor; the marker argument only selects this overload, so
     * callers may pass null.
     */
    public LeaderboardCall(GoogleApiClient googleApiClient, LeaderboardCallMarker marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new LeaderboardFailedResult(this, status);
    }

}
