/*
 * Turns sign-out callbacks into a result holder. Both a delivered result and a failed status end
 * in the single onSignOutComplete call.
 */
package app.games.callbacks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class SignOutResultHolder implements BaseImplementation.ResultHolder {

    public final BaseGmsClient.SignOutCallbacks callbacks;

    public SignOutResultHolder(BaseGmsClient.SignOutCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void setResult(Object obj) {
        callbacks.onSignOutComplete();
    }

    /**
     * The Status is dropped, so callers cannot tell a failed sign-out from one that succeeded.
     */
    @Override
    public final void setFailedResult(Status status) {
        callbacks.onSignOutComplete();
    }
}
