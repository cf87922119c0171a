/*
 * Reports whether the device runs API level 33 or newer; the annotation lets lint treat callers as
 * version-checked.
 */
package app.drawable;

import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;

public final class AndroidVersion {
    @ChecksSdkIntAtLeast(api = 33)
    public static boolean isAtLeastTiramisu() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
