/*
 * Adapts a save-password reply delivered through zbb into the Task of a TaskCompletionSource.
 * TaskUtil chooses between the SavePasswordResult and an ApiException from the Status.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api.zbag;
import com.google.android.gms.internal.auth_api.zbu;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task with the save-password result or an API exception.
 */
public final class SavePasswordCallback extends zbu {
    public final TaskCompletionSource completionSource;

    public SavePasswordCallback(zbag client, TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }

    @Override
    public final void zbb(Status status, SavePasswordResult result) throws RemoteException {
        // Success sets the result and failure sets an ApiException; the source accepts only one
        // completion, so a second call throws.
        TaskUtil.setResultOrApiException(status, result, this.completionSource);
    }
}
