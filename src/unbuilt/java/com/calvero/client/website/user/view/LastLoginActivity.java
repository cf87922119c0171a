/*
 * Runs the quick re-login screen, which shows the most recent saved account and lets the user sign
 * in with it or pick another saved account from a drop-down. The account on display is kept as the
 * tag of userIdView. restoreLastAccount sets it on resume, onItemClick replaces it from the popup,
 * and the login button reads it into lastAccount before calling the ThirdPartyPresenter's
 * loginWithCode. The presenter answers through showTokenInfo, onLoginPassed or onLoginFailed.
 * showTokenInfo either shows an upgrade prompt or continues with doLogin, and a successful login
 * saves lastAccount through LoginManager and closes the screen. Depending on the error code, a
 * failure deletes or clears the stored account, shows a retry dialog or ends the login flow.
 */
package com.calvero.client.website.user.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;

import contract.LastLoginContract;

import app.database.Account;
import app.state.LoginState;
import app.state.ReportState;
import app.state.TokenInfo;
import app.login.LoginChannelProvider;
import app.login.presenter.ThirdPartyPresenter;
import app.account.list.LastAccountAdapter;

import platform.AppConstants;

import app.sdk2.AlertUtil;
import app.sdk2.ErrorMessageResolver;
import app.sdk2.InputValidator;
import app.sdk2.Preferences;
import app.sdk2.SdkConstants;

import ui.ThrottledClickListener;
import ui.ToastUtil;

import java.util.List;

public class LastLoginActivity extends BaseLoginActivity<ThirdPartyPresenter> implements LastLoginContract.View, LastAccountAdapter.AccountListListener {

    public ImageView logoView;
    public TextView userIdView;
    public TextView lastLoginTimeView;
    public Button loginNowButton;
    public RelativeLayout dropDownLayout;
    public LinearLayout accountNameLayout;
    /**
     * Null until the first showAccountPopup call with saved accounts, which is why close checks
     * for null.
     */
    public PopupWindow accountPopup;
    /**
     * Set from the tag of userIdView when login is pressed, then replaced in showTokenInfo by the
     * account that fillUserInfo returns.
     */
    public Account lastAccount;
    /**
     * Resolved id of the account row, compared with clicked view ids in onItemClick.
     */
    public int lastAccountLayoutId;

    public static final String TAG6 = "[LastLoginActivity]";

    public Activity activity15;

