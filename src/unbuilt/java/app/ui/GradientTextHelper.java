/*
 * Paints a TextView's text with a vertical colour gradient, and resolves colour and drawable
 * resources by name through RUtil.
 */
package app.ui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvero.client.api.utils.RUtil;

public class GradientTextHelper {
    public static void applyGradientColors(TextView textView, int[] colors) {
        if (textView == null) {
            return;
        }
        // The gradient runs from y=0 down to the text size. Null positions spread the colours
        // evenly, and CLAMP repeats the end colours beyond that span.
        textView.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, textView.getTextSize(), colors, (float[]) null, Shader.TileMode.CLAMP));
    }

    public static int getColorByName(Context context, String name) {
        return ContextCompat.getColor(context, RUtil.getColorId(context, name));
    }

    public static Drawable getDrawableByName(Context context, String name) {
        return ContextCompat.getDrawable(context, RUtil.getDrawableId(context, name));
    }
}
