/*
 * Request that commits a snapshot together with a metadata change by calling the games client's
 * zza; on failure, its CommitSnapshotRequest base returns a result with only a status and null
 * metadata.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.internal.games.zzcd;

public final class SnapshotCommitRequest extends CommitSnapshotRequest {
  public final Snapshot snapshot;
  public final SnapshotMetadataChange change;

  public SnapshotCommitRequest(zzcd callback, GoogleApiClient client, Snapshot snapshot,
      SnapshotMetadataChange change) {
    super(client);
    this.snapshot = snapshot;
    this.change = change;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zza(this, snapshot, change);
  }
}
