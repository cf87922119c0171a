/*
 * Failed initiate-match result that keeps the status and does not keep the request it was built
 * from.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Implementation of InitiateMatchResult.
 */
public final class InitiateMatchResultImpl implements TurnBasedMultiplayer.InitiateMatchResult {
  public final Status status;

  public InitiateMatchResultImpl(InitiateMatchRequest request, Status status) {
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
