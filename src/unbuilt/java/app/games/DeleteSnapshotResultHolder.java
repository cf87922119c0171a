/*
 * Snapshots.DeleteSnapshotResult that reports the given status and no snapshot id; only the status
 * is kept.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshots;

public final class DeleteSnapshotResultHolder
    implements Snapshots.DeleteSnapshotResult {
    public final Status status;

    public DeleteSnapshotResultHolder(SnapshotRequest client, Status status) {
        this.status = status;
    }

    /**
     * Null for every instance, so callers must handle a missing id before using it.
     */
    @Override
    public final String getSnapshotId() {
        return null;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
