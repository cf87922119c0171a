/*
 * Keeps the id of a removed invitation and hands it to onInvitationRemoved of the
 * OnInvitationReceivedListener given to accept. Any other type fails the cast.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

public final class InvitationRemovedConsumer implements zzg.p_2 {

    public final String invitationId;

    public InvitationRemovedConsumer(String invitationId) {
        this.invitationId = invitationId;
    }

    @Override
    public final void accept(Object t) {
        ((OnInvitationReceivedListener) t).onInvitationRemoved(invitationId);
    }
}
