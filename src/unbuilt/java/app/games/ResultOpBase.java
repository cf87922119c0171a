/*
 * Base for calls typed on plain Result whose failure is reported as a FailedResultImpl carrying
 * only the status.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class ResultOpBase extends Games.zzb<Result> {
    public ResultOpBase(GoogleApiClient client) {
        super(client);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new FailedResultImpl(this, status);
    }
}
