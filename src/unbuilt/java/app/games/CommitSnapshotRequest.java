/*
 * Abstract base for snapshot-commit requests: subclasses supply the remote call, and this class
 * supplies the result used when the request fails.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class CommitSnapshotRequest extends Games.zzb {

  public CommitSnapshotRequest(GoogleApiClient client) {
    super(client);
  }

  @Override
  public Result createFailedResult(Status status) {
    return new CommitSnapshotResultImpl(this, status);
  }
}
