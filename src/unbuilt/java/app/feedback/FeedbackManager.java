/*
 * Drives the SDK's feedback and rating flows: it composes a support email through the system
 * chooser, hands notice fetching to NoticeRequest, and shows a rating dialog gated by stored
 * preferences. The dialog path runs shouldShowScore, records the show time, then wires three
 * buttons whose handlers dismiss the dialog and report 200, 300 or 9999 to the caller's callback.
 * The sdkIsScore and sdkLastTimeShowScored preferences are the state shared between these calls.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.TimeUtils;

import platform.AppConstants;

import parse.ConfigUtil;

import sdk.SdkManager;

import app.sdk2.Preferences;

import app.ui.UiUtil;

import ui.CustomDialog;

import web.WebManager;

public class FeedbackManager {
    public static final String TAG = "[OtherManager]";
    public long showIntervalMs = 3000L;

    /**
     * Lazily created singleton; volatile plus the second null check inside the lock keeps two
     * threads from each constructing an instance.
     */
    public volatile static FeedbackManager instance;

    public static FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    public void sendFeedbackEmail(Activity activity, String email) {
        // Nothing is sent for a null or finishing activity, and an empty recipient only logs an
        // error.
        if (null == activity || activity.isFinishing()) return;
        if (TextUtils.isEmpty(email)) {
            SdkLogger.error(TAG, "收件人的邮箱不可为空！！！");
            return;
        }
        Uri uri = Uri.parse("mailto:");
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email-capable apps, while
        // the recipient travels in EXTRA_EMAIL rather than in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        /* 收件人 */
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        String appName = ApkUtils.getAppLabel(activity);
        /* 邮件主题 */
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(RUtil.getString(activity, "string_faq_email_subject_title"), appName));
        /* 邮件正文 */
        intent.putExtra(Intent.EXTRA_TEXT, RUtil.getString(activity, "string_faq_email_text") + "android ," + DeviceUtils.getDeviceInfo());
        // With no app able to resolve the intent, startActivity would throw
        // ActivityNotFoundException, so the call is skipped instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(
                    Intent.createChooser(intent, RUtil.getString(activity, "string_faq_email_choose_app_title"))
            );
        }
    }

    public void fetchNotice(Activity activity, GenericCallBack callBack, String platform) {
        NoticeRequest request = new NoticeRequest();
        request.fetchNotice(activity, callBack, platform);
    }

    /* Shows the score dialog only if not yet rated and enough days have passed since it was last shown */
    public final boolean shouldShowScore(Context context) {
        // A completed rate or feedback click sets sdkIsScore, which turns the dialog off for good.
        if (Preferences.getBoolean("sdkIsScore", false)) return false;
        SwitchInfo info = SdkManager.getInstance().getSwitchInfo(context);
        // Threshold in days, read from the switch info's timeouts via ConfigUtil with the retry
        // delay passed as its third argument.
        long value = ConfigUtil.getLong(info.getTimeouts(), AppConstants.loginTypeR, info.getRetryDelay());
        long l = TimeUtils.getCurrentTime() - Preferences.getLong("sdkLastTimeShowScored", 0L);
        // Divides the elapsed time by 86400 into whole days, e.g. 200000 elapsed gives 2; with no
        // stored show time the difference is the full current time, so the check passes unless the
        // threshold is larger.
        l = l / 60 / 60 / 24;
        SdkLogger.infoJoined(TAG, "isShowScore.." + l);
        return l >= value;
    }

    public void showScoreDialog(Context context, GenericCallBack genericCallBack, String platform) {
        if (!shouldShowScore(context)) return;
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setCancelable(false)
                .setLayout(RUtil.getLayoutId(context, "nt_score_dialog_layout"))
                .setHeightPercent(0.7)
                .setWidthPercent(0.8)
                .setThemeResId(RUtil.getStyleId(context, "NTThemeDialog"))
                .create();
        dialog.show();
        // Stamped right after showing, so the interval restarts even if the user never clicks a
        // button.
        Preferences.putLong("sdkLastTimeShowScored", TimeUtils.getCurrentTime());
        TextView titleTv = (TextView) findDialogView(context, dialog, "nt_score_dialog_title");
        LinearLayout praiseLl = (LinearLayout) findDialogView(context, dialog, "nt_dialog_praise_ll");
        LinearLayout badLl = (LinearLayout) findDialogView(context, dialog, "nt_dialog_bad_ll");
        LinearLayout laterLl = (LinearLayout) findDialogView(context, dialog, "nt_dialog_later_ll");
        String format = String.format(RUtil.getString(context, "nt_string_score_title"), ApkUtils.getAppLabel(context));
        titleTv.setText(format);
        // Rate and feedback both mark the user as scored, while later only dismisses, leaving the
        // interval check to reopen the dialog on a future call.
        praiseLl.setOnClickListener(v -> onRateClick(context, dialog, genericCallBack, platform, v));
        badLl.setOnClickListener(v -> onFeedbackClick(context, platform, dialog, genericCallBack, v));
        laterLl.setOnClickListener(v -> onLaterClick(dialog, genericCallBack, platform, v));
    }

    public static void onLaterClick(CustomDialog dialog, GenericCallBack genericCallBack, String platform, View view) {
        dialog.dismiss();
        // 9999 reports that the user postponed; the callback may be null.
        if (null != genericCallBack) genericCallBack.onGenericCallBack(9999, platform, "");
    }

    public final View findDialogView(Context context, CustomDialog dialog, String key) {
        // View ids are resolved by name through RUtil rather than by a generated resource
        // constant.
        return dialog.findViewById(RUtil.getViewId(context, key));
    }

    public static void onFeedbackClick(Context context, String platform, CustomDialog dialog, GenericCallBack genericCallBack, View v) {
        Preferences.putBoolean("sdkIsScore", true);
        // Opens the platform's web page for feedback before dismissing, then reports 300.
        WebManager.getInstance().openBaseWeb(context, platform);
        dialog.dismiss();
        if (null != genericCallBack) genericCallBack.onGenericCallBack(300, platform, "");
    }

    public static void onRateClick(Context context, CustomDialog dialog, GenericCallBack genericCallBack, String platform, View v) {
        Preferences.putBoolean("sdkIsScore", true);
        // Hands off to UiUtil.rateApp, then reports 200.
        UiUtil.rateApp(context);
        dialog.dismiss();
        if (null != genericCallBack) genericCallBack.onGenericCallBack(200, platform, "");
    }
}
