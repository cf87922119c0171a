/*
 * Request that hands two strings, a metadata change and snapshot contents to the games client's
 * zza; all four values are captured at construction and read only when the request runs.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.internal.games.zzcd;

public final class SnapshotWriteRequest extends PendingCallD {
  public final String name;
  public final String key;
  public final SnapshotMetadataChange change;
  public final SnapshotContents contents;

  public SnapshotWriteRequest(zzcd callback, GoogleApiClient client, String name, String key,
      SnapshotMetadataChange change, SnapshotContents contents) {
    super(client);
    this.name = name;
    this.key = key;
    this.change = change;
    this.contents = contents;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zza(this, name, key, change, contents);
  }
}
