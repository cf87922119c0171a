/*
 * Call built on InvitationsRequest that sends a single count to the client's zza when executed.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.internal.games.zzaw;

public final class LoadRequest extends InvitationsRequest {
    public final int count;

    public LoadRequest(zzaw holder, GoogleApiClient client, int count) {
        // The holder argument is not stored, and null goes to the superclass as its second
        // argument.
        super(client, null);
        this.count = count;
    }

    /**
     * Casts the client to zzg and passes itself and the count. A RemoteException propagates.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzg) anyClient).zza(this, this.count);
    }
}
