/*
 * Completes a RequestCredentialOperation from the service reply. zzc builds a zzg from the status
 * and the returned credential, while zzd builds one from the status alone through zzg.zzc, the
 * same form the operation uses for failed results.
 */
package auth.signin;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzg;
import com.google.android.gms.internal.auth_api.zzh;

public final class RequestCredentialCallback extends zzh
{
    public final RequestCredentialOperation operation;
    
    public RequestCredentialCallback(final RequestCredentialOperation operation) {
        this.operation = operation;
    }
    
    @Override
    public final void zzc(final Status status, final Credential credential) {
        this.operation.setResult(new zzg(status, credential));
    }
    
    @Override
    public final void zzd(final Status status) {
        this.operation.setResult(zzg.zzc(status));
    }
}
