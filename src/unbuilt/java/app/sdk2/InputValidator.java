/*
 * Validates user-entered email and password fields. Each validator returns a localized message
 * looked up by resource name, or null when the input passes, and checks run in a fixed order so
 * only the first failure is reported. Password steps all go through validateDefaultPassword and
 * the shared length bounds. Two display helpers format the last login time per language and derive
 * a display name that is cached on the LoginState.
 */
package app.sdk2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.state.LoginState;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.TimeUtils;
import platform.AppConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据校验类.
 */

public class InputValidator {

    public static String TAG = "[HwUtil]";

    /**
     * Both bounds are inclusive: with this minimum, 6 and 18 characters pass while 5 and 19 fail.
     * The maximum applies on every call, whatever minLength is passed.
     */
    public static int MIN_PASSWORD_LENGTH = 6;

    public static int MAX_PASSWORD_LENGTH = 18;

    //邮箱校验
    public static Pattern EMAIL_PATTERN = Pattern.compile("^[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$");

    /**
     * An empty field is reported before a mismatch, and length is checked on the first password
     * only once both match.
     */
    public static String validateResetPassword(Activity context, String password1, String password2) {
        String errMsg = null;
        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            errMsg = RUtil.getString(context, "string_reset_password_empty_toast");
        } else if (!password1.equals(password2)) {
            errMsg = RUtil.getString(context, "string_reset_password_not_same_toast");
        } else {
            errMsg = validateDefaultPassword(context, password1);
        }
        return errMsg;
    }

    public static String validateEmail(Activity context, String email) {
        Matcher pattern = EMAIL_PATTERN.matcher(email);
        String errMsg = null;
        if (TextUtils.isEmpty(email)) {
            errMsg = RUtil.getString(context, "string_username_empty_toast");
        } else if (!pattern.matches()) {
            errMsg = RUtil.getString(context, "string_email_format_error_toast");
        }
        return errMsg;
    }

    /**
     * Only the presence of a username is checked; its content is not validated before the password
     * rule runs.
     */
    public static String validateUsername(Activity context, String username, String password) {
        String errMsg = null;
        if (TextUtils.isEmpty(username)) {
            errMsg = RUtil.getString(context, "string_username_empty_toast");
        } else {
            errMsg = validateDefaultPassword(context, password);
        }
        return errMsg;
    }

    /**
     * Checks run in the order empty, too short, too long; with minLength 6, 'abc' yields the
     * too-short message.
     */
    public static String validatePasswordLength(Context context, String password, int minLength) {
        String errMsg = null;
        if (TextUtils.isEmpty(password)) {
            errMsg = RUtil.getString(context, "string_password_empty_toast");
        } else if (password.length() < minLength) {
            errMsg = RUtil.getString(context, "string_password_too_short_toast");
        } else if (password.length() > MAX_PASSWORD_LENGTH) {
            errMsg = RUtil.getString(context, "string_password_too_long_toast");
        }
        return errMsg;
    }

    public static String validateDefaultPassword(Context context, String password) {
        return validatePasswordLength(context, password, MIN_PASSWORD_LENGTH);
    }

    /**
     * Same checks as validateEmail followed by the default password rule, but an empty address
     * uses a different message key.
     */
    public static String validateEmailRegistration(Activity context, String email, String password) {
        Matcher pattern = EMAIL_PATTERN.matcher(email);
        String errMsg = null;
        if (TextUtils.isEmpty(email)) {
            errMsg = RUtil.getString(context, "string_username_empty_tips_toast");
        } else if (!pattern.matches()) {
            errMsg = RUtil.getString(context, "string_email_format_error_toast");
        } else {
            errMsg = validateDefaultPassword(context, password);
        }
        return errMsg;
    }

    public static String formatLastLoginTime(Context context, long timestamp) {
        String language = LanguageUtil.getSupportedLanguage(context);

        // Default for every language except the three Chinese variants checked below, which switch
        // to a year-month-day form.
        String pattern = "MMM d | yyyy";
        if (LanguageUtil.zhCN.contentEquals(language) || LanguageUtil.zhHK.contentEquals(language) || LanguageUtil.zhTW.contentEquals(language)) {
            pattern = "yyyy年MM月dd日";
        }
        // The resource text serves as a String.format template with the formatted date as its only
        // argument.
        String timeFormat = RUtil.getString(context, "nt_last_login_time");
        String time = TimeUtils.formatDate(timestamp, pattern);
        return String.format(timeFormat, time);
    }

    //显示用户账号.
    public static String getDisplayName(Context ctx, LoginState info) {

        // A stored account ID wins. Otherwise a name is built from the login type held in getCount
        // plus the auth token, with the guest label for any unrecognized type. It is written back
        // so later calls return it directly.
        String accountName = info.getAccountId();
        if (!TextUtils.isEmpty(accountName)) {
            return accountName;
        }

        int loginType = info.getCount();
        if (loginType == AppConstants.facebookLoginType) {
            accountName = "Facebook" + info.getAuthToken();

        } else if (loginType == AppConstants.googleLoginType) {
            accountName = "Google" + info.getAuthToken();

        } else if (loginType == AppConstants.twitterLoginType) {
            accountName = "Twitter" + info.getAuthToken();
        } else {
            accountName = RUtil.getString(ctx, "string_guest_user_show_name_text") + info.getAuthToken();
        }

        info.setAccountId(accountName); //缓存显示名称;
        return accountName;
    }

}
