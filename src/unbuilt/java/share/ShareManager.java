/*
 * Routes image and link share requests to Facebook, WhatsApp or an app picker, and builds the
 * ACTION_SEND intents that carry the text and an optional image Uri. shareImage and shareLink set
 * the share type and a default title, then dispatch by channel. Other channels open a bottom-sheet
 * list of the first ResolveInfo group from UrlUtil, and the system chooser over the second group
 * serves as the fallback. Web image URLs are downloaded through ThreadPoolManager and saved to
 * MediaStore before sending; otherwise a local path or a screenshot supplies the image. The
 * context field and loadingDialog are shared between these steps.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.StreamUtils;
import com.calvero.common.utils.ThreadPoolManager;

import app.ui.ProgressDialogHelper;
import ui.ToastUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    public static final String TAG = "[ShareManager]";

    /**
     * Created before a download starts and dismissed from the download callback. shareToApp
     * replaces it on every call, while the Facebook image path reuses one instance.
     */
    public ProgressDialogHelper loadingDialog = null;
    /**
     * Set by shareImage and shareLink. shareLinkToFacebook reads it instead of taking a context,
     * so one of those must have run first; shareToApp fills it only while it is still null.
     */
    public Context context;

    /**
     * Failure code passed to onShareFail when a screenshot cannot be captured; the other failures
     * reported in this class use 1600.
     */
    public static final int ERROR_SCREENSHOT_FAILED = -4;

    public ShareManager() {
    }

    /**
     * 分享图片
     */

    public void shareImage(final Context context, ShareInfo info, ShareCallBack callBack) {
        // A null context returns without any callback. The share type is set before dispatch
        // because resolveImageUri, the chooser click handler and the bitmap callbacks read it to
        // decide whether an image is required.
        if (context == null) {
            return;
        }

        this.context = context;

        String title = info.getShareTitle();
        info.setShareType("shareImage");
        if (TextUtils.isEmpty(title)) {
            info.setShareTitle(RUtil.getString(context, "string_share_title"));
        }

        String shareChannel = info.getShareChannel();
        // Channel names compare case-insensitively, so "fb" and "whatsapp" also match; an empty or
        // unrecognised channel opens the picker.
        if (!TextUtils.isEmpty(shareChannel) && "FB".equalsIgnoreCase(shareChannel)) {
            shareImageToFacebook(context, info, callBack);
        } else if (!TextUtils.isEmpty(shareChannel) && "WhatsApp".equalsIgnoreCase(shareChannel)) {
            // The WhatsApp branch needs an Activity context for the toast and the intent. If
            // WhatsApp has no launcher entry, the user sees a toast and no callback fires.
            Activity activity = ((Activity) context);
            if (!ApkUtils.isLauncherPackage(activity, "com.whatsapp")) {
                ToastUtil.showToastText(activity, RUtil.getString(context, "string_share_whatsapp_uninstall_toast"));
                return;
            }
            // A null result is reported by shareToApp as failure 1600.
            ResolveInfo resolveInfo = UrlUtil.getLaunchResolveInfo(context, "com.whatsapp");
            shareToApp(activity, resolveInfo, info, callBack);
        } else {
            showChooserView(context, info, callBack);
        }
    }

    /**
     * A web URL is downloaded in the background behind a loading dialog. A URL that isWebUrl
     * rejects falls through to shareLocalImage, which reads only sharePicturePath, so a non-web
     * URL with no path fails there with 1600. When both URL and path are empty, fbImageShare is
     * called with a null bitmap.
     */
    public final void shareImageToFacebook(Context context, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        String imageUrl = shareInfo.getSharePictureUrl();
        String imagePath = shareInfo.getSharePicturePath();

        SdkLogger.info(TAG + " " + "doFbImageShare:" + imageUrl + "  sharePicturePath:" + imagePath);

        if (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath)) {
            if (UrlUtil.isWebUrl(imageUrl)) {
                SdkLogger.info(TAG + " download image...");
                // context must be an Activity here; the dialog is created once and reused by later
                // Facebook image shares.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialogHelper((Activity) context);
                }
                loadingDialog.showLoadingOnUiThread();

                // The download runs as a task submitted to ThreadPoolManager, and shareFbImage is
                // called from that task once fetchBitmap returns.
                downloadBitmap(imageUrl, (bitmap -> shareFbImage(shareCallBack, shareInfo, bitmap)));

            } else {
                //url不正确，分享图片路径中的图片
                shareLocalImage(shareInfo, shareCallBack);
            }
        } else {
            FunChannelIml.fbImageShare(null, shareInfo, shareCallBack);
        }
    }

    /**
     * Dismisses the dialog shown by shareImageToFacebook before anything else, so a failed
     * download (null bitmap) still clears it before reporting 1600.
     */
    private void shareFbImage(ShareCallBack shareCallBack, ShareInfo shareInfo, Bitmap bitmap) {
        loadingDialog.dismissOnUiThread();

        if (bitmap == null) {
            if (shareCallBack != null) shareCallBack.onShareFail(1600);
            return;
        }

        FunChannelIml.fbImageShare(bitmap, shareInfo, shareCallBack);
    }

    /**
     * Mirrors shareImage but marks the type "shareLink", so a missing image later means a
     * text-only share rather than a failure. The Facebook channel goes through
     * shareLinkToFacebook, which needs a non-empty link URL.
     */
    public void shareLink(final Context context, ShareInfo info, ShareCallBack callBack) {
        if (context == null) {
            return;
        }

        this.context = context;


        String title = info.getShareTitle();
        SdkLogger.infoJoined(TAG, "shareLinkToApps...");
        info.setShareType("shareLink");
        if (TextUtils.isEmpty(title)) {
            info.setShareTitle(RUtil.getString(context, "string_share_title"));
        }

        String shareChannel = info.getShareChannel();
        if (!TextUtils.isEmpty(shareChannel) && "FB".equalsIgnoreCase(shareChannel)) {
            SdkLogger.infoJoined(TAG, "shareLinkToApps...FB..");
            shareLinkToFacebook(info, callBack);
        } else if (!TextUtils.isEmpty(shareChannel) && "WhatsApp".equalsIgnoreCase(shareChannel)) {
            Activity activity = ((Activity) context);
            if (!ApkUtils.isLauncherPackage(activity, "com.whatsapp")) {
                ToastUtil.showToastText(activity, RUtil.getString(context, "string_share_whatsapp_uninstall_toast"));
                return;
            }
            SdkLogger.infoJoined(TAG, "shareLinkToApps...whatsapp..");
            ResolveInfo resolveInfo = UrlUtil.getLaunchResolveInfo(context, "com.whatsapp");
            shareToApp(activity, resolveInfo, info, callBack);
        } else {
            SdkLogger.infoJoined(TAG, "shareLinkToApps...showChooseView..");
            showChooserView(context, info, callBack);
        }
    }

    /**
     * Uses the context field rather than a parameter, so an earlier call must have stored an
     * Activity there. An empty link only logs an error and calls no callback.
     */
    public final void shareLinkToFacebook(ShareInfo shareInfo, ShareCallBack callBack) {
        String linkUrl = shareInfo.getShareLinkUrl();
        if (TextUtils.isEmpty(linkUrl)) {
            SdkLogger.errorJoined(TAG, "The share link can not be null");
            return;
        }

        FunChannelIml.share((Activity) context, shareInfo, callBack);
    }

    /**
     * Returns immediately. The callback receives the bitmap, or whatever fetchBitmap yields
     * including null, from inside the queued task.
     */
    public final void downloadBitmap(String imageUrl, BitmapCallback callback) {
        ThreadPoolManager.getInstance().getThreadPool();
        ThreadPoolManager.getInstance().execute(() -> loadBitmap(imageUrl, callback));
    }

    /**
     * Static, so it can be called directly for a synchronous load; with a null callback the bitmap
     * is simply dropped.
     */
    public static void loadBitmap(String imageUrl, BitmapCallback callback) {
        Bitmap bitmap = UrlUtil.fetchBitmap(imageUrl);
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    /**
     * A null resolveInfo fails with 1600. A web picture URL is downloaded and inserted into
     * MediaStore before the intent starts; otherwise resolveImageUri supplies the Uri. Example:
     * with no picture URL and no path, a link share gets a null Uri and sends text only, while an
     * image share takes a screenshot.
     */
    public final void shareToApp(Activity context, ResolveInfo resolveInfo, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        SdkLogger.info(TAG + " doShareBySystem ...");

        if (resolveInfo == null) {
            if (shareCallBack != null) shareCallBack.onShareFail(1600);
            return;
        }

        if (this.context == null) {
            this.context = context;
        }

        String shareTitle = shareInfo.getShareTitle();
        String shareContent = shareInfo.getShareContent();
        String shareLinkUrl = shareInfo.getShareLinkUrl();
        String sharePictureUrl = shareInfo.getSharePictureUrl();

        SdkLogger.info(TAG + " doShareBySystem ..." + sharePictureUrl + "  shareContent:" + shareContent + "  sharePictureUrl:" + sharePictureUrl);

        // A new dialog is built for each call, replacing any left from a previous share, so
        // shareToAppWithBitmap dismisses the one shown here.
        loadingDialog = new ProgressDialogHelper(context);
        if (UrlUtil.isWebUrl(sharePictureUrl)) {
            SdkLogger.info(TAG + " try to share image url:" + sharePictureUrl);
            loadingDialog.showLoadingOnUiThread();
            downloadBitmap(sharePictureUrl, (bitmap -> shareToAppWithBitmap(context, resolveInfo, shareTitle, shareContent, shareLinkUrl, shareInfo, shareCallBack, bitmap)));
            return;
        }
        SdkLogger.error(TAG + " doShareBySystem your picture url is not correct. try to share local iamge");
        //url不正确，分享图片路径中的图片
        String imagePath = shareInfo.getSharePicturePath();
        String type = shareInfo.getShareType();
        Uri uri = resolveImageUri(context, type, imagePath, shareCallBack);
        // For a link share uri may be null; in that case only the text is sent.
        if (uri == null && "shareImage".equals(type)) {
            // The only way uri is null for an image share is a failed screenshot, which
            // resolveImageUri has already reported, so no callback is made here.
            return;
        }
        startShareIntent(context, resolveInfo, shareTitle, shareContent, shareLinkUrl, uri);
    }

    /**
     * Runs from the download task. A saved bitmap is sent as the stream, and a null MediaStore
     * path fails with 1600. Without a bitmap, an image share fails with 1600 while a link share
     * still sends its text.
     */
    private void shareToAppWithBitmap(Activity context, ResolveInfo resolveInfo, String shareTitle, String shareContent, String shareLinkUrl, ShareInfo shareInfo, ShareCallBack shareCallBack, Bitmap bitmap) {
        loadingDialog.dismissOnUiThread();
        if (bitmap != null) {
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
            if (path == null) {
                if (shareCallBack != null) shareCallBack.onShareFail(1600);
                return;
            }
            Uri uri = Uri.parse(path);
            startShareIntent(context, resolveInfo, shareTitle, shareContent, shareLinkUrl, uri);
        } else {
            String shareType = shareInfo.getShareType();
            if ("shareImage".equals(shareType)) {
                if (shareCallBack != null) shareCallBack.onShareFail(1600);
            } else {
                startShareIntent(context, resolveInfo, shareTitle, shareContent, shareLinkUrl, null);
            }
        }
    }

    public final void startShareIntent(Activity context, ResolveInfo resolveInfo, String shareTitle, String shareContent, String shareLinkUrl, Uri uri) {
        SdkLogger.info(TAG + " intentToApp:" + shareContent);
        Intent intent = new Intent(Intent.ACTION_SEND);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        intent.setPackage(activityInfo.packageName);
        intent.setClassName(activityInfo.packageName, activityInfo.name);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        // Turns null content into "" so the concatenation below never yields "null#...".
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = "";
        }
        if (!TextUtils.isEmpty(shareLinkUrl)) {
            shareContent += "#" + shareLinkUrl;
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        context.startActivity(intent);
    }

    /**
     * A non-empty imagePath with a scheme is used as it is; a plain file path is added to
     * MediaStore. With no path, only "shareImage" falls back to a
     * screenshot saved to MediaStore. A failed capture reports ERROR_SCREENSHOT_FAILED and returns
     * null. Link shares without a path get null.
     */
    public final Uri resolveImageUri(Context context, String type, String imagePath, ShareCallBack shareCallBack) {
        Uri uri = null;
        if (!TextUtils.isEmpty(imagePath)) {
            uri = Uri.parse(imagePath);
            // A path without a scheme, such as /sdcard/a.png, is copied into MediaStore. If that
            // throws, the Uri parsed from the raw path is kept.
            if (uri.getScheme() == null) {
                try {
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, null, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if ("shareImage".equals(type)) {
                // The screenshot needs an Activity context.
                Bitmap bitmap = ApkUtils.captureScreen((Activity) context);
                if (bitmap == null) {
                    if (shareCallBack != null)
                        shareCallBack.onShareFail(ERROR_SCREENSHOT_FAILED);
                    return null;
                }
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
                uri = Uri.parse(path);
            }
        }
        return uri;
    }

    /**
     * An empty path fails with 1600. Open or decode errors are printed and also fail with 1600.
     * The stream is closed in every case.
     */
    public final void shareLocalImage(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        SdkLogger.info(TAG + " shareLocalImage...");
        String imagePath = shareInfo.getSharePicturePath();
        if (TextUtils.isEmpty(imagePath)) {
            if (shareCallBack != null) shareCallBack.onShareFail(1600);
            return;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imagePath);
            // decodeStream returns null for data it cannot decode, and that null bitmap is passed
            // on to fbImageShare rather than failing here.
            FunChannelIml.fbImageShare(BitmapFactory.decodeStream(inputStream), shareInfo, shareCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            if (shareCallBack != null) shareCallBack.onShareFail(1600);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * UrlUtil groups the targets: group 0 fills the bottom sheet, and group 1 feeds the system
     * chooser when group 0 is empty or the null row is picked. An empty result fails with 1600
     * before any UI appears.
     */
    public final void showChooserView(Context context, ShareInfo info, ShareCallBack callBack) {
        List<List<ResolveInfo>> resolveList = UrlUtil.getResolveInfoGroups(context);
        if (resolveList == null || resolveList.size() == 0) {
            if (callBack != null) callBack.onShareFail(1600);
            return;
        }

        List<ResolveInfo> installedList = resolveList.get(0);
        if (installedList != null && installedList.size() != 0) {
            try {
                BottomSheetDialog dialog = new BottomSheetDialog(context);
                ListView listView = new ListView(context);
                listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // toArray keeps list order, so a row's position indexes straight back into
                // resolveList.get(0) in onChooserItemClick.
                listView.setAdapter(new ShareItemAdapter(context, installedList.toArray()));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    onChooserItemClick(resolveList, info, callBack, context, dialog, parent, view, position, id);
                });
                dialog.setContentView(listView);

                // Finds the sheet container by the Material library's design_bottom_sheet id to
                // adjust its behavior. An exception anywhere while building the sheet is printed
                // and no callback fires.
                BottomSheetBehavior behavior = BottomSheetBehavior.from((View) dialog.getDelegate().findViewById(R.id.design_bottom_sheet));
                behavior.setPeekHeight(1600);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Dragging the sheet to hidden closes the dialog; the behavior is then put
                        // back to collapsed.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dialog.dismiss();
                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            shareWithChooser(context, resolveList.get(1), info, callBack);
        }
    }

    /**
     * The Facebook app is routed by share type: "shareLink" goes to the link flow and anything
     * else to the image flow. Other targets get an explicit intent through shareToApp, and the
     * null row opens the system chooser over group 1. The dialog closes after the chosen flow has
     * been started.
     */
    private void onChooserItemClick(List<List<ResolveInfo>> resolveList, ShareInfo info, ShareCallBack callBack, Context context, BottomSheetDialog dialog, AdapterView parent, View view, int position, long id) {
        ResolveInfo resolveInfo = resolveList.get(0).get(position);
        if (resolveInfo != null) {
            ActivityInfo item = resolveInfo.activityInfo;
            if ("com.facebook.katana".equals(item.packageName)) {
                String shareType = info.getShareType();
                if (!TextUtils.isEmpty(shareType) && "shareLink".equals(shareType)) {
                    shareLinkToFacebook(info, callBack);
                } else {
                    shareImageToFacebook(context, info, callBack);
                }
            } else {
                shareToApp((Activity) context, resolveInfo, info, callBack);
            }
        } else {
            shareWithChooser(context, resolveList.get(1), info, callBack);
        }

        dialog.dismiss();
    }

    /**
     * Resolves the image the same way as shareToApp, but shows no loading dialog and sends the
     * result to every target in the given list through the system chooser.
     */
    public final void shareWithChooser(Context context, List<ResolveInfo> uninstalledList, ShareInfo shareInfo, ShareCallBack callBack) {
        String imageUrl = shareInfo.getSharePictureUrl();
        String imagePath = shareInfo.getSharePicturePath();
        String shareType = shareInfo.getShareType();
        String title = shareInfo.getShareTitle();
        String content = shareInfo.getShareContent();
        String linkUrl = shareInfo.getShareLinkUrl();

        if (UrlUtil.isWebUrl(imageUrl)) {
            downloadBitmap(imageUrl, (bitmap -> shareToChooserWithBitmap(context, uninstalledList, shareType, title, content, linkUrl, callBack, bitmap)));
        } else {
            Uri uri = resolveImageUri(context, shareType, imagePath, callBack);
            if (uri == null && "shareImage".equals(shareType)) {
                return;
            }
            shareToChooser(context, uninstalledList, shareType, title, content, linkUrl, uri, callBack);
        }
    }

    /**
     * Runs from the download task, with the same failure rules as shareToAppWithBitmap: a null
     * insert path, or a missing image for an image share, reports 1600, while a link share
     * continues with text only.
     */
    private void shareToChooserWithBitmap(Context context, List<ResolveInfo> uninstalledList, String shareType, String title, String content, String linkUrl, ShareCallBack callBack, Bitmap bitmap) {
        if (bitmap != null) {
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
            if (path == null) {
                if (callBack != null) callBack.onShareFail(1600);
                return;
            }
            Uri uri = Uri.parse(path);
            shareToChooser(context, uninstalledList, shareType, title, content, linkUrl, uri, callBack);
        } else {
            if ("shareImage".equals(shareType)) {
                if (callBack != null) callBack.onShareFail(1600);
            } else {
                shareToChooser(context, uninstalledList, shareType, title, content, linkUrl, null, callBack);
            }
        }

    }

    /**
     * Builds one explicit ACTION_SEND per package with the same text and optional image. The first
     * intent becomes the chooser's base intent and the rest are passed in EXTRA_INITIAL_INTENTS.
     */
    public final void shareToChooser(Context context, List<ResolveInfo> uninstalledList, String shareType, String title, String content, String linkUrl, Uri uri, ShareCallBack callBack) {
        List<Intent> targetIntents = new ArrayList<>();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        for (ResolveInfo resInfo : uninstalledList) {
            String packageName = resInfo.activityInfo.packageName;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareContent = "";
            if (!TextUtils.isEmpty(content)) {
                shareContent += content;
            }

            if (!TextUtils.isEmpty(linkUrl)) {
                shareContent += "#" + linkUrl;
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            if (uri != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.setPackage(packageName);
            targetIntents.add(intent);
        }

        // 创建 Chooser
        Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), title);

        // The first intent was removed above, so it is not offered a second time among these extra
        // entries.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));

        context.startActivity(chooserIntent);

    }

}
