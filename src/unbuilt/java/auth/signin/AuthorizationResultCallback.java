/*
 * Receives the outcome of an authorization call through zbb and settles a TaskCompletionSource
 * with it, so callers that hold that source's Task observe the result. A successful Status sets
 * the AuthorizationResult as the task result; any other Status sets an ApiException built from it.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.internal.auth_api.zbaa;
import com.google.android.gms.internal.auth_api.zbi;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task with the authorization result or an API exception.
 */
public final class AuthorizationResultCallback extends zbi {
    public final TaskCompletionSource completionSource;

    public AuthorizationResultCallback(zbaa client, TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }

    @Override
    public final void zbb(Status status, AuthorizationResult result) throws RemoteException {
        // TaskCompletionSource throws IllegalStateException if setResult or setException is called
        // on a task that is already complete, so each instance must get at most one zbb call.
        if (status.isSuccess()) {
            this.completionSource.setResult(result);
        } else {
            this.completionSource.setException(ApiExceptionUtil.fromStatus(status));
        }
    }
}
