/*
 * Players-load result that reports the stored status and exposes an empty player buffer. The
 * operation argument is not kept.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;

public final class PlayersResultImpl implements Players.LoadPlayersResult {
    public final Status status;

    public PlayersResultImpl(PlayerOpBase op, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.Players.LoadPlayersResult
    public final PlayerBuffer getPlayers() {
        // Each call creates a new PlayerBuffer over DataHolder.empty(14), so callers see zero
        // players.
        return new PlayerBuffer(DataHolder.empty(14));
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        return this.status;
    }

    /**
     * There is nothing to free, because this result keeps no buffer of its own.
     */
    @Override
    public final void release() {
    }
}
