/*
 * RemoteCall holding an id and an int. accept casts the client to zzg and calls zzb with them,
 * differing from SetIdValueCall only in forwarding null rather than the given completion source.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SetFlagCall implements RemoteCall {
    public final String id;
    public final int value;

    public SetFlagCall(String id, int value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public final void accept(Object client, Object tcs) throws RemoteException {
        String id = this.id;
        int value = this.value;
        zzg gamesClient = (zzg) client;
        // No completion source is passed, so no result is reported back.
        gamesClient.zzb((TaskCompletionSource)null, id, value);
    }
}
