/*
 * Adapts a Status-only binder reply, through IStatusCallback.Stub's onResult, into completion of a
 * TaskCompletionSource. The caller's Task succeeds or fails with an ApiException depending on the
 * Status.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api.zbaq;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task from a status result.
 */
public final class StatusCallback extends IStatusCallback.Stub {
    public final TaskCompletionSource completionSource;

    public StatusCallback(zbaq client, TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }

    @Override
    public final void onResult(Status status) throws RemoteException {
        // The two-argument TaskUtil call sets a null result on success, so callers learn only
        // success or the ApiException.
        TaskUtil.setResultOrApiException(status, this.completionSource);
    }
}
