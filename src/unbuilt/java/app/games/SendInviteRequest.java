/*
 * Call built on InviteRequestBase that sends an id and a message string to the client's (String,
 * String) zza overload.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzcv;

public final class SendInviteRequest extends InviteRequestBase {
    public final String inviteId;
    public final String message;

    /**
     * The holder argument is not stored, and null goes to the superclass as its second argument.
     */
    public SendInviteRequest(zzcv holder, GoogleApiClient client, String inviteId, String message) {
        super(client, null);
        this.inviteId = inviteId;
        this.message = message;
    }

    /**
     * The order is id then message. Both are Strings, so swapping them would still compile but
     * send the wrong values.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.inviteId, this.message);
    }
}
