/*
 * Finds the runtime implementations of AbstractChannel and INetTool by their fully qualified class
 * names and returns them as those types, or null. Each loader loads the class with Class.forName
 * and then tries three ways to get an object, in this order: a static INSTANCE field, a static
 * no-argument getInstance() method, and finally a new instance from the no-argument constructor. A
 * failed way is logged and the next one is tried. The first way that completes without throwing
 * decides the result. Every failure is caught and turned into a null return, so callers must
 * handle null. The only shared state is the constant log tag.
 */
package com.calvero.client.api

import org.jetbrains.annotations.Nullable
import com.calvero.client.api.utils.LogUtil

object ProjectManager {

    /**
     * Prefix passed to every LogUtil call in this object, so log lines from all loaders can be
     * filtered together.
     */
    private const val TAG: String = "[ProjectManager]"

    /**
     * Passed unchanged to Class.forName, so it must be the exact binary class name. If the class
     * is absent at runtime, loadChannelManager returns null.
     */
    private const val CHANNEL_MANAGER_CLASS_NAME = "com.calvero.client.inner.ChannelManager"
    /**
     * Used as an exact class name for loadNetManager, the same way as the constant above. It is
     * not matched as a pattern.
     */
    private const val NET_CHANNEL_CLASS_NAME_PATTERN = "com.calvero.client.nettool.NetToolManager"

    /**
     * The reified T makes `as? T` check the real runtime type. An object of the wrong type
     * therefore yields null instead of a ClassCastException.
     */
    private inline fun <reified T> loadManager(className: String): T? {
        // This rejects only a zero-length name. A blank name such as " " goes on to Class.forName,
        // fails there, and ends up as null in the ClassNotFoundException branch.
        if (!className.isNotEmpty()) {
            LogUtil.e(TAG, "loadManager: the class name is empty!")
            return null
        }
        try {
            val clazz = Class.forName(className)
            LogUtil.d(TAG, "loadManager: Successfully loaded class: $className")
            // 尝试获取 INSTANCE 字段（Kotlin object 类）
            try {
                // getDeclaredField sees only fields declared on this class, not inherited ones.
                // get(null) works only if the field is static, as for a Kotlin object's INSTANCE.
                // An instance field throws, and the generic catch sends control to the next way.
                val instanceField = clazz.getDeclaredField("INSTANCE")
                instanceField.isAccessible = true
                val instance = instanceField.get(null)
                LogUtil.d(TAG, "loadManager: Successfully got INSTANCE for $className")
                // If INSTANCE exists but is not a T, this returns null at once. getInstance and
                // the constructor are not tried in that case.
                return instance as? T
            } catch (e: NoSuchFieldException) {
                LogUtil.e(TAG, "loadManager: No INSTANCE field found for $className, trying getInstance method")
            } catch (e: Exception) {
                LogUtil.e(TAG, "loadManager: Error accessing INSTANCE field for $className: ${e.message}")
            }
            // 尝试调用 getInstance 静态方法（Java 单例）
            try {
                // With no parameter types given, this finds only a getInstance that takes no
                // arguments. invoke(null) succeeds only if that method is static.
                val getInstanceMethod = clazz.getDeclaredMethod("getInstance")
                getInstanceMethod.isAccessible = true
                val instance = getInstanceMethod.invoke(null)
                LogUtil.d(TAG, "loadManager: Successfully got instance via getInstance for $className")
                return instance as? T
            } catch (e: NoSuchMethodException) {
                LogUtil.e(TAG, "loadManager: No getInstance method found for $className, trying direct instantiation")
            } catch (e: Exception) {
                LogUtil.e(TAG, "loadManager: Error calling getInstance for $className: ${e.message}")
            }
            // 尝试创建新实例（普通类）
            try {
                // This needs a no-argument constructor that reflection can call. A Kotlin object's
                // private constructor, for example, throws here and falls to the catch below.
                val instance = Class.forName(className).newInstance()
                LogUtil.d(TAG, "loadManager: Successfully created new instance for $className")
                return instance as? T
            } catch (e: Exception) {
                LogUtil.w(TAG, "loadManager: error creating instance for class $className e:${e.message}")
            }
            // Reached only when all three ways threw, so no object could be produced.
            return null
        } catch (e: ClassNotFoundException) {
            LogUtil.e(TAG, "loadManager: class not found: $className")
            return null
        } catch (e: Exception) {
            LogUtil.e(TAG, "loadManager: unexpected error loading class $className", e.toString())
            return null
        }
    }

