/*
 * TurnBasedMultiplayer.UpdateMatchResult used as the failure result of UpdateMatchCall; it keeps
 * only the status.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class UpdateMatchResultHolder implements TurnBasedMultiplayer.UpdateMatchResult {
    public final Status status;

    public UpdateMatchResultHolder(UpdateMatchCall client, Status status) {
        this.status = status;
    }

    /**
     * Null for every instance, so callers must check getStatus before using the match.
     */
    @Override
    public final TurnBasedMatch getMatch() {
        return null;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
