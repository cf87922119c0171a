/*
 * Mutable holder that lets code pass a Cursor out through a shared object; both constructors leave
 * cursor null until a caller sets it.
 */
package app.thread;

import android.database.Cursor;

import com.google.android.gms.dynamite.zzm;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder(zzm ignored) {
    }

    public CursorHolder() {
    }
}
