/*
 * Sends the value from the held zzaf's getApiOptions().zzf() to the zzak client's service, with a
 * TaskStatusCallback that completes the Void task from the returned Status. No result value beyond
 * success or failure reaches the task.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.auth_api.zzaf;
import com.google.android.gms.internal.auth_api.zzak;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignInOptionsCall implements RemoteCall<zzak, TaskCompletionSource<Void>> {
    public final zzaf service;
    
    public SignInOptionsCall(zzaf service) {
        this.service = service;
    }
    
    @Override
    public final void accept(zzak client, TaskCompletionSource<Void> taskSource) throws RemoteException {
        zzaf service = this.service;
        TaskStatusCallback callback = new TaskStatusCallback(service, taskSource);
        client.getService().zzc(callback, service.getApiOptions().zzf());
    }
}
