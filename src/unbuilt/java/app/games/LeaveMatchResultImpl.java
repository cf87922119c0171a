/*
 * Failed leave-match result that keeps only the status; the request argument is not stored.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Implementation of LeaveMatchResult.
 */
public final class LeaveMatchResultImpl implements TurnBasedMultiplayer.LeaveMatchResult {
  public final Status status;

  public LeaveMatchResultImpl(LeaveMatchRequest2 request, Status status) {
    this.status = status;
  }

  @Override
  public final TurnBasedMatch getMatch() {
    return null;
  }

  @Override
  public final Status getStatus() {
    return status;
  }
}
