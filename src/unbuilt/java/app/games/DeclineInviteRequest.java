/*
 * Call that declines an invitation by passing itself and the invitation id to the client's zzd
 * method.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcv;

public final class DeclineInviteRequest extends MatchRequestBase {
    public final String inviteId;

    public DeclineInviteRequest(zzcv holder, GoogleApiClient client, String inviteId) {
        super(client, null);
        this.inviteId = inviteId;
    }

    /**
     * Casts the client to zzg; another client type fails with ClassCastException. A
     * RemoteException from zzd propagates unchanged.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zzd(this, this.inviteId);
    }
}
