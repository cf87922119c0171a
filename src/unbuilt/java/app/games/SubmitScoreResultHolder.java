/*
 * Leaderboards.SubmitScoreResult built from a zzbo and a status; it keeps only the status and
 * serves empty score data.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.internal.games.zzbo;

public final class SubmitScoreResultHolder
    implements Leaderboards.SubmitScoreResult {
    public final Status status;

    public SubmitScoreResultHolder(zzbo client, Status status) {
        this.status = status;
    }

    /**
     * Builds a new ScoreSubmissionData over DataHolder.empty(14) on each call, so the result is
     * never null and a distinct object comes back each time.
     */
    @Override
    public final ScoreSubmissionData getScoreData() {
        return new ScoreSubmissionData(DataHolder.empty(14));
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final void release() {
    }
}
