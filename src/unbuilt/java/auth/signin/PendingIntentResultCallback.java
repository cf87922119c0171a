/*
 * Turns a reply carrying a PendingIntent into completion of a TaskCompletionSource, so the
 * caller's Task receives either the intent or an ApiException. The choice is made by TaskUtil from
 * the Status passed to zbb.
 */
package auth.signin;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api.zbaq;
import com.google.android.gms.internal.auth_api.zbq;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task with a pending intent or an API exception.
 */
public final class PendingIntentResultCallback extends zbq {
    public final TaskCompletionSource completionSource;

    public PendingIntentResultCallback(zbaq client, TaskCompletionSource completionSource) {
        super();
        this.completionSource = completionSource;
    }

    @Override
    public final void zbb(Status status, PendingIntent pendingIntent) throws RemoteException {
        // On success the PendingIntent becomes the task result; on failure the intent is dropped
        // and an ApiException from the status is set.
        TaskUtil.setResultOrApiException(status, pendingIntent, this.completionSource);
    }
}
