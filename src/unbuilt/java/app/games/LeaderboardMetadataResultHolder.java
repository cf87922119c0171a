/*
 * Leaderboards.LeaderboardMetadataResult used as the failure result of LeaderboardMetadataCall; it
 * keeps the status and serves empty leaderboard data.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class LeaderboardMetadataResultHolder
    implements Leaderboards.LeaderboardMetadataResult {
    public final Status status;

    public LeaderboardMetadataResultHolder(LeaderboardMetadataCall client, Status status) {
        this.status = status;
    }

    /**
     * Builds a new LeaderboardBuffer over DataHolder.empty(14) on each call, so the result is
     * never null and two calls return distinct buffers.
     */
    @Override
    public final LeaderboardBuffer getLeaderboards() {
        return new LeaderboardBuffer(
            DataHolder.empty(14));
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    /**
     * Empty because no buffer is held in a field; buffers returned by getLeaderboards are not
     * released here.
     */
    @Override
    public final void release() {
    }
}
