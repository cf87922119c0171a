/*
 * Abstract base whose failure result is a DeleteSnapshotResultHolder built from the request and
 * the status; SnapshotMetadataRequest is one subclass.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class SnapshotRequest extends Games.zzb {

  public SnapshotRequest(GoogleApiClient client) {
    super(client);
  }

  @Override
  public Result createFailedResult(Status status) {
    return new DeleteSnapshotResultHolder(this, status);
  }
}
