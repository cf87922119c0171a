/*
 * Request that asks the games client's zza for a page of leaderboard scores, passing in an
 * existing score buffer along with a start and a limit.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.internal.games.zzba;

public final class LeaderboardScoreRequest extends PendingCallH {
  public final LeaderboardScoreBuffer scores;
  public final int start;
  public final int limit;

  public LeaderboardScoreRequest(zzba callback, GoogleApiClient client,
      LeaderboardScoreBuffer scores, int start, int limit) {
    super(client);
    this.scores = scores;
    this.start = start;
    this.limit = limit;
  }

  @Override
  public final void doExecute(Api.AnyClient client) throws RemoteException {
    ((zzg) client).zza(this, scores, start, limit);
  }
}
