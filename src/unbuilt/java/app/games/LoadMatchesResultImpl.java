/*
 * Result holding a status and an empty match response; it is built from a PendingCallA request
 * that it does not keep.
 */
package app.games;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Implementation of LoadMatchesResult.
 */
public final class LoadMatchesResultImpl implements TurnBasedMultiplayer.LoadMatchesResult {
  public final Status status;

  public LoadMatchesResultImpl(PendingCallA request, Status status) {
    this.status = status;
  }

  @Override
  public final LoadMatchesResponse getMatches() {
    return new LoadMatchesResponse(new Bundle());
  }

  @Override
  public final Status getStatus() {
    return status;
  }

  @Override
  public final void release() {
  }
}
