/*
 * Achievements.UpdateAchievementResult built by AchievementCall.createFailedResult. It holds the
 * call and the status, and reads the achievement id from the call each time it is asked.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;

public final class UpdateAchievementResultHolder
    implements Achievements.UpdateAchievementResult {
    public final AchievementCall achievement;
    public final Status status;

    public UpdateAchievementResultHolder(AchievementCall achievement,
        Status status) {
        this.achievement = achievement;
        this.status = status;
    }

    /**
     * Goes through the stored call, so a null achievement throws NullPointerException here, not in
     * the constructor.
     */
    @Override
    public final String getAchievementId() {
        return AchievementCall.getAchievementId(achievement);
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
