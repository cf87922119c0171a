/*
 * Wraps a RemoteCall so that a RemoteException or SecurityException from the delegate completes
 * the task with that exception instead of propagating.
 */
package app.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskCallAdapter implements RemoteCall {
    public final RemoteCall delegate;

    public TaskCallAdapter(RemoteCall delegate) {
        this.delegate = delegate;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object anyClient, Object completionSource) {
        // Raw types are cast here: a client that is not zzg, or a source that is not
        // TaskCompletionSource, throws ClassCastException before the delegate runs, and that
        // exception is not caught.
        zzg client = (zzg) anyClient;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completionSource;
        try {
            this.delegate.accept(client, taskCompletionSource);
        } catch (RemoteException | SecurityException e) {
            // trySetException leaves an already completed task unchanged, so a delegate that
            // completed the source and then threw does not overwrite the result.
            taskCompletionSource.trySetException(e);
        }
    }
}
