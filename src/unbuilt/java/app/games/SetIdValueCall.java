/*
 * RemoteCall holding an id and an int. accept casts its arguments to zzg and TaskCompletionSource
 * and calls zzb with the source, id and value, so the task is completed through zzb rather than
 * here.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SetIdValueCall implements RemoteCall {
    public final String id;
    public final int value;

    public SetIdValueCall(String id, int value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public final void accept(Object client, Object tcs) throws RemoteException {
        String id = this.id;
        int value = this.value;
        ((zzg)client).zzb((TaskCompletionSource)tcs, id, value);
    }
}
