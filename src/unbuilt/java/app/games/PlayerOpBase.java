/*
 * Base for player calls whose failure is reported as a PlayersResultImpl wrapping the failure
 * status.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class PlayerOpBase extends Games.zzb {
    public PlayerOpBase(GoogleApiClient client) {
        super(client);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new PlayersResultImpl(this, status);
    }
}
