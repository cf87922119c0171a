/*
 * Snapshots.LoadSnapshotsResult built from a LoadSnapshotsCall; it keeps only a status and serves
 * empty snapshot metadata.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.Snapshots;

public final class LoadSnapshotsResultHolder
    implements Snapshots.LoadSnapshotsResult {
    public final Status status;

    public LoadSnapshotsResultHolder(LoadSnapshotsCall client,
        Status status) {
        this.status = status;
    }

    /**
     * Builds a new SnapshotMetadataBuffer over DataHolder.empty(14) per call, so the result is
     * never null and holds no entries.
     */
    @Override
    public final SnapshotMetadataBuffer getSnapshots() {
        return new SnapshotMetadataBuffer(DataHolder.empty(14));
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    /**
     * Empty because no buffer is held in a field; buffers from getSnapshots are not released here.
     */
    @Override
    public final void release() {
    }
}
