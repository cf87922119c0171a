/*
 * Stats.LoadPlayerStatsResult used as the failure result of LoadPlayerStatsCall; it keeps only the
 * status.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;

public final class LoadPlayerStatsResultHolder
    implements Stats.LoadPlayerStatsResult {
    public final Status status;

    public LoadPlayerStatsResultHolder(LoadPlayerStatsCall client, Status status) {
        this.status = status;
    }

    /**
     * Null for every instance, so callers must check the status before using the stats.
     */
    @Override
    public final PlayerStats getPlayerStats() {
        return null;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    /**
     * Empty because nothing is held that would need freeing.
     */
    @Override
    public final void release() {
    }
}
