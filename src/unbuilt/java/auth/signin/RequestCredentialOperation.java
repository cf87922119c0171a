/*
 * Sends the held CredentialRequest to the Credentials API service with a RequestCredentialCallback
 * bound to this operation, which sets the result when the service replies. createFailedResult
 * returns zzg.zzc(status), the same status-only result that callback builds in zzd, so local
 * failures and service-reported ones look alike to the caller.
 */
package auth.signin;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzg;
import com.google.android.gms.internal.auth_api.zzj;
import com.google.android.gms.internal.auth_api.zzx;

public final class RequestCredentialOperation extends CredentialsApiOperation
{
    public final CredentialRequest request;
    
    public RequestCredentialOperation(final zzj zzj, final GoogleApiClient googleApiClient, final CredentialRequest request) {
        super(googleApiClient);
        this.request = request;
    }
    
    @Override
    public final void executeOnService(final Context context, final zzx zzx) throws RemoteException {
        zzx.zzc(new RequestCredentialCallback(this), this.request);
    }
    
    @Override
    public final Result createFailedResult(final Status status) {
        return zzg.zzc(status);
    }
}
