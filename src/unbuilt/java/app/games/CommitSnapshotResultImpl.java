/*
 * Failed commit result that carries only a status; the request passed to the constructor is not
 * kept.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Implementation of CommitSnapshotResult.
 */
public final class CommitSnapshotResultImpl implements Snapshots.CommitSnapshotResult {
  public final Status status;

  public CommitSnapshotResultImpl(CommitSnapshotRequest request, Status status) {
    this.status = status;
  }

  @Override
  public final SnapshotMetadata getSnapshotMetadata() {
    return null;
  }

  @Override
  public final Status getStatus() {
    return status;
  }

}
