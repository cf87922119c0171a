/*
 * Result of loading games that reports the stored status and exposes an empty game buffer.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.GamesMetadata;

public final class GamesResultImpl implements GamesMetadata.LoadGamesResult {
    public final Status status;

    public GamesResultImpl(GamesResultOpBase op, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.GamesMetadata.LoadGamesResult
    public final GameBuffer getGames() {
        // Each call builds a new GameBuffer over DataHolder.empty(14), so callers always see zero
        // games.
        return new GameBuffer(DataHolder.empty(14));
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        return this.status;
    }

    /**
     * There is nothing to free, because this object keeps no buffer of its own.
     */
    @Override
    public final void release() {
    }
}
