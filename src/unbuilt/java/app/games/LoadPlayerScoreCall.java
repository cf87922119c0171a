/*
 * Abstract Games.zzb call whose createFailedResult returns a LoadPlayerScoreResultHolder with the
 * failing status, so a failed load reports a null score.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LoadPlayerScoreCall extends Games.zzb {

    public LoadPlayerScoreCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; the marker only selects this overload, so null is
     * accepted.
     */
    public LoadPlayerScoreCall(GoogleApiClient googleApiClient, LeaderboardCallMarker marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new LoadPlayerScoreResultHolder(this, status);
    }

}
