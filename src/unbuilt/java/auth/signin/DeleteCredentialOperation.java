/*
 * Sends the held credential, wrapped in zzt, to the Credentials API service through zzx.zzc, with
 * a ResultStatusCallback bound to this operation, so the Status the service reports becomes this
 * call's result. createFailedResult returns the failure Status itself, giving success and failure
 * the same result type.
 */
package auth.signin;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzj;
import com.google.android.gms.internal.auth_api.zzt;
import com.google.android.gms.internal.auth_api.zzx;

public final class DeleteCredentialOperation extends CredentialsApiOperation
{
    public final Credential credential;
    
    public DeleteCredentialOperation(final zzj zzj, final GoogleApiClient googleApiClient, final Credential credential) {
        super(googleApiClient);
        this.credential = credential;
    }
    
    @Override
    public final void executeOnService(final Context context, final zzx zzx) throws RemoteException {
        zzx.zzc(new ResultStatusCallback(this), new zzt(this.credential));
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        return status;
    }
}
