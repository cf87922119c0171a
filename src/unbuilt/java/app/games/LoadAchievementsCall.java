/*
 * Abstract Games.zzb call whose createFailedResult wraps the failing status in a
 * LoadAchievementsResultImpl built with this call.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LoadAchievementsCall extends Games.zzb {

    public LoadAchievementsCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; ToggleCall reaches it by passing a null
     * ToggleCall.
     */
    public LoadAchievementsCall(GoogleApiClient googleApiClient, ToggleCall marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new LoadAchievementsResultImpl(this, status);
    }

}
