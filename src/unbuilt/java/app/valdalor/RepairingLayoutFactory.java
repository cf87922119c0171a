/*
 * Builds views for a LayoutInflater itself, so each new view can be passed to AttributeRepairer
 * right after construction. For a name without a dot it tries the android.widget., android.view.
 * and android.webkit. prefixes in that order; otherwise, or if none resolves, it loads the name as
 * given. Constructors with the (Context, AttributeSet) signature are found by reflection and
 * cached in a static map shared by all factories. A null return leaves creation to the inflater,
 * and views it creates that way are not repaired.
 */
package app.valdalor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class RepairingLayoutFactory implements LayoutInflater.Factory2 {
    /**
     * Only successful lookups are stored, so a name that fails to load is tried again on every
     * request.
     */
    public static final HashMap<String, Constructor<? extends View>> CONSTRUCTOR_CACHE = new HashMap<>();
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class[]{Context.class, AttributeSet.class};

    /**
     * For the tag "WebView", android.widget.WebView and android.view.WebView both fail before
     * android.webkit.WebView loads, and the two failed attempts are repeated each time because
     * failures are not cached.
     */
    public final String[] PACKAGE_PREFIXES = new String[]{"android.widget.", "android.view.", "android.webkit."};
    public AttributeRepairer repairer;
    public RepairingLayoutFactory(){
        repairer = new AttributeRepairer();
    }

    public final View createViewFromPrefixes(String name, Context context, AttributeSet attrs) {
        // A dotted name, such as a custom view's full class name, is left to createViewInstance in
        // onCreateView.
        int index = name.indexOf('.');
        if (-1 != index) {
            // if fully qualified, we don't need to prepend anything
            return null;
        }

        for (int i = 0; i < PACKAGE_PREFIXES.length; i++) {
            String viewName = PACKAGE_PREFIXES[i] + name;
            View view = createViewInstance(viewName, context, attrs);
            if (view != null) {
                return view;
            }
        }

        return null;
    }

    public final View createViewInstance(String name, Context context, AttributeSet attrs) {
        // When findConstructor gives null, newInstance cannot be called and the exception is
        // caught like a failed constructor, so null comes back.
        Constructor<? extends View> constructor = findConstructor(context, name);
        try {
            return constructor.newInstance(context, attrs);
        } catch (Throwable t) {
            // class missing or not instantiable: no view
        }
        return null;
    }

    public final Constructor<? extends View> findConstructor(Context context, String name) {
        Constructor<? extends View> constructor = CONSTRUCTOR_CACHE.get(name);
        if (constructor == null) {
            try {
                // Loading through the context's class loader lets app classes resolve. asSubclass
                // throws for a class that is not a View, which the catch turns into a null result.
                Class clazz = context.getClassLoader().loadClass(name);
                constructor = clazz.asSubclass(View.class).getConstructor(CONSTRUCTOR_SIGNATURE);
                CONSTRUCTOR_CACHE.put(name, constructor);
            } catch (Throwable t) {
                // not a loadable view class; null is returned
            }
        }
        return constructor;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Views are only created in the four-argument variant.
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Try the framework packages first, then the name as given, and repair the text attributes of the result.
        View view = createViewFromPrefixes(name, context, attrs);

        if (view == null) {
            // A bare name that no prefix resolves is tried as-is, which loads only a class in the
            // default package.
            view = createViewInstance(name, context, attrs);
        }
        if (view != null) {
            repairer.repairView(view,attrs);
        }
        return view;
    }
}
