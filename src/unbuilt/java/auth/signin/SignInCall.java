/*
 * Runs one begin-sign-in request against a zzak client. accept pairs the held zzaf with the task
 * source in a BeginSignInCallback, which receives the reply, and sends the request through the
 * client's service. Preconditions.checkNotNull throws NullPointerException for a null request
 * before anything is sent to the service.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.auth_api.zzaf;
import com.google.android.gms.internal.auth_api.zzak;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignInCall implements RemoteCall<zzak, TaskCompletionSource<BeginSignInResult>> {
    public final zzaf service;
    public final BeginSignInRequest request;

    public SignInCall(zzaf service, BeginSignInRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final void accept(zzak client, TaskCompletionSource<BeginSignInResult> taskSource) throws RemoteException {
        zzaf service = this.service;
        BeginSignInRequest request = this.request;
        BeginSignInCallback callback = new BeginSignInCallback(service, taskSource);
        client.getService().zzc(callback, Preconditions.checkNotNull(request));
    }
}
