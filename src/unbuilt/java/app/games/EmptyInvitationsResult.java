/*
 * Result handed back when an invitation load fails: it reports the given status and an invitation
 * buffer with no rows.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;

/**
 * An empty load invitations result, used as the failed result of an {@link InvitationsRequest}.
 */
public final class EmptyInvitationsResult implements Invitations.LoadInvitationsResult {
  public final Status status;

  public EmptyInvitationsResult(InvitationsRequest request, Status status) {
    this.status = status;
  }

  @Override
  public final InvitationBuffer getInvitations() {
    return new InvitationBuffer(DataHolder.empty(14));
  }

  @Override
  public final Status getStatus() {
    return status;
  }

  @Override
  public final void release() {}
}
