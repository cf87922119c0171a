/*
 * Subclasses make the actual turn-based call; on failure the result is an InitiateMatchResultImpl
 * that carries only the status.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

/**
 * Base request whose failed result is an {@link InitiateMatchResultImpl}.
 */
public abstract class InitiateMatchRequest extends Games.zzb {

  public InitiateMatchRequest(GoogleApiClient client) {
    super(client);
  }

  @Override
  public Result createFailedResult(Status status) {
    return new InitiateMatchResultImpl(this, status);
  }
}
