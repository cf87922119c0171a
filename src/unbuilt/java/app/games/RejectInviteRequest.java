/*
 * Call built on InviteRequestBase that rejects an invitation by passing itself and the id to the
 * client's zze.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcv;

public final class RejectInviteRequest extends InviteRequestBase {
    public final String inviteId;

    public RejectInviteRequest(zzcv holder, GoogleApiClient client, String inviteId) {
        // The holder argument is not stored, and null goes to the superclass as its second
        // argument.
        super(client, null);
        this.inviteId = inviteId;
    }

    /**
     * Casts to zzg; another client type throws ClassCastException. A RemoteException propagates.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zze(this, this.inviteId);
    }
}
