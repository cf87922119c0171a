/*
 * Result that reports only a status. ResultOpBase produces it when a call fails, and the operation
 * argument is not kept.
 */
package app.games;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class FailedResultImpl implements Result {
    public final Status status;

    public FailedResultImpl(ResultOpBase op, Status status) {
        this.status = status;
    }

    @Override // com.google.android.gms.common.api.Result
    public final Status getStatus() {
        return this.status;
    }
}
