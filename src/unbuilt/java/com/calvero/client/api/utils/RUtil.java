/*
 * Looks up resource ids by name and type at run time through Resources.getIdentifier, scoped to
 * the context's own package; each typed getter only fixes the type string.
 */
package com.calvero.client.api.utils;

import android.content.Context;

/**
 * @tips : get the reference ID in the host apk package by name.
 */
public class RUtil {

    // anim
    public static int getAnimId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "anim");
    }

    // color
    public static int getColorId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "color");
    }

    // dimen
    public static int getDimenId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "dimen");
    }

    // drawable
    public static int getDrawableId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "drawable");
    }

    // layout
    public static int getLayoutId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "layout");
    }

    // string
    public static int getStringId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "string");
    }

    // style
    public static int getStyleId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "style");
    }

    // id
    public static int getViewId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "id");
    }

    // xml
    public static int getXmlId(Context ctx, String name) {
        return getResIdentifier(ctx, name, "xml");
    }

    /**
     * A missing name gives id 0, and getDimension then throws Resources.NotFoundException, which
     * is not caught here.
     */
    public static float getDimen(Context context, String name) {
        return context.getResources().getDimension(
                getResIdentifier(context, name, "dimen"));
    }

    /**
     * Returns 0 when no resource of that name and type exists, so callers must check for 0 before
     * using the id.
     */
    public static int getResIdentifier(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    /**
     * Any failure, including an unknown name, yields "" instead of an exception.
     */
    public static String getString(Context paramContext, String paramName) {
        try {
            return paramContext.getResources().getString(
                    getStringId(paramContext, paramName));
        } catch (Exception ex) { }
        return "";
    }
}
