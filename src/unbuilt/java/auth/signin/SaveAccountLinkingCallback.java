/*
 * Receives the reply to a save-account-linking request and settles a TaskCompletionSource with it.
 * A successful Status makes the SaveAccountLinkingTokenResult the task result, and any other
 * Status becomes an ApiException, so the caller's Task reflects the outcome.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.internal.auth_api.zbag;
import com.google.android.gms.internal.auth_api.zbs;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task with the save-account-linking result or an API exception.
 */
public final class SaveAccountLinkingCallback extends zbs {
    public final TaskCompletionSource completionSource;

    public SaveAccountLinkingCallback(zbag client, TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }

    @Override
    public final void zbb(Status status, SaveAccountLinkingTokenResult result) throws RemoteException {
        // The success branch sets the result without checking it for null, and either branch
        // throws if the source has already been completed.
        if (status.isSuccess()) {
            this.completionSource.setResult(result);
        } else {
            this.completionSource.setException(ApiExceptionUtil.fromStatus(status));
        }
    }
}
