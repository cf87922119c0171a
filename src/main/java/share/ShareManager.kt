/*
 * Routes a ShareInfo to Facebook, WhatsApp or other apps, as an image share or a link share. The
 * channel entry points set shareType and a default title on the ShareInfo, then call the Facebook
 * methods, shareBySystem for one app, or showChooserSheet. A web picture URL is fetched by
 * downloadImage, and a nested ImageCallback finishes the share with the bitmap. For non-Facebook
 * targets, a local path or screen capture becomes a URI through saveImageToUri. There, a shareType
 * of "shareImage" makes a missing image end the share with onShareFail, while other types fall
 * back to text only.
 */
package share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import app.ui.ToastUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog
import com.calvero.common.utils.ThreadPoolUtil
import java.io.FileInputStream
import android.content.pm.ResolveInfo

class ShareManager {
    @JvmField
    var context: Context? = null

    companion object{
        const val TAG = "[ShareManager]"
        /**
         * Reported by saveImageToUri when an image share has no local path and the screen capture
         * yields no bitmap; every other onShareFail call in this class uses 1600.
         */
        const val ERROR_NO_BITMAP = -4

        /**
         * Adds a downloaded bitmap to the MediaStore for a share. A failed insert gives no path to
         * share: it reports 1600 and returns null.
         */
        private fun insertForShare(activity: Activity, bitmap: Bitmap, back: ShareCallBack?): Uri? {
            val path = MediaStore.Images.Media.insertImage(
                activity.contentResolver,
                bitmap,
                null,
                null
            )
            if (path == null) {
                back?.onShareFail(1600)
                return null
            }
            return Uri.parse(path)
        }

        /**
         * Blocks on ShareUtils.downloadBitmap, then calls back on the same thread with whatever
         * came back, null included; the callbacks below treat null as a failed download. JvmStatic
         * lets Java call it as a static method, and downloadImage runs it through
         * ThreadPoolUtil.execute2.
         */
        @JvmStatic
        fun decodeAndCallback(url: String?, callback: ImageCallback?){
            val bitmap = ShareUtils.downloadBitmap(url)
            callback?.onBitmapLoaded(bitmap)
        }
    }

    /**
     * Picks the image source for a Facebook image share: a web URL is downloaded first, anything
     * else is read as a local file path. Example: url "" with path "/sdcard/a.png" goes to
     * shareLocalImage; a url that isWebUrl rejects, with an empty path, also goes there and fails
     * with 1600.
     */
    fun shareFacebookImage(activity: Activity, info: ShareInfo, back: ShareCallBack?) {
        val sharePictureUrl = info.sharePictureUrl
        val sharePicturePath = info.sharePicturePath
        NtsLog.info("$TAG doFbImageShare:$sharePictureUrl  sharePicturePath:$sharePicturePath")
        // With neither source, the share is still handed to FunChannelIml with a null bitmap
        // rather than failing.
        if (sharePictureUrl.isNullOrEmpty() && sharePicturePath.isNullOrEmpty()) {
            FunChannelIml.fbImageShare(null, info, back)
            return
        }
        if (ShareUtils.isWebUrl(sharePictureUrl)) {
            NtsLog.info("$TAG download image...")
            // The loading shown here is dismissed by ShareImageCallback once the download ends,
            // whether or not a bitmap arrived.
            LoadingUtils.showLoading(activity)
            downloadImage(sharePictureUrl, ShareImageCallback(activity, info, back))
        } else {
            shareLocalImage(info, back)
        }
    }

    fun shareFacebookLink(activity: Activity, info: ShareInfo, back: ShareCallBack?) {
        val link = info.shareLinkUrl
        // An empty link only logs; back is never called, so the caller gets no result.
        if (link.isNullOrEmpty()) {
            NtsLog.errorWithTag(TAG, "The share link can not be null")
            return
        }
        FunChannelIml.share(activity, info, back)
    }

    /**
     * The callback is invoked inside the submitted task, so it runs wherever execute2 runs that
     * task.
     */
    fun downloadImage(imageUrl: String?, callback: ImageCallback) {
        ThreadPoolUtil.getExecutor()
        ThreadPoolUtil.execute2 {
            decodeAndCallback(imageUrl, callback)
        }
    }

