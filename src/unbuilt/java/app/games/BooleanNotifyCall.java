/*
 * RemoteCall holding one boolean. accept casts its two arguments to zzg and TaskCompletionSource
 * and calls zzb with the source and the flag; this class never completes the task itself.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanNotifyCall implements RemoteCall {
    public final boolean flag;

    public BooleanNotifyCall(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void accept(Object client, Object tcs) throws RemoteException {
        boolean flag = this.flag;
        ((zzg)client).zzb((TaskCompletionSource)tcs, flag);
    }
}
