package app.layout

import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * Resolves string resource references in text and hint attributes
 * at inflation time and applies the resulting text to the view.
 */
class TextAttributeBinder {
    private var bindings = mutableListOf<TextBinding>()

    fun bindTextAttributes(view: View, attrs: AttributeSet) {
        val attributes = mutableListOf<TextAttribute>()
        for (i in 0 until attrs.attributeCount) {
            val name = attrs.getAttributeName(i)
            if (TEXT_ATTRIBUTE_NAMES.contains(name)) {
                val value = attrs.getAttributeValue(i)
                // Resolve string resource references (e.g. @2131492864 -> actual text)
                if (value.startsWith("@")) {
                    // Text after "@" that is not a decimal id makes toInt throw
                    // NumberFormatException. Values without "@" are left as written.
                    val resId = value.substring(1).toInt()
                    // A reference of "@0" names no resource and is skipped.
                    if (resId != 0) {
                        attributes.add(TextAttribute(name, resId))
                    }
                }
            }
        }

        // A TextView with no resolved references is still bound, with an empty list, so applyText
        // changes nothing on it.
        if (attributes.isNotEmpty() || view is TextView) {
            val binding = TextBinding(view, attributes)
            binding.applyText()
            bindings.add(binding)
        }
    }

    private class TextAttribute(var name: String, var resId: Int)

    private class TextBinding(var view: View, private val attributes: List<TextAttribute>) {
        fun applyText() {
            // Custom resources from ResourceProvider take precedence over the view's own.
            val resources = ResourceProvider.resolveResources(view.resources)

            // Text and hint are only set on a TextView; any other view keeps its own.
            val textView = view as? TextView ?: return
            for (attr in attributes) {
                when (attr.name) {
                    "text" -> textView.text = resources.getString(attr.resId)
                    "hint" -> textView.hint = resources.getString(attr.resId)
                }
            }
        }
    }

    companion object {
        // The only attributes that get resolved
        // getAttributeName() returns short names (without namespace prefix)
        private val TEXT_ATTRIBUTE_NAMES = mutableListOf(
            "text",      // android:text="..."
            "hint"       // android:hint="..."
        )
    }
}
