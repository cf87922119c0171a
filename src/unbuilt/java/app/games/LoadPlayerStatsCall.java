/*
 * Abstract Games.zzb call whose createFailedResult returns a LoadPlayerStatsResultHolder with the
 * failing status and null player stats.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LoadPlayerStatsCall extends Games.zzb {

    public LoadPlayerStatsCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; BooleanFlagCall reaches it by passing a null
     * BooleanFlagCall.
     */
    public LoadPlayerStatsCall(GoogleApiClient googleApiClient, BooleanFlagCall marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new LoadPlayerStatsResultHolder(this, status);
    }

}
