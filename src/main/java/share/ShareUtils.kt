/*
 * Helpers for sharing content through other installed apps: downloading a remote image into a
 * Bitmap, writing a Bitmap to disk as PNG, and asking the package manager which activities accept
 * an ACTION_SEND of text/plain. getShareTargets splits those activities into a preferred subset,
 * matched against five fixed package names, and the full list. findResolveInfo runs the same query
 * to find one package. The methods share no state and catch their own failures, returning null or
 * simply doing nothing.
 */
package share

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.calvero.common.utils.IoUtils
import java.io.IOException
import java.net.URL

/**
 * Social share utils.
 */
object ShareUtils {
    const val TAG = "ShareUtils"
    const val FACEBOOK_PACKAGE = "com.facebook.katana"
    const val MESSENGER_PACKAGE = "com.facebook.orca"
    const val GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus"
    const val WHATSAPP_PACKAGE = "com.whatsapp"
    const val TWITTER_PACKAGE = "com.twitter.android"

    /**
     * Download bitmap from the internet.
     * @param url the URL path.
     * @return the bitmap.
     */
    fun downloadBitmap(url: String?): Bitmap? {
        // A null or empty URL returns null before any connection is opened.
        if (url == null || url.isEmpty()) {
            return null
        }

        // Download image from URL
        var image: Bitmap? = null
        try {
            val conn = URL(url).openConnection()
            conn.connectTimeout = 15000
            conn.doInput = true
            conn.useCaches = false
            val input = conn.getInputStream()
            // use closes the stream even if decoding throws. decodeStream yields null for data it
            // cannot decode, so a null result can mean either a failed download or an undecodable
            // image.
            image = input.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image
    }

    /**
     * Get supported sharing target application list.
     * @param activity the context.
     * @return the supported resolve info list.
     */
    fun getShareTargets(activity: Context): List<List<ResolveInfo?>>? {
        try {
            // Get all supported share targets
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val pm = activity.packageManager
            val activityList = pm.queryIntentActivities(intent, 0)

            // Choose supported targets
            val resolveInfoMap: MutableMap<String, ResolveInfo> = LinkedHashMap()
            val supportedPInfos = ArrayList<ResolveInfo?>()
            for (resolveInfo in activityList) {
                val packageName = resolveInfo.activityInfo.packageName

                // Keying the map by package name keeps one ResolveInfo per package. A later
                // activity from the same package replaces the earlier one, while the LinkedHashMap
                // keeps the order in which each package first appeared.
                if (listOf(FACEBOOK_PACKAGE,
                                MESSENGER_PACKAGE,
                                GOOGLE_PLUS_PACKAGE,
                                TWITTER_PACKAGE,
                                WHATSAPP_PACKAGE).contains(packageName)) {
                    resolveInfoMap[packageName] = resolveInfo
                }
            }

            if (resolveInfoMap.isNotEmpty()) {
                supportedPInfos.addAll(resolveInfoMap.values)
            }
            if (supportedPInfos.isNotEmpty()) {
                // Append a null entry after the preferred targets
                supportedPInfos.add(null)
            }
            // Index 0 holds the preferred targets, with a trailing null when any were found; index
            // 1 is the unfiltered query result. For example, two matching packages among six
            // activities gives [[a, b, null], [all six]].
            return listOf(supportedPInfos, activityList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Find resolve info object by package name.
     * @param context the context.
     * @param packageName the resolveInfo package name.
     * @return resolve info.
     */
    fun findResolveInfo(context: Context, packageName: String?): ResolveInfo? {
        if (packageName == null || packageName.isEmpty()) {
            Log.e(TAG, "The package name can not be null")
            return null
        }
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val pm = context.packageManager
            val activityList = pm.queryIntentActivities(intent, 0)
            for (next in activityList) {
                val currentPackageName = next.activityInfo.packageName
                // The first activity from the package wins, so a package with several send
                // activities yields only its first.
                if (currentPackageName == packageName) {
                    return next
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun isWebUrl(url: String?): Boolean {
        // Any string beginning with "http" passes, including "https" URLs and strings like
        // "httpfoo".
        return if (url == null || url.isEmpty()) {
            false
        } else url.startsWith("https") || url.startsWith("http")
    }

    fun saveBitmap(bitmap: Bitmap?, path: String) {
        if (bitmap == null || android.text.TextUtils.isEmpty(path)) {
            return
        }

        val dir = java.io.File(path)
        // mkdir creates only the last path level. If a parent is missing, it fails silently, and
        // the FileOutputStream below then throws FileNotFoundException, which is caught.
        if (!dir.exists()) {
            dir.mkdir()
        }

        var fos: java.io.FileOutputStream? = null
        try {
            // Write the bitmap as PNG to <path>/share.png
            fos = java.io.FileOutputStream("$path/share.png")
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: java.io.FileNotFoundException) {
            e.printStackTrace()
        } finally {
            IoUtils.closeQuietly(fos)
        }

    }
}
