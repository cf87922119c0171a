/*
 * Receives a bitmap once a background load finishes; it may be null.
 */
package share;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapLoaded(Bitmap bitmap);
}
