/*
 * Achievements-load result that reports the stored status and exposes an empty achievement buffer.
 * The call argument to the constructor is not kept.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

public final class LoadAchievementsResultImpl implements Achievements.LoadAchievementsResult {
    public final Status status;

    public LoadAchievementsResultImpl(LoadAchievementsCall holder, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult
    public final AchievementBuffer getAchievements() {
        // Each call creates a new AchievementBuffer over DataHolder.empty(14), so iterating it
        // yields no achievements and no shared state leaks between callers.
        return new AchievementBuffer(DataHolder.empty(14));
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        return this.status;
    }

    /**
     * There is no work to do, because the instance owns no buffer; each returned buffer belongs to
     * its caller.
     */
    @Override
    public final void release() {
    }
}
