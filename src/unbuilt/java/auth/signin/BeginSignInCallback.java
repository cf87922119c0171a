/*
 * Adapts a begin-sign-in reply delivered through zbb into the Task held by the caller's
 * TaskCompletionSource. Completion is delegated to TaskUtil, so a success Status yields the
 * BeginSignInResult and a failure yields an ApiException.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api.zbaq;
import com.google.android.gms.internal.auth_api.zbl;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task with the begin-sign-in result or an API exception.
 */
public final class BeginSignInCallback extends zbl {
    public final TaskCompletionSource completionSource;

    public BeginSignInCallback(zbaq client, TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }

    @Override
    public final void zbb(Status status, BeginSignInResult result) throws RemoteException {
        // TaskUtil sets the result when status.isSuccess() and otherwise sets an ApiException from
        // the status; a second call on the same source throws.
        TaskUtil.setResultOrApiException(status, result, this.completionSource);
    }
}
