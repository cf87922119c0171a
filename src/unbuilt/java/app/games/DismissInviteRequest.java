/*
 * Call that dismisses an invitation by passing itself and the invitation id to the client's zzc
 * method.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcv;

public final class DismissInviteRequest extends MatchRequestBase {
    public final String inviteId;

    public DismissInviteRequest(zzcv holder, GoogleApiClient client, String inviteId) {
        super(client, null);
        this.inviteId = inviteId;
    }

    /**
     * Casts the client to zzg; another client type fails with ClassCastException. A
     * RemoteException from zzc propagates unchanged.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zzc(this, this.inviteId);
    }
}
