/*
 * Leaderboards.LoadPlayerScoreResult used as the failure result of LoadPlayerScoreCall, keeping
 * only the status.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class LoadPlayerScoreResultHolder implements Leaderboards.LoadPlayerScoreResult {
    public final Status status;

    public LoadPlayerScoreResultHolder(LoadPlayerScoreCall client, Status status) {
        this.status = status;
    }

    /**
     * Null for every instance, so callers must check getStatus or the score before reading it.
     */
    @Override
    public final LeaderboardScore getScore() {
        return null;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