    /**
     * Shares to one resolved app. A web picture URL is downloaded and finished by
     * SystemShareCallback; otherwise the local path, or a screen capture for image shares, becomes
     * the attachment URI.
     */
    fun shareBySystem(activity: Activity, info: ResolveInfo?, shareInfo: ShareInfo, back: ShareCallBack?) {
        NtsLog.info("$TAG doShareBySystem ...")
        if (info == null) {
            // A null target fails the share with 1600 before anything is shown.
            back?.onShareFail(1600)
            return
        }
        val shareTitle = shareInfo.shareTitle
        val shareContent = shareInfo.shareContent
        val shareLinkUrl = shareInfo.shareLinkUrl
        val shareImageUrl = shareInfo.sharePictureUrl
        NtsLog.info("$TAG doShareBySystem ...$shareImageUrl  shareContent:$shareContent  sharePictureUrl:$shareImageUrl")
        if (ShareUtils.isWebUrl(shareImageUrl)) {
            NtsLog.info("$TAG try to share image url:$shareImageUrl")
            LoadingUtils.showLoading(activity)
            downloadImage(
                shareImageUrl,
                SystemShareCallback(activity, this, info, shareTitle, shareContent, shareLinkUrl, shareInfo, back)
            )
        } else {
            NtsLog.error("$TAG doShareBySystem your picture url is not correct. try to share local iamge")
            val sharePicturePath = shareInfo.sharePicturePath
            val imgUri = saveImageToUri(activity, shareInfo.shareType, sharePicturePath,back)
            // For "shareImage", a null URI only comes from the no-path branch of saveImageToUri,
            // which has already called onShareFail, so this returns without reporting again; other
            // types go on as a text-only share.
            if (imgUri == null && "shareImage" == shareInfo.shareType) return
            shareToApp(
                activity,
                info,
                shareTitle,
                shareContent,
                shareLinkUrl,
                imgUri
            )
        }
    }

