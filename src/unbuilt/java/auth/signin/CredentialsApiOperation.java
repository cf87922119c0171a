/*
 * Base for Credentials API calls run through Google Play services' GoogleApiClient. The
 * constructor binds the call to Auth.CREDENTIALS_API on the given client. When the call runs,
 * doExecute casts the client to zzq and hands its context and service, cast to zzx, to the
 * subclass's executeOnService.
 */
package auth.signin;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.auth_api.zzq;
import com.google.android.gms.internal.auth_api.zzx;

public abstract class CredentialsApiOperation<R extends Result> extends BaseImplementation.ApiMethodImpl
{
    @Override
    public void doExecute(final Api.AnyClient anyClient) throws RemoteException {
        final zzq zzq = (zzq)anyClient;
        this.executeOnService(zzq.getContext(), (zzx)zzq.getService());
    }
    
    public abstract void executeOnService(final Context p0, final zzx p1) throws DeadObjectException, RemoteException;
    
    public CredentialsApiOperation(final GoogleApiClient googleApiClient) {
        super(Auth.CREDENTIALS_API, googleApiClient);
    }
}
