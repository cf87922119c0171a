/*
 * Abstract base for leave-match requests: subclasses define the remote call, and on failure the
 * result is a LeaveMatchResultImpl that holds only the status.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class LeaveMatchRequest2 extends Games.zzb {

  public LeaveMatchRequest2(GoogleApiClient client) {
    super(client);
  }

  @Override
  public Result createFailedResult(Status status) {
    return new LeaveMatchResultImpl(this, status);
  }
}