    @Override
    public ThirdPartyPresenter createPresenter() {
        return new ThirdPartyPresenter(activity15);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that createPresenter already has a non-null activity
        // if the base class calls it there.
        activity15 = this;
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayoutId(this, "nt_login_switch_fragment_layout"));
        initHeader();
        initViews4();
        initListeners();
        setClickListeners();
    }

    @Override
    public void onResume() {
        // Reloads the last account each time the screen comes back to the front, before the base
        // onResume runs.
        restoreLastAccount();
        super.onResume();
    }

    public final void restoreLastAccount() {
        Account account = LoginManager.getInstance().getLastLoginUser(activity15);
        // An account without a name is ignored, so the tag stays as it was; when it stays null,
        // pressing login opens account login.
        if (account != null && !TextUtils.isEmpty(account.getName())) {
            userIdView.setText(account.getName());
            userIdView.setTag(account);
            lastLoginTimeView.setText(InputValidator.formatLastLoginTime(activity15, account.getLoginTime()));
            AlertUtil.setLoginTypeIcon(activity15, account.getLoginType(), logoView);
        }
    }

    public final void initListeners() {
        loginNowButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                SdkLogger.infoJoined(TAG6, "Switch Login!");
                // The tag holds whichever Account is on display, whether it came from
                // restoreLastAccount or from a popup pick.
                lastAccount = (Account) getUserIdView(LastLoginActivity.this).getTag();
                if (lastAccount != null) {
                    SdkLogger.infoJoined(TAG6, "acc name", lastAccount.getName());
                    SdkLogger.debugJoined(TAG6, "account.name", lastAccount.getName());
                    getPresenter().loginWithCode(lastAccount.getAccountId(), lastAccount.getRefreshCode(), lastAccount.getLoginType());
                } else {
                    // Without an account, account login is opened, but this screen is not
                    // finished.
                    ApkUtils.startActivity(getActivity(LastLoginActivity.this), AccountLoginActivity.class);
                    SdkLogger.errorJoined(TAG6, "The account is Empty!");
                }
            }
        });
        dropDownLayout.setOnClickListener(v -> showAccountPopup(v));
    }

    @Override
    public void onClickItem(int type) {
        super.onClickItem(type);
        if (type == AppConstants.loginTypeAccount) {
            ApkUtils.startActivity(activity15, AccountLoginActivity.class);
            activity15.finish();
        } else if (type == AppConstants.loginTypeInherit) {
            ApkUtils.startActivity(activity15, InheritLoginActivity.class);
            activity15.finish();
        }
    }

    @Override
    public void onLoginPassed(LoginState loginState) {
        super.onLoginPassed(loginState);
        // Saves lastAccount in the form that showTokenInfo last filled it.
        LoginManager.getInstance().saveLoginRecord(activity15, loginState, lastAccount);
        activity15.finish();
    }

    @Override
    public void onLoginFailed(int error, String refreshCode, int position) {
        SdkLogger.errorJoined(TAG6, "L|quick|fail" + error);
        // Code 1033 deletes the stored account with this refresh code and 1001 clears it. Both
        // show the error and go to account login unless PlatInfo.isInherit() is true.
        if (error == 1033) {
            DBHelper.getInstance(activity15).getAccountDao().deleteAccount(refreshCode);
            showLoginError(error);
            if (!PlatInfo.isInherit()) {
                ApkUtils.startActivity(activity15, AccountLoginActivity.class);
                activity15.finish();
            }
        } else if (error == 1001) {
            DBHelper.getInstance(activity15).getAccountDao().clearAccount(refreshCode);
            showLoginError(error);
            if (!PlatInfo.isInherit()) {
                ApkUtils.startActivity(activity15, AccountLoginActivity.class);
                activity15.finish();
            }
        } else if (error == 1011) {
            // Code 1011 shows LoginManager's failure dialog for the account's position, without
            // the error toast or flag changes.
            LoginManager.getInstance().showLoginFailedDialog(position, activity15);
        } else {
            showLoginError(error);
            // Any other code shows the error and ends the flow through finishLogin with 1100 and
            // null.
            LoginManager.getInstance().finishLogin(activity15, 1100, null);
        }
    }

    @Override
    public void showTokenInfo(ReportState reportState, int code) {
        // When reportState.isEnabled() is true, the upgrade prompt is shown and doLogin is not
        // called.
        boolean mustBeUpgrade = reportState.isEnabled();
        // The index stays 0 when there is no lastAccount; otherwise the account's index is copied
        // into the report and passed to doLogin.
        int index = 0;
        if (mustBeUpgrade) {
            LoginManager.getInstance().showOldUserUpgradeOnUi(code, activity15, false);
        } else {
            if (lastAccount != null) {
                reportState.setIndex(lastAccount.getIndex());
                index = lastAccount.getIndex();
            }
            doLogin(code, reportState.getToken(), reportState.getMessage(), index);
            // fillUserInfo is given lastAccount, which may be null, and its result replaces the
            // field.
            lastAccount = fillUserInfo(lastAccount, reportState, code);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The list is read again from the database, so position is only correct if the stored
        // accounts still match the list the adapter was built from.
        List<Account> accountList = DBHelper.getInstance(activity15).getAccountDao().getAccounts();
        // Only clicks on the account row select an account; clicks on any other view are ignored
        // here.
        if (view.getId() == lastAccountLayoutId) {
            Account account = accountList.get(position);
            userIdView.setText(account.getName());
            lastLoginTimeView.setText(InputValidator.formatLastLoginTime(activity15, account.getLoginTime()));
            AlertUtil.setLoginTypeIcon(activity15, account.getLoginType(), logoView);
            userIdView.setTag(account);
            accountPopup.dismiss();
        }
    }

    // Shows the saved accounts in a drop-down below the name row
    private void showAccountPopup(View view) {
        List<Account> accountList = DBHelper.getInstance(activity15).getAccountDao().getAccounts();
        if (accountList != null && accountList.size() > 0) {
            ListView listView = new ListView(activity15);
            listView.setBackgroundResource(RUtil.getDrawableId(activity15, "nt_popupwindow_bg_shape"));
            listView.setVerticalScrollBarEnabled(true);
            LastAccountAdapter adapter = new LastAccountAdapter(activity15, accountList, accountNameLayout);
            listView.setAdapter(adapter);
            adapter.setListener(this);
            // The popup is as wide as the name row and 3.5 rows tall; for example, a 100-pixel row
            // gives a 350-pixel popup.
            accountPopup = new PopupWindow(
                    listView,
                    accountNameLayout.getWidth(),
                    (int) (accountNameLayout.getHeight() * 3.5)
            );
            accountPopup.setOutsideTouchable(false);
            // An empty BitmapDrawable is set as the background and the popup is made focusable, so
            // it takes input while it is shown.
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
            accountPopup.setFocusable(true);
            // The negative y offset of one row height moves the popup's top up to the top of the
            // name row, so the popup covers it.
            accountPopup.showAsDropDown(accountNameLayout, 0, -accountNameLayout.getHeight());
        } else {
            ToastUtil.showToastMessage(activity15, RUtil.getString(activity15, "nt_no_save_account"));
        }
    }

    public final void initViews4() {
        logoView = (ImageView) findViewByName("nt_switch_login_type_logo_iv");
        userIdView = (TextView) findViewByName("nt_switch_login_user_id_tv");
        lastLoginTimeView = (TextView) findViewByName("nt_login_last_login_time_tv");
        dropDownLayout = (RelativeLayout) findViewByName("nt_login_drop_down_rl");
        loginNowButton = (Button) findViewByName("nt_login_main_login_now_btn");
        accountNameLayout = (LinearLayout) findViewByName("nt_switch_login_show_user_name_ll");
        // Only the id is resolved here; no view is looked up with it.
        lastAccountLayoutId = RUtil.getViewId(activity15, "nt_last_account_ll");
        LinearLayout otherMethodDescriptionLayout = (LinearLayout) findViewByName("nt_other_login_des_ll");
        Drawable drawable = ContextCompat.getDrawable(activity15, RUtil.getDrawableId(activity15, "nt_last_time_icon"));
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 23 by 23 pixels
        // first.
        drawable.setBounds(0, 0, 23, 23);
        lastLoginTimeView.setCompoundDrawables(drawable, null, null, null);

        LoginChannelProvider provider = new LoginChannelProvider();
        List<TokenInfo> tokenList = provider.getLastLoginChannels();
        int size = tokenList.size();
        // With no last-login channels, the channel list and its description row are both hidden.
        if (size > 0) {
            setLoginMethods(tokenList);
            setItemPadding(size, otherLoginMethodList);
        } else {
            otherLoginMethodLayout.setVisibility(View.GONE);
            otherMethodDescriptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessors used by the anonymous click listener and by other code; setLastAccount
     * returns the account it stores.
     */
    public static Account getLastAccount(LastLoginActivity activity) {
        return activity.lastAccount;
    }

    public static Account setLastAccount(LastLoginActivity activity, Account account) {
        activity.lastAccount = account;
        return account;
    }

    public static TextView getUserIdView(LastLoginActivity activity) {
        return activity.userIdView;
    }

    public static Activity getActivity(LastLoginActivity activity) {
        return activity.activity15;
    }

    /**
     * Shows the resolved error message, sets the logout flag and turns auto-login off.
     */
    public final void showLoginError(int error) {
        ToastUtil.showToastMessage(activity15, ErrorMessageResolver.getErrorMessage(activity15, error));
        Preferences.putBoolean(SdkConstants.LOGOUT_KEY, true);
        Preferences.putBoolean(SdkConstants.AUTO_LOGIN_KEY, false);
    }

    /**
     * Called through AccountListListener; it dismisses the popup only if one has been created.
     */
    @Override
    public void close() {
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }


}
