/*
 * Keeps one Invitation and delivers it to onInvitationReceived of the listener passed to accept.
 * The cast means accept throws ClassCastException for any argument that is not an
 * OnInvitationReceivedListener.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

public final class InvitationReceivedConsumer implements zzg.p_2 {

    public final Invitation invitation;

    public InvitationReceivedConsumer(Invitation invitation) {
        this.invitation = invitation;
    }

    @Override
    public final void accept(Object t) {
        ((OnInvitationReceivedListener) t).onInvitationReceived(invitation);
    }
}
