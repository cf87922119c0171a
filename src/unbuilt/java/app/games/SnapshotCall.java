/*
 * Abstract Games.zzb call whose createFailedResult wraps the failing status in a
 * SnapshotFailedResult built with this call.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class SnapshotCall extends Games.zzb {

    public SnapshotCall(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * Delegates to the one-argument constructor; the marker only selects this overload, so null is
     * accepted.
     */
    public SnapshotCall(GoogleApiClient googleApiClient, SnapshotCallMarker marker) {
        this(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return new SnapshotFailedResult(this, status);
    }

}
