/*
 * Completes a Void task from a service Status via TaskUtil.setResultOrApiException. A successful
 * status sets a null result, and any other status fails the task with an ApiException built from
 * it.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api.zzaf;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskStatusCallback extends IStatusCallback.Stub {
    public final TaskCompletionSource<Void> taskSource;
    
    public TaskStatusCallback(zzaf service, TaskCompletionSource<Void> taskSource) {
        this.taskSource = taskSource;
    }
    
    @Override
    public final void onResult(Status status) throws RemoteException {
        TaskUtil.setResultOrApiException(status, this.taskSource);
    }
}
