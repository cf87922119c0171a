/*
 * Creates views for LayoutInflater by reflection and passes each created view to a
 * TextAttributeBinder. A bare tag name is tried with each framework package prefix in turn, then
 * as given; a dotted name is loaded directly. Constructors are looked up by their (Context,
 * AttributeSet) signature and cached by full class name. A null result leaves creation to the
 * inflater.
 */
package app.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.calvero.common.utils.NtsLog
import java.lang.reflect.Constructor
import java.util.HashMap

/**
 * Layout inflater factory that creates views by reflection, trying the
 * standard framework packages for bare names, and binds their text attributes.
 */
class ReflectiveViewFactory : LayoutInflater.Factory2 {

    private val prefixes = arrayOf(
        "android.widget.",
        "android.view.",
        "android.webkit."
    )

    private var textAttributeBinder = TextAttributeBinder()

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Views are only created by the overload that receives the parent.
        return null
    }

    /**
     * Example: "TextView" is first tried as android.widget.TextView, which loads, so no later
     * prefix is tried; "com.x.Foo" skips the prefixes.
     */
    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        var view: View? = null
        view = createViewWithPrefixes(name, context, attrs)

        if (view == null) {
            view = createViewReflectively(name, context, attrs)
        }

        if (view != null) {
            textAttributeBinder.bindTextAttributes(view, attrs)
        }

        return view
    }

    private fun createViewWithPrefixes(name: String, context: Context, attrs: AttributeSet): View? {
        // A name containing a dot is treated as fully qualified and skips the prefix loop.
        if (-1 != name.indexOf('.')) {
            return null
        }
        for (prefix in prefixes) {
            val view = createViewReflectively(prefix + name, context, attrs)
            if (view != null) {
                return view
            }
        }
        return null
    }

    private fun createViewReflectively(name: String, context: Context, attrs: AttributeSet): View? {
        val constructor = findConstructor(context, name)
        if (constructor != null) {
            try {
                // Constructor exceptions are logged and turned into null, so the inflater falls
                // back to its own creation.
                return constructor.newInstance(context, attrs)
            } catch (t: Throwable) {
                NtsLog.errorWithTag("createView:", t.message)
            }
        }
        return null
    }

    private fun findConstructor(context: Context, name: String): Constructor<out View>? {
        var constructor = constructorCache[name]
        if (constructor == null) {
            try {
                val cls = context.classLoader.loadClass(name).asSubclass(View::class.java)
                constructor = cls.getConstructor(*constructorArgTypes)
                // Only successful lookups are cached; a name that fails to load is retried on each
                // inflation.
                constructorCache[name] = constructor
            } catch (t: Throwable) {
                return null
            }
        }
        return constructor
    }

    companion object {
        /**
         * Shared by all factory instances and keyed by full class name.
         */
        private val constructorCache = HashMap<String, Constructor<out View>>()
        private val constructorArgTypes = arrayOf(Context::class.java, AttributeSet::class.java)
    }
}
