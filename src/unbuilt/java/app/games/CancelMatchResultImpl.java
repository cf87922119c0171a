/*
 * Result for a match cancellation. It pairs the originating request with its status and reads the
 * match id back from that request instead of storing a copy.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class CancelMatchResultImpl implements TurnBasedMultiplayer.CancelMatchResult {
    public final NamedRequest request;
    public final Status status;

    public CancelMatchResultImpl(NamedRequest request, Status status) {
        this.request = request;
        this.status = status;
    }

    @Override // com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.CancelMatchResult
    public final String getMatchId() {
        // The id comes from the static helper applied to the stored request, so it is whatever
        // name that request carries when this is called.
        return NamedRequest.getName(request);
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        return this.status;
    }
}
