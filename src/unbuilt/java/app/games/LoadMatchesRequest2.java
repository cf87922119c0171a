/*
 * Abstract base whose failure result is a LoadSnapshotsResultHolder built from this request and
 * the status; FlagRequest is one subclass that supplies doExecute.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LoadMatchesRequest2 extends Games.zzb {

  public LoadMatchesRequest2(GoogleApiClient client) {
    super(client);
  }

  @Override
  public Result createFailedResult(Status status) {
    return new LoadSnapshotsResultHolder(this, status);
  }
}
