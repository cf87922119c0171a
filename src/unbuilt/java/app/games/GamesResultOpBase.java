/*
 * Base for calls whose failure is reported as a GamesResultImpl wrapping the failure status.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class GamesResultOpBase extends Games.zzb {
    public GamesResultOpBase(GoogleApiClient client) {
        super(client);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new GamesResultImpl(this, status);
    }
}
