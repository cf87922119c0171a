/*
 * Resolves resource IDs by name at runtime through Resources.getIdentifier, searching the package
 * named by the given context; each public method only fixes the resource type, such as "layout" or
 * "string". getIdentifier returns 0 when nothing matches, and the ID methods pass that 0 on
 * unchanged.
 */
package com.calvero.client.api.utils

import android.content.Context
import org.jetbrains.annotations.Nullable

object RUtil {
    @JvmStatic
    fun getAnimId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "anim")
    }

    @JvmStatic
    fun getDimen(context: Context, @Nullable name: String?): Float {
        // An unknown name gives ID 0, which getDimension rejects with Resources.NotFoundException;
        // unlike getString, this is not caught.
        return context.resources.getDimension(getResIdentifier(context, name, "dimen"))
    }

    @JvmStatic
    fun getDimenId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "dimen")
    }

    @JvmStatic
    fun getDrawableId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "drawable")
    }

    @JvmStatic
    fun getLayoutId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "layout")
    }

    @JvmStatic
    fun getString(context: Context, @Nullable name: String?): String {
        return try {
            // Any failure, including an unknown name, yields an empty string.
            context.resources.getString(getStringId(context, name))
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getStringId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "string")
    }

    @JvmStatic
    fun getStyleId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "style")
    }

    @JvmStatic
    fun getViewId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "id")
    }

    @JvmStatic
    fun getXmlId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "xml")
    }

    fun getColorId(context: Context, @Nullable name: String?): Int {
        return getResIdentifier(context, name, "color")
    }

    private fun getResIdentifier(context: Context, name: String?, type: String): Int {
        // The package comes from context.packageName, so a resource is found only if it is
        // registered under that package.
        return context.resources.getIdentifier(name, type, context.packageName)
    }
}
