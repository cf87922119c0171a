/*
 * Wraps another Resources so that string lookups can be answered from an override table keyed by
 * resource entry name, while every other lookup is forwarded to the wrapped instance. Only
 * getString and getText consult the table, through getRepairedText, which needs the wrapped
 * instance to turn an id into its entry name. The wrapped instance is held weakly. Once release()
 * runs or it is collected, methods fall back to 0, false, an empty string or array, null, a
 * NotFoundException, or the superclass implementation. That superclass is built from the same
 * assets, metrics and configuration.
 */
package app.layout

import android.content.res.AssetManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.Movie
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue

import androidx.annotation.RequiresApi

import com.calvero.common.utils.Logger

import java.io.InputStream
import java.lang.ref.WeakReference

/**
 * 代理原始 Resources：字符串资源若在修复表中存在，则返回修复后的文本，
 * 其余调用全部转发给原始 Resources
 */
class ValdaLorResources : Resources {

    /**
     *文本修复表，key 为资源名称，value 为修复后的文本
     */
    private val repairTable: Map<String, String> = ResourceProvider.stringOverrides

    // 对原始 Resources 的弱引用，release() 后为空
    private var target: WeakReference<Resources>? = null


    /**
     * With this constructor target stays null, so no override is ever applied and every method
     * takes its fallback branch.
     */
    @Deprecated(message = "不建议直接使用此构造方法")
    constructor(
        manager: AssetManager?, metrics: DisplayMetrics?, configuration: Configuration?
    ) : super(manager, metrics, configuration)

    /**
     * Passing the wrapped instance's assets, metrics and configuration to super makes the
     * super-based fallbacks below resolve against the same data after the wrapped instance is
     * gone.
     */
    constructor(resources: Resources) : super(
        resources.assets,
        resources.displayMetrics,
        resources.configuration
    ) {
        target = WeakReference(resources)
    }

    /**
     * After this, text overrides stop as well, because getRepairedText can no longer map an id to
     * its entry name.
     */
    fun release() {
        target?.clear()
        target = null
    }

    /**
     * Returns null after release() or once the wrapped Resources has been collected, since only a
     * weak reference is held here.
     */
    private fun getTarget(): Resources? {
        return target?.get()
    }

    /**
     * 从资源中获取修复后的文本
     */
    private fun getRepairedText(resId: Int): CharSequence? {
        // An empty table skips the entry-name lookup, so callers go straight to the wrapped
        // instance.
        if (repairTable.isEmpty()) return null
        return try {
            // Keys are bare entry names without package or type, e.g. an id for app:string/title
            // is looked up as "title". An unknown id makes getResourceEntryName throw; the catch
            // below logs it and returns null so the caller falls through to the normal lookup.
            val resourceName = getTarget()?.getResourceEntryName(resId) ?: return null
            if (resourceName.isEmpty()) return null
            repairTable[resourceName]
        } catch (e: Exception) {
            Logger.errorWithTagAndThrowable(TAG, "获取服务器资源失败: $resId", e)
            null
        }
    }

