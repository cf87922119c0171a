/*
 * Resolves colors and drawables by resource name through RUtil, and paints a vertical color
 * gradient over a TextView's text.
 */
package com.calvero.client.ui.utils

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calvero.client.api.utils.RUtil

object ResourceUtils {

    @JvmStatic
    fun getColor(context: Context, name: String?): Int {
        val colorId = RUtil.getColorId(context, name)
        return ContextCompat.getColor(context, colorId)
    }

    @JvmStatic
    fun applyGradient(textView: TextView?, colors: IntArray) {
        if (textView == null) return
        // The gradient runs from the top of the text down to textSize, with the colors spread
        // evenly. For example, with textSize 40 and two colors, the first sits at y 0 and the
        // second at y 40, and CLAMP repeats the end colors beyond that range.
        textView.paint.shader = LinearGradient(
            0f, 0f, 0f, textView.textSize, colors, null,
            Shader.TileMode.CLAMP
        )
    }

    fun getDrawable(context: Context, name: String?): Drawable? {
        val drawableId = RUtil.getDrawableId(context, name)
        return ContextCompat.getDrawable(context, drawableId)
    }
}
