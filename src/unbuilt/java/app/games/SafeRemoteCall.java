/*
 * RemoteCall wrapper that forwards accept to its delegate. A RemoteException or SecurityException
 * from the delegate becomes a failed task, so those errors reach the task's listeners instead of
 * the caller of accept.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SafeRemoteCall implements RemoteCall {
    public final RemoteCall delegate;

    public SafeRemoteCall(RemoteCall delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void accept(Object client, Object tcs) {
        RemoteCall delegate = this.delegate;
        // trySetException does nothing if the task is already complete, so a delegate that
        // finished the task before throwing keeps its result. Other runtime exceptions, including
        // a failed cast, still propagate.
        try
        {
            delegate.accept(
                (zzg)client,
                (TaskCompletionSource<Void>)tcs);
        }
        catch (RemoteException | SecurityException e)
        {
            ((TaskCompletionSource<Void>)tcs).trySetException(e);
        }
    }


}