    /**
     * Object-returning methods throw a NotFoundException when the target is gone, with the id in
     * hex, e.g. 2130771968 gives "Resource ID #0x7f010000".
     */
    override fun getAnimation(resId: Int): XmlResourceParser {
        return getTarget()?.getAnimation(resId) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(resId)}"
        )
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun getColor(id: Int, theme: Theme?): Int {
        // Fallback 0 is indistinguishable from a real fully transparent colour.
        return getTarget()?.getColor(id, theme) ?: 0
    }
    @RequiresApi(Build.VERSION_CODES.M)
    override fun getColorStateList(id: Int, theme: Theme?): ColorStateList {
        return getTarget()?.getColorStateList(id, theme) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun getDrawable(id: Int, theme: Theme?): Drawable {
        return getTarget()?.getDrawable(id, theme) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    /**
     * Unlike getDrawable, this returns null rather than throwing when the target is gone.
     */
    override fun getDrawableForDensity(id: Int, density: Int, theme: Theme?): Drawable? {
        return getTarget()?.getDrawableForDensity(id, density, theme)
    }
    @RequiresApi(Build.VERSION_CODES.P)
    override fun getFont(id: Int): Typeface {
        return getTarget()?.getFont(id) ?: throw NotFoundException(
            "Resource ID #0x${
            Integer.toHexString(id)
        }")
    }

    override fun getLayout(id: Int): XmlResourceParser {
        return getTarget()?.getLayout(id) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun getMovie(id: Int): Movie {
        return getTarget()?.getMovie(id) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    /**
     * Quantity strings never consult the override table; a missing target yields an empty string.
     */
    override fun getQuantityString(id: Int, quantity: Int): String {
        return getTarget()?.getQuantityString(id, quantity) ?: EMPTY
    }

    override fun getResourceEntryName(resid: Int): String {
        return getTarget()?.getResourceEntryName(resid) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(resid)}"
        )
    }

    override fun getResourceName(resid: Int): String {
        return getTarget()?.getResourceName(resid) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(resid)}"
        )
    }

    override fun getResourcePackageName(resid: Int): String {
        return getTarget()?.getResourcePackageName(resid) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(resid)}"
        )
    }

    override fun getResourceTypeName(resid: Int): String {
        return getTarget()?.getResourceTypeName(resid) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(resid)}"
        )
    }

    override fun getString(id: Int, vararg formatArgs: Any?): String {
        return try {
            // 尝试获取修复后的文本
            val repairedText = getRepairedText(id)
            if (repairedText != null) {
                // Example: table entry "Hi %s" with argument "Ann" returns "Hi Ann". With "Hi %d"
                // and "Ann" the format call throws, is logged, and the unformatted template is
                // returned instead of failing.
                return if (formatArgs.isNotEmpty()) {
                        // 对修复后的文本进行格式化
                    try {
                        String.format(repairedText.toString(), *formatArgs)
                    } catch (e: Exception) {
                        Logger.errorWithTagAndThrowable(TAG, "格式化字符串失败: $repairedText", e)
                        repairedText.toString()
                    }
                } else {
                    repairedText.toString()
                }
            }

            // 获取原始字符串
            val originalString = getTarget()?.getString(id, *formatArgs)
            // The empty string is returned only when the target is gone; a NotFoundException from
            // the wrapped getString is not swallowed.
            originalString ?: EMPTY

        } catch (e: Exception) {
            // Any failure, including a NotFoundException from the wrapped Resources, propagates to
            // the caller here, as it does from the no-argument getString.
            throw e
        }
    }

    override fun getText(id: Int, def: CharSequence): CharSequence? {
        // Order is override, then wrapped lookup, then def, so a table entry wins even over an
        // existing resource.
        return getRepairedText(id) ?: getTarget()?.getText(id, def) ?: def
    }

    override fun getValue(id: Int, outValue: TypedValue, resolveRefs: Boolean) {
        // The wrapped call returns Unit, which is non-null, so the elvis throws only when the
        // target is missing.
        getTarget()?.getValue(id, outValue, resolveRefs) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun getValueForDensity(id: Int, density: Int, outValue: TypedValue, resolveRefs: Boolean) {
        getTarget()?.getValueForDensity(id, density, outValue, resolveRefs) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun getXml(id: Int): XmlResourceParser {
        return getTarget()?.getXml(id) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun obtainAttributes(set: AttributeSet, attrs: IntArray): TypedArray {
        // The super fallback uses the assets captured at construction, so attribute parsing still
        // works after release().
        return getTarget()?.obtainAttributes(set, attrs) ?: super.obtainAttributes(set, attrs)
    }

    override fun obtainTypedArray(id: Int): TypedArray {
        return getTarget()?.obtainTypedArray(id) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun openRawResource(id: Int): InputStream {
        return getTarget()?.openRawResource(id) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun parseBundleExtra(tagName: String, attrs: AttributeSet, outBundle: Bundle) {
        getTarget()?.parseBundleExtra(tagName, attrs, outBundle) ?: super.parseBundleExtra(tagName, attrs, outBundle)
    }

    override fun parseBundleExtras(parser: XmlResourceParser, outBundle: Bundle) {
        getTarget()?.parseBundleExtras(parser, outBundle) ?: super.parseBundleExtras(parser, outBundle)
    }

    /**
     * When a target exists only it is updated; the early return keeps super from being updated
     * too, so the two configurations can drift apart. getConfiguration reads the target's while it
     * exists.
     */
    override fun updateConfiguration(config: Configuration, metrics: DisplayMetrics) {
        getTarget()?.let {
            it.updateConfiguration(config, metrics)
            return
        }
        super.updateConfiguration(config, metrics)
    }

    @Suppress("DEPRECATION")
    override fun getColor(id: Int): Int {
        // Same behaviour as the themed getColor above, including the 0 fallback.
        return getTarget()?.getColor(id) ?: 0
    }

    @Suppress("DEPRECATION")
    override fun getDrawableForDensity(id: Int, density: Int): Drawable? {
        return getTarget()?.getDrawableForDensity(id, density)
    }

    override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String {
        // The formatted quantity variant also bypasses the override table.
        return getTarget()?.getQuantityString(id, quantity, *formatArgs) ?: EMPTY
    }

    override fun getText(id: Int): CharSequence {
        // Unlike getText(id, def), this throws when there is neither an override nor a target.
        return getRepairedText(id) ?: getTarget()?.getText(id) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    /**
     * The message carries the name rather than an id, since no id is known here.
     */
    override fun getValue(name: String, outValue: TypedValue, resolveRefs: Boolean) {
        getTarget()?.getValue(name, outValue, resolveRefs) ?: throw NotFoundException(
            "Resource name $name"
        )
    }

    @Suppress("DEPRECATION")
    override fun getColorStateList(id: Int): ColorStateList {
        return getTarget()?.getColorStateList(id) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    @Suppress("DEPRECATION")
    override fun getDrawable(id: Int): Drawable {
        return getTarget()?.getDrawable(id) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun openRawResource(id: Int, value: TypedValue): InputStream {
        return getTarget()?.openRawResource(id, value) ?: throw NotFoundException(
            "Resource ID #0x${Integer.toHexString(id)}"
        )
    }

    override fun getString(id: Int): String {
        // Same precedence as the formatted getString without format arguments, but this variant
        // never formats the override text.
        return getRepairedText(id)?.toString() ?: getTarget()?.getString(id) ?: EMPTY
    }

    override fun getBoolean(id: Int): Boolean {
        return getTarget()?.getBoolean(id) ?: false
    }

    override fun getConfiguration(): Configuration {
        // While the target exists its configuration is reported, not the one super holds.
        return getTarget()?.configuration ?: super.getConfiguration()
    }

    override fun getDimension(id: Int): Float {
        // Numeric lookups fall back to zero, which callers cannot tell apart from a resource whose
        // value is zero.
        return getTarget()?.getDimension(id) ?: 0F
    }

    override fun getDimensionPixelOffset(id: Int): Int {
        return getTarget()?.getDimensionPixelOffset(id) ?: 0
    }

    override fun getDimensionPixelSize(id: Int): Int {
        return getTarget()?.getDimensionPixelSize(id) ?: 0
    }

    override fun getDisplayMetrics(): DisplayMetrics {
        return getTarget()?.displayMetrics ?: super.getDisplayMetrics()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun getFloat(id: Int): Float {
        return getTarget()?.getFloat(id) ?: 0F
    }

    override fun getFraction(id: Int, base: Int, pbase: Int): Float {
        return getTarget()?.getFraction(id, base, pbase) ?: 0F
    }

    override fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int {
        // A fallback of 0 is also the value getIdentifier uses for "not found", so a missing
        // target looks like an unknown name.
        return getTarget()?.getIdentifier(name, defType, defPackage) ?: 0
    }

    override fun getIntArray(id: Int): IntArray {
        // Array lookups return fresh empty arrays instead of throwing when the target is gone.
        return getTarget()?.getIntArray(id) ?: IntArray(0)
    }

    override fun getInteger(id: Int): Int {
        return getTarget()?.getInteger(id) ?: 0
    }

    override fun getQuantityText(id: Int, quantity: Int): CharSequence {
        // Quantity text is not checked against the override table.
        return getTarget()?.getQuantityText(id, quantity) ?: EMPTY
    }

    override fun getStringArray(id: Int): Array<String> {
        return getTarget()?.getStringArray(id) ?: arrayOf()
    }

    override fun getTextArray(id: Int): Array<CharSequence> {
        return getTarget()?.getTextArray(id) ?: arrayOf()
    }

    companion object {
        /**
         * Tag passed to Logger for the lookup and formatting failures logged above.
         */
        private const val TAG = "[ValdaLorProxyResources]"
        private const val EMPTY = ""
    }
}
