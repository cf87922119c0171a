/*
 * Abstract Games.zzb call whose createFailedResult returns a LeaderboardMetadataResultHolder with
 * the failing status. Callers thus get an empty leaderboard buffer instead of null.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LeaderboardMetadataCall extends Games.zzb {

    public LeaderboardMetadataCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; the marker only selects this overload, so null is
     * accepted.
     */
    public LeaderboardMetadataCall(GoogleApiClient googleApiClient, LeaderboardCallMarker marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new LeaderboardMetadataResultHolder(this, status);
    }

}
