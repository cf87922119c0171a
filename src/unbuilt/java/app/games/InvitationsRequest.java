/*
 * Abstract base for invitation-loading requests; when one fails, callers get an
 * EmptyInvitationsResult with the failure status and no invitations.
 */
package app.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class InvitationsRequest extends Games.zzb {
  public InvitationsRequest(GoogleApiClient client) {
    super(client);
  }

  @Override
  public Result createFailedResult(Status status) {
    return new EmptyInvitationsResult(this, status);
  }
}