    /**
     * Returns a URI for the image to attach, or null for a text-only share. A non-empty local path
     * with a scheme is used as given; a plain file path is added to the MediaStore.
     */
    fun saveImageToUri(context: Context, type: String?, localPath: String?, back: ShareCallBack?): Uri? {
        if (!localPath.isNullOrEmpty()) {
            val parsed = Uri.parse(localPath)
            if (parsed.scheme != null) return parsed
            return try {
                // If the insert throws, as for an unreadable file, the schemeless URI is returned
                // instead, so this branch never yields null.
                Uri.parse(MediaStore.Images.Media.insertImage(context.contentResolver, localPath, null, null))
            } catch (e: Exception) {
                e.printStackTrace()
                parsed
            }
        }
        // Stays null for any type other than "shareImage", which means a text-only share.
        var uri: Uri? = null
        try {
            // Without a local path, image shares use a capture of the current screen
            if ("shareImage" == type) {
                // A non-Activity context makes this cast throw; the catch below then reports
                // failure and returns null.
                val bitmap = ActivityUtils.captureScreen(context as Activity)
                if (bitmap != null) {
                    // insertImage returns null when the insert fails; Uri.parse rejects null with
                    // an exception, which the catch turns into a 1600 report.
                    val imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null)
                    uri = Uri.parse(imageUri)
                } else {
                    back?.onShareFail(ERROR_NO_BITMAP)
                    return null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Everything in this try runs only for "shareImage", so any exception caught here
            // comes from the cast, capture or insert of an image share.
            if ("shareImage" == type) {
                back?.onShareFail(1600)
            }
            return null
        }
        return uri
    }

    /**
     * Builds one ACTION_SEND per target and shows them in a system chooser; a null or empty list
     * returns without showing anything or calling back.
     */
    fun shareWithChooser(activity: Activity, list: List<ResolveInfo?>?, shareType: String?, title: String?, content: String?, link: String?, uri: Uri?, back: ShareCallBack?) {
        if (list.isNullOrEmpty()) return
        val chooseIntents: MutableList<Intent> = ArrayList()
        val subject = Intent(Intent.ACTION_SEND)
        subject.type = "text/plain"
        subject.putExtra(Intent.EXTRA_SUBJECT, title)
        // Each intent is pinned to its target's package; a null ResolveInfo or activityInfo gives
        // a null package, which leaves that intent unrestricted.
        for (resolveInfo in list) {
            val packageName = resolveInfo?.activityInfo?.packageName
            val textIntent = Intent(Intent.ACTION_SEND)
            textIntent.type = "text/plain"
            var text = if (content.isNullOrEmpty()) "" else content
            text = if (link.isNullOrEmpty()) text else "$text#$link"
            textIntent.putExtra(Intent.EXTRA_TEXT, text)
            if (uri != null) {
                textIntent.type = "image/*"
                textIntent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            textIntent.setPackage(packageName)
            chooseIntents.add(textIntent)
        }
        // The first intent becomes the chooser's main intent and is removed so it is not listed
        // twice; with three targets, one is the main intent and two go into EXTRA_INITIAL_INTENTS.
        // removeAt(0) cannot fail because the non-empty list produced at least one intent.
        val mChooserIntent = Intent.createChooser(chooseIntents.removeAt(0), title)
        mChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, chooseIntents.toTypedArray())
        activity.startActivity(mChooserIntent)
    }

    fun shareToApp(
        activity: Activity,
        info: ResolveInfo,
        subject: String?,
        text: String?,
        link: String?,
        imgUri: Uri?
    ) {
        NtsLog.info("$TAG intentToApp:$text")
        val shareAppIntent = Intent(Intent.ACTION_SEND)
        val activityInfo = info.activityInfo
        shareAppIntent.setPackage(activityInfo.packageName)
        shareAppIntent.setClassName(activityInfo.packageName, activityInfo.name)
        shareAppIntent.type = "text/*"
        shareAppIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        var shareText: String
        shareText = if (text.isNullOrEmpty()) "" else text
        shareText = if (link.isNullOrEmpty()) shareText else "$shareText#$link"
        shareAppIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        if (imgUri != null) {
            shareAppIntent.type = "image/*"
            shareAppIntent.putExtra(Intent.EXTRA_STREAM, imgUri)
        }
        activity.startActivity(shareAppIntent)
    }

    /**
     * Chooser counterpart of shareBySystem: a web picture URL is downloaded and finished by
     * ChooserShareCallback, else the local path or screen capture is used directly. No loading
     * indicator is shown on the download path.
     */
    fun shareToTargets(activity: Activity, list: List<ResolveInfo?>, info: ShareInfo, back: ShareCallBack?) {
        val sharePictureUrl = info.sharePictureUrl
        val sharePicturePath = info.sharePicturePath
        val type = info.shareType
        val title = info.shareTitle
        val content = info.shareContent
        val link = info.shareLinkUrl
        if (ShareUtils.isWebUrl(sharePictureUrl)) {
            downloadImage(
                sharePictureUrl,
                ChooserShareCallback(activity, this, list, type, title, content, link, back)
            )
        } else {
            val imgUri = saveImageToUri(activity, type, sharePicturePath, back)
            // Same rule as in shareBySystem: a null URI for an image share was already reported by
            // saveImageToUri.
            if (imgUri == null && "shareImage" == type) return
            shareWithChooser(activity, list, type, title, content, link, imgUri, back)
        }
    }

    /**
     * Image-share entry point. It overwrites shareType with "shareImage" on the caller's
     * ShareInfo, so the later steps and callbacks that check it treat a missing image as a
     * failure.
     */
    fun shareWithChannel(context: Activity, shareInfo: ShareInfo, back: ShareCallBack?){
        shareInfo.shareType = "shareImage"
        var title = shareInfo.shareTitle
        if (title.isNullOrEmpty()) {
            // An empty title is filled from the "string_share_title" resource and written back, so
            // every path below sees the same title.
            title = RUtil.getString(context, "string_share_title")
            shareInfo.shareTitle = title
        }
        val shareChannel = shareInfo.shareChannel
        // Channel names match ignoring case, so "fb" or "Fb" choose Facebook; a null or unknown
        // channel falls through to the chooser sheet.
        when {
            shareChannel.equals("FB", ignoreCase = true) -> shareFacebookImage(context, shareInfo, back)
            shareChannel.equals("WhatsApp", ignoreCase = true) -> {
                // When WhatsApp is missing, only a toast appears and back is not called.
                val isInstall = ActivityUtils.isPackageInstalled(context, "com.whatsapp")
                if (isInstall) {
                    val resolveInfo = ShareUtils.findResolveInfo(context, "com.whatsapp")
                    shareBySystem(context, resolveInfo, shareInfo, back)
                } else ToastUtil.showToast(
                    context,
                    RUtil.getString(context, "string_share_whatsapp_uninstall_toast")
                )
            }
            else -> showChooserSheet(context, shareInfo, back)
        }
    }

    /**
     * Link-share counterpart of shareWithChannel: it sets shareType to "shareLink", so
     * shareBySystem and the chooser path fall back to text only when no image is available, and it
     * routes channels the same way.
     */
    fun shareLinkWithChannel(context: Activity, shareInfo: ShareInfo, back: ShareCallBack?) {
        val title = shareInfo.shareTitle
        NtsLog.infoWithTag(TAG, "shareLinkToApps...")
        shareInfo.shareType = "shareLink"
        var shareTitle = title
        if (title.isNullOrEmpty()) {
            shareTitle = RUtil.getString(context, "string_share_title")
            shareInfo.shareTitle = shareTitle
        }
        val shareChannel = shareInfo.shareChannel
        when {
            shareChannel.equals("FB", ignoreCase = true) -> {
                NtsLog.infoWithTag(TAG, "shareLinkToApps...FB..")
                shareFacebookLink(context, shareInfo, back)
            }
            shareChannel.equals("WhatsApp", ignoreCase = true) -> {
                val isInstall = ActivityUtils.isPackageInstalled(
                    context,
                    "com.whatsapp"
                )
                if (!isInstall) {
                    ToastUtil.showToast(
                        context,
                        RUtil.getString(context, "string_share_whatsapp_uninstall_toast")
                    )
                    return
                }
                NtsLog.infoWithTag(TAG, "shareLinkToApps...whatsapp..")
                // shareBySystem still downloads a web picture URL if one is set, so a link share
                // here can carry an image.
                shareBySystem(context, ShareUtils.findResolveInfo(
                        context,
                        "com.whatsapp"
                    ), shareInfo, back)
            }
            else -> {
                NtsLog.infoWithTag(TAG, "shareLinkToApps...showChooseView..")
                showChooserSheet(context, shareInfo, back)
            }
        }
    }

    /**
     * Decodes the file at sharePicturePath and hands the bitmap to FunChannelIml; an empty path,
     * or a failure to open or read the file, reports 1600.
     */
    fun shareLocalImage(info: ShareInfo, back: ShareCallBack?){
        NtsLog.info("$TAG shareLocalImage...")
        val imagePath = info.sharePicturePath
        if (imagePath.isNullOrEmpty()){
            back?.onShareFail(1600)
            return
        }
        try {
            // use closes the stream after fbImageShare returns; decodeStream gives null for data
            // it cannot decode, and that null is passed on without a report.
            FileInputStream(imagePath).use { fis ->
                val bitmap = BitmapFactory.decodeStream(fis)
                FunChannelIml.fbImageShare(bitmap, info, back)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            back?.onShareFail(1600)
        }
    }

    /**
     * Shows a bottom sheet of preferred targets from ShareUtils.getShareTargets, where index 0
     * holds those targets and index 1 the list handed to shareToTargets. With no preferred targets
     * it goes straight to shareToTargets with index 1.
     */
    fun showChooserSheet(activity: Activity, info: ShareInfo, back: ShareCallBack?) {
        val lists = ShareUtils.getShareTargets(activity)
        if (lists.isNullOrEmpty()){
            back?.onShareFail(1600)
            return
        }
        val bestTargets = lists[0]
        if (bestTargets.isEmpty()){
            shareToTargets(activity, lists[1], info, back)
            return
        }
        try {
            val bottomSheetDialog = BottomSheetDialog(activity)

            val listView = ListView(activity)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the list spans the sheet's width and
            // sizes to its rows.
            listView.layoutParams = ViewGroup.LayoutParams(-1, -2)
            val adapter = ShareTargetAdapter(activity, bestTargets.toTypedArray())
            listView.adapter = adapter
            // A null entry at the tapped position opens the system chooser over index 1 instead.
            // Facebook's app takes the link path only for "shareLink" and the image path
            // otherwise; any other app goes through shareBySystem. The sheet is dismissed after
            // the share starts.
            listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val resolveInfo = lists[0][position]
                if (resolveInfo != null) {
                    val pkgName = resolveInfo.activityInfo.packageName
                    if ("com.facebook.katana" == pkgName) {
                        if (!info.shareType.isNullOrEmpty() && info.shareType == "shareLink"){
                            shareFacebookLink(activity, info, back)
                        } else shareFacebookImage(activity, info, back)
                    } else {
                        shareBySystem(activity, resolveInfo, info, back)
                    }
                } else {
                    shareToTargets(activity, lists[1], info, back)
                }
                bottomSheetDialog.dismiss()
            }
            bottomSheetDialog.setContentView(listView)

            // The sheet view is looked up by name through RUtil; if that resolves to no view, the
            // method returns before show(), so no sheet appears.
            val bottomSheetInternal = bottomSheetDialog.delegate.findViewById<View>(RUtil.getViewId(activity, "design_bottom_sheet"))
                ?: return
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            behavior.peekHeight = 1600
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Dragging the sheet to hidden closes the dialog and puts the behavior back to
                // collapsed.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheetDialog.dismiss()
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

            bottomSheetDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finishes a Facebook image share after a download: it dismisses the loading shown by
     * shareFacebookImage, then shares the bitmap or reports 1600 when there is none.
     */
    class ShareImageCallback(
        private val activity: Activity,
        private val info: ShareInfo,
        private val back: ShareCallBack?
    ) : ImageCallback {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            LoadingUtils.dismissLoading(activity)
            if (bitmap != null) {
                FunChannelIml.fbImageShare(bitmap, info, back)
            } else {
                back?.onShareFail(1600)
            }
        }
    }

    /**
     * Finishes shareBySystem after a download: it dismisses the loading, stores the bitmap in the
     * MediaStore and sends it to the chosen app. A null bitmap ends an image share with 1600 and
     * sends any other type as text only.
     */
    class SystemShareCallback(
        private val activity: Activity,
        private val shareManager: ShareManager,
        private val info: ResolveInfo,
        private val shareTitle: String?,
        private val shareContent: String?,
        private val shareLinkUrl: String?,
        private val shareInfo: ShareInfo,
        private val back: ShareCallBack?
    ) : ImageCallback {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            LoadingUtils.dismissLoading(activity)
            if (bitmap != null) {
                // A failed insert was already reported by insertForShare, so this just stops.
                val imgUri = insertForShare(activity, bitmap, back) ?: return
                shareManager.shareToApp(
                    activity,
                    info,
                    shareTitle,
                    shareContent,
                    shareLinkUrl,
                    imgUri
                )
            } else {
                if ("shareImage" == shareInfo.shareType) {
                    back?.onShareFail(1600)
                } else {
                    shareManager.shareToApp(
                        activity,
                        info,
                        shareTitle,
                        shareContent,
                        shareLinkUrl,
                        null
                    )
                }
            }
        }
    }

    /**
     * Chooser counterpart of SystemShareCallback with the same bitmap and null rules; it dismisses
     * no loading, and shareToTargets shows none.
     */
    class ChooserShareCallback(
        private val activity: Activity,
        private val shareManager: ShareManager,
        private val list: List<ResolveInfo?>,
        private val shareType: String?,
        private val shareTitle: String?,
        private val shareContent: String?,
        private val shareLinkUrl: String?,
        private val back: ShareCallBack?
    ) : ImageCallback {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            if (bitmap != null) {
                val imgUri = insertForShare(activity, bitmap, back) ?: return
                shareManager.shareWithChooser(
                    activity,
                    list,
                    shareType,
                    shareTitle,
                    shareContent,
                    shareLinkUrl,
                    imgUri,
                    back
                )
            } else {
                if ("shareImage" == shareType) {
                    back?.onShareFail(1600)
                } else {
                    shareManager.shareWithChooser(
                        activity,
                        list,
                        shareType,
                        shareTitle,
                        shareContent,
                        shareLinkUrl,
                        null,
                        back
                    )
                }
            }
        }
    }
}
