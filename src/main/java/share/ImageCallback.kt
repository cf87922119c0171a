/*
 * Delivers the result of a bitmap load, which may be null, to whoever requested it.
 */
package share

import android.graphics.Bitmap

interface ImageCallback {
    fun onBitmapLoaded(bitmap: Bitmap?)
}
