/*
 * Abstract base for match-loading requests: subclasses define the remote call, and on failure the
 * result is a LoadMatchResultImpl that holds only the status.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LoadMatchRequest2 extends Games.zzb {

  public LoadMatchRequest2(GoogleApiClient client) {
    super(client);
  }

  @Override
  public Result createFailedResult(Status status) {
    return new LoadMatchResultImpl(this, status);
  }
}
