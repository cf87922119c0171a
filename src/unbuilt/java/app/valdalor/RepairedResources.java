/*
 * Serves string overrides through a Resources subclass and forwards every other lookup to a
 * wrapped Resources. getString and getText first pass the id's entry name to getRepairedText,
 * which looks it up in the manager's replacements map; a non-empty match replaces the resource
 * text, and otherwise the call goes to delegate. The map is the manager's own instance, held by
 * reference, so entries added later are seen on the next lookup. ValdaLorManager.wrapResources
 * creates the wrapper with the one-argument constructor, copying the delegate's assets, metrics
 * and configuration into super.
 */
package app.valdalor;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class RepairedResources extends Resources {
    public static final String TAG = "[ValdaLorProxyResources]";
    /**
     * Set only by the one-argument constructor; every forwarding method below reads through it.
     */
    public Resources delegate;
    /**
     * Keyed by resource entry name and shared with ValdaLorManager.replacements, so changes to the
     * manager's map take effect without rebuilding this object.
     */
    public Map<String,String> overrides;

    public RepairedResources(Resources delegate){
        super(delegate.getAssets(),delegate.getDisplayMetrics(),delegate.getConfiguration());
        this.delegate = delegate;
        overrides = ValdaLorManager.getInstance().replacements;
    }

    public RepairedResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        overrides = ValdaLorManager.getInstance().replacements;
    }
    /**
     * Returns null when there are no overrides, when delegate does not know the id, or when the
     * mapped value is missing or empty, so an empty override string leaves the original text in
     * place. Because the type is dropped from the key, resources of different types with the same
     * entry name share one override.
     */
    public final CharSequence getRepairedText(int id){
        // Checking for an empty map first skips the entry-name lookup on every call when nothing
        // is overridden.
        if(overrides == null || overrides.size() == 0){
            return null;
        }
        // The key is the entry name alone, e.g. "app_name" for R.string.app_name, with no type or
        // package. An id the delegate does not know gives null.
        String resourceName;
        try {
            resourceName = delegate.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if(!TextUtils.isEmpty(resourceName)){
            String replaced = overrides.get(resourceName);
            if(!TextUtils.isEmpty(replaced)){
                return replaced;
            }
        }
        return null;
    }
    @RequiresApi(android.os.Build.VERSION_CODES.M)
    @Override
    public int getColor(int id, @Nullable Resources.Theme theme) throws Resources.NotFoundException {
        return delegate.getColor(id,theme);
    }

    @NonNull
    @RequiresApi(android.os.Build.VERSION_CODES.M)
    @Override
    public ColorStateList getColorStateList(int id, @Nullable Resources.Theme theme) throws Resources.NotFoundException {
        return delegate.getColorStateList(id,theme);
    }

    @Override
    public Drawable getDrawable(int id, @Nullable Resources.Theme theme) throws Resources.NotFoundException {
        return  delegate.getDrawable(id,theme);
    }

    @Nullable
    @Override
    public Drawable getDrawableForDensity(int id, int density, @Nullable Resources.Theme theme) {
        return delegate.getDrawableForDensity(id,density,theme);
    }

    /**
     * Plural strings are not checked against overrides, so they always come from delegate even if
     * their entry name is in the map.
     */
    @NonNull
    @Override
    public String getQuantityString(int id, int quantity) throws Resources.NotFoundException {
        return delegate.getQuantityString(id,quantity);
    }

    @NonNull
    @Override
    public String getString(int id, Object... formatArgs) throws Resources.NotFoundException {
        // formatArgs are applied to an override as to the original string.
        CharSequence repaired = getRepairedText(id);
        if(repaired != null){
            try {
                return String.format(delegate.getConfiguration().locale, repaired.toString(), formatArgs);
            } catch (java.util.IllegalFormatException e) {
                return repaired.toString();
            }
        }
        return delegate.getString(id,formatArgs);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        // An override is returned as a plain String, so any styling spans of the original text are
        // not kept.
        if(getRepairedText(id) != null){
            return getRepairedText(id);
        }
        return delegate.getText(id,def) != null ? delegate.getText(id,def) : def;
    }

    /**
     * Value lookups bypass the overrides, so code that reads a string through a TypedValue sees
     * the original text.
     */
    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws Resources.NotFoundException {
        delegate.getValue(id,outValue,resolveRefs);
    }

    @NonNull
    @Override
    public InputStream openRawResource(int id) throws Resources.NotFoundException {
        return delegate.openRawResource(id);
    }


    /**
     * delegate is still null while super's constructor runs and stays null after the
     * three-argument constructor; in those cases the configuration goes to super's own state.
     */
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        if(delegate == null){
            super.updateConfiguration(config,metrics);
        }  else {
            delegate.updateConfiguration(config,metrics);
        }

    }

    @Override
    public int getColor(int id) throws NotFoundException {
        return delegate.getColor(id);
    }

    @NonNull
    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        return delegate.getColorStateList(id);
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        return delegate.getDrawable(id);
    }

    @Nullable
    @Override
    public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
        return delegate.getDrawableForDensity(id, density);
    }

    @NonNull
    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
        return delegate.getQuantityString(id,quantity,formatArgs);
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        delegate.getValue(name,outValue,resolveRefs);
    }

    @NonNull
    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        return delegate.openRawResource(id, value);
    }

    /**
     * The override is returned without formatting, so "%" sequences in it stay literal here.
     */
    @Override
    public String getString(int id) throws NotFoundException {
        CharSequence repaired = getRepairedText(id);
        if(repaired != null){
            return repaired.toString();
        }
        return delegate.getString(id);
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        if(getRepairedText(id) != null){
            return getRepairedText(id);
        }
        // Reads through delegate, using its current configuration.
        return delegate.getText(id);
    }

    @NonNull
    @Override
    public XmlResourceParser getAnimation(int id) throws NotFoundException {
        return  delegate.getAnimation(id);
    }

    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        return delegate.getBoolean(id);
    }

    /**
     * The delegate's configuration also supplies the locale that getString(int, Object...) uses
     * for formatting.
     */
    @Override
    public Configuration getConfiguration() {
        return delegate.getConfiguration();
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        return delegate.getDimension(id);
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        return delegate.getDimensionPixelOffset(id);
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return delegate.getDimensionPixelSize(id);
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return delegate.getDisplayMetrics();
    }

    @RequiresApi(android.os.Build.VERSION_CODES.Q)
    @Override
    public float getFloat(int id) {
        return delegate.getFloat(id);
    }

    @NonNull
    @RequiresApi(android.os.Build.VERSION_CODES.P)
    @Override
    public Typeface getFont(int id) throws NotFoundException {
        return delegate.getFont(id);
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        return delegate.getFraction(id,base,pbase);
    }

    /**
     * Ids are resolved by delegate alone; overrides change text only, never which id a name maps
     * to.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        return delegate.getIdentifier(name,defType,defPackage);
    }

    @NonNull
    @Override
    public int[] getIntArray(int id) throws NotFoundException {
        return delegate.getIntArray(id);
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        return delegate.getInteger(id);
    }

    @NonNull
    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        return delegate.getLayout(id);
    }

    @Override
    public Movie getMovie(int id) throws NotFoundException {
        return delegate.getMovie(id);
    }

    @NonNull
    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        return delegate.getQuantityText(id, quantity);
    }

    /**
     * This is the same delegate call getRepairedText uses to build its key.
     */
    @Override
    public String getResourceEntryName(int resId) throws NotFoundException {
        return delegate.getResourceEntryName(resId);
    }

    @Override
    public String getResourceName(int resId) throws NotFoundException {
        return delegate.getResourceName(resId);
    }

    @Override
    public String getResourcePackageName(int resId) throws NotFoundException {
        return delegate.getResourcePackageName(resId);
    }

    @Override
    public String getResourceTypeName(int resId) throws NotFoundException {
        return delegate.getResourceTypeName(resId);
    }

    /**
     * String and text arrays are not checked against overrides, even when an array's entry name is
     * in the map.
     */
    @NonNull
    @Override
    public String[] getStringArray(int id) throws NotFoundException {
        return delegate.getStringArray(id);
    }

    @NonNull
    @Override
    public CharSequence[] getTextArray(int id) throws NotFoundException {
        return delegate.getTextArray(id);
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        delegate.getValueForDensity(id, density, outValue, resolveRefs);
    }

    @Override
    public @NonNull XmlResourceParser getXml(int id) throws NotFoundException {
        return delegate.getXml(id);
    }

    /**
     * Attributes read through a TypedArray during inflation come from delegate unchanged.
     * AttributeRepairer therefore re-reads text and hint through getString after a view is built.
     */
    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        return delegate.obtainAttributes(set, attrs);
    }

    @Override
    public @NonNull TypedArray obtainTypedArray(int id) throws NotFoundException {
        return delegate.obtainTypedArray(id);
    }

    @Override
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
        delegate.parseBundleExtra(tagName, attrs, outBundle);
    }

    @Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws IOException, XmlPullParserException {
        delegate.parseBundleExtras(parser, outBundle);
    }
}
