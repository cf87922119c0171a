/*
 * Request that sends the snapshot ID from stored metadata to the games client's zzh; its
 * SnapshotRequest base builds the result used on failure.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.internal.games.zzcd;

public final class SnapshotMetadataRequest extends SnapshotRequest {
  public final SnapshotMetadata metadata;

  public SnapshotMetadataRequest(zzcd callback, GoogleApiClient client, SnapshotMetadata metadata) {
    super(client);
    this.metadata = metadata;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zzh(this, metadata.getSnapshotId());
  }
}
