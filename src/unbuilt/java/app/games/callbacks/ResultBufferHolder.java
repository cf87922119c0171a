/*
 * Extends zza so that zzaz returns the zzbt given to the constructor, the same reference on every
 * call.
 */
package app.games.callbacks;

import com.google.android.gms.games.internal.zza;
import com.google.android.gms.games.internal.zzbt;

public final class ResultBufferHolder extends zza {

    public final zzbt result;

    public ResultBufferHolder(zzbt result) {
        this.result = result;
    }

    @Override
    public final zzbt zzaz() {
        return result;
    }

}