    /**
     * Runs the same three-way lookup as loadManager, written out for CHANNEL_MANAGER_CLASS_NAME
     * with AbstractChannel as the target type. For example, if that class is a Java singleton with
     * a static getInstance(), the INSTANCE lookup throws NoSuchFieldException, that is logged, and
     * the second way returns the object.
     */
    @Nullable
    fun loadChannelManager(): AbstractChannel? {
        if (!CHANNEL_MANAGER_CLASS_NAME.isNotEmpty()) {
            LogUtil.e(TAG, "loadManager: the class name is empty!")
            return null
        }
        try {
            val clazz = Class.forName(CHANNEL_MANAGER_CLASS_NAME)
            LogUtil.d(TAG, "loadManager: Successfully loaded class: $CHANNEL_MANAGER_CLASS_NAME")
            // 尝试获取 INSTANCE 字段（Kotlin object 类）
            try {
                val instanceField = clazz.getDeclaredField("INSTANCE")
                instanceField.isAccessible = true
                val instance = instanceField.get(null)
                LogUtil.d(TAG, "loadManager: Successfully got INSTANCE for $CHANNEL_MANAGER_CLASS_NAME")
                // A non-null result means the INSTANCE field held an AbstractChannel. A null here
                // ends the search early, as in loadManager.
                return instance as? AbstractChannel
            } catch (e: NoSuchFieldException) {
                LogUtil.e(TAG, "loadManager: No INSTANCE field found for $CHANNEL_MANAGER_CLASS_NAME, trying getInstance method")
            } catch (e: Exception) {
                LogUtil.e(TAG, "loadManager: Error accessing INSTANCE field for $CHANNEL_MANAGER_CLASS_NAME: ${e.message}")
            }
            // 尝试调用 getInstance 静态方法（Java 单例）
            try {
                val getInstanceMethod = clazz.getDeclaredMethod("getInstance")
                getInstanceMethod.isAccessible = true
                val instance = getInstanceMethod.invoke(null)
                LogUtil.d(TAG, "loadManager: Successfully got instance via getInstance for $CHANNEL_MANAGER_CLASS_NAME")
                return instance as? AbstractChannel
            } catch (e: NoSuchMethodException) {
                LogUtil.e(TAG, "loadManager: No getInstance method found for $CHANNEL_MANAGER_CLASS_NAME, trying direct instantiation")
            } catch (e: Exception) {
                LogUtil.e(TAG, "loadManager: Error calling getInstance for $CHANNEL_MANAGER_CLASS_NAME: ${e.message}")
            }
            // 尝试创建新实例（普通类）
            try {
                // Class.forName is called again here, so this step can raise its own errors, which
                // the surrounding catch logs before returning null.
                val instance = Class.forName(CHANNEL_MANAGER_CLASS_NAME).newInstance()
                LogUtil.d(TAG, "loadManager: Successfully created new instance for $CHANNEL_MANAGER_CLASS_NAME")
                return instance as? AbstractChannel
            } catch (e: Exception) {
                LogUtil.w(TAG, "loadManager: error creating instance for class $CHANNEL_MANAGER_CLASS_NAME e:${e.message}")
            }
            return null
        } catch (e: ClassNotFoundException) {
            LogUtil.e(TAG, "loadManager: class not found: $CHANNEL_MANAGER_CLASS_NAME")
            return null
        } catch (e: Exception) {
            LogUtil.e(TAG, "loadManager: unexpected error loading class $CHANNEL_MANAGER_CLASS_NAME", e.toString())
            return null
        }
    }

    /**
     * Same lookup as loadChannelManager, but for NET_CHANNEL_CLASS_NAME_PATTERN with INetTool as
     * the target type. Any object that is not an INetTool becomes null.
     */
    @Nullable
    fun loadNetManager(): INetTool? {
        if (!NET_CHANNEL_CLASS_NAME_PATTERN.isNotEmpty()) {
            LogUtil.e(TAG, "loadManager: the class name is empty!")
            return null
        }
        try {
            val clazz = Class.forName(NET_CHANNEL_CLASS_NAME_PATTERN)
            LogUtil.d(TAG, "loadManager: Successfully loaded class: $NET_CHANNEL_CLASS_NAME_PATTERN")
            // 尝试获取 INSTANCE 字段（Kotlin object 类）
            try {
                val instanceField = clazz.getDeclaredField("INSTANCE")
                instanceField.isAccessible = true
                val instance = instanceField.get(null)
                LogUtil.d(TAG, "loadManager: Successfully got INSTANCE for $NET_CHANNEL_CLASS_NAME_PATTERN")
                return instance as? INetTool
            } catch (e: NoSuchFieldException) {
                LogUtil.e(TAG, "loadManager: No INSTANCE field found for $NET_CHANNEL_CLASS_NAME_PATTERN, trying getInstance method")
            } catch (e: Exception) {
                LogUtil.e(TAG, "loadManager: Error accessing INSTANCE field for $NET_CHANNEL_CLASS_NAME_PATTERN: ${e.message}")
            }
            // 尝试调用 getInstance 静态方法（Java 单例）
            try {
                val getInstanceMethod = clazz.getDeclaredMethod("getInstance")
                getInstanceMethod.isAccessible = true
                val instance = getInstanceMethod.invoke(null)
                LogUtil.d(TAG, "loadManager: Successfully got instance via getInstance for $NET_CHANNEL_CLASS_NAME_PATTERN")
                // Returns whatever the static getInstance() gave, cast to INetTool. The
                // constructor way is skipped even when this cast gives null.
                return instance as? INetTool
            } catch (e: NoSuchMethodException) {
                LogUtil.e(TAG, "loadManager: No getInstance method found for $NET_CHANNEL_CLASS_NAME_PATTERN, trying direct instantiation")
            } catch (e: Exception) {
                LogUtil.e(TAG, "loadManager: Error calling getInstance for $NET_CHANNEL_CLASS_NAME_PATTERN: ${e.message}")
            }
            // 尝试创建新实例（普通类）
            try {
                val instance = Class.forName(NET_CHANNEL_CLASS_NAME_PATTERN).newInstance()
                LogUtil.d(TAG, "loadManager: Successfully created new instance for $NET_CHANNEL_CLASS_NAME_PATTERN")
                return instance as? INetTool
            } catch (e: Exception) {
                LogUtil.w(TAG, "loadManager: error creating instance for class $NET_CHANNEL_CLASS_NAME_PATTERN e:${e.message}")
            }
            return null
        } catch (e: ClassNotFoundException) {
            // A missing class stops the search before any of the three ways runs, because forName
            // is the first step inside this try.
            LogUtil.e(TAG, "loadManager: class not found: $NET_CHANNEL_CLASS_NAME_PATTERN")
            return null
        } catch (e: Exception) {
            LogUtil.e(TAG, "loadManager: unexpected error loading class $NET_CHANNEL_CLASS_NAME_PATTERN", e.toString())
            return null
        }
    }
}
