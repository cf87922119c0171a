/*
 * Gson reflection accessor that makes every object passed to makeAccessible accessible with
 * setAccessible(true).
 */
package app.reflect;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

public final class AccessibleReflectionAccessor extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject object) {
        object.setAccessible(true);
    }
}
