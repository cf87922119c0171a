/*
 * Passes a service-reported Status to the held ResultHolder; the credential operations pass
 * themselves, so the Status becomes their result. Only the status-only zzd reply is handled here.
 */
package auth.signin;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.auth_api.zzh;

public final class ResultStatusCallback extends zzh
{
    public BaseImplementation.ResultHolder<Status> resultHolder;
    
    public ResultStatusCallback(final BaseImplementation.ResultHolder<Status> resultHolder) {
        this.resultHolder = resultHolder;
    }
    
    @Override
    public final void zzd(final Status status) {
        this.resultHolder.setResult(status);
    }
}
