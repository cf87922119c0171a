/*
 * Abstract Games.zzb call that carries an achievement id. On failure, createFailedResult wraps the
 * status in an UpdateAchievementResultHolder, which keeps this call and reads its id back.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class AchievementCall extends Games.zzb {
    public final String achievementId;

    public AchievementCall(String achievementId,
        GoogleApiClient googleApiClient) {
        super(googleApiClient);
        this.achievementId = achievementId;
    }

    /**
     * Static read of the id, used by UpdateAchievementResultHolder; a null argument throws
     * NullPointerException.
     */
    public static String getAchievementId(AchievementCall achievement) {
        return achievement.achievementId;
    }

    @Override
    public Result createFailedResult(Status status) {
        return new UpdateAchievementResultHolder(this, status);
    }

}
