/*
 * Makes a Credentials API service call that carries no data, only a ResultStatusCallback bound to
 * this operation, so the reported Status becomes the result. createFailedResult returns the
 * failure Status itself.
 */
package auth.signin;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzj;
import com.google.android.gms.internal.auth_api.zzx;

public final class DisableAutoSignInOperation extends CredentialsApiOperation
{
    public DisableAutoSignInOperation(final zzj zzj, final GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }
    
    @Override
    public final void executeOnService(final Context context, final zzx zzx) throws RemoteException {
        zzx.zzc(new ResultStatusCallback(this));
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        return status;
    }
}
