package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.KickCallback;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.UserCallBack;

/**
 * Type of Account
 */
public interface IAccount {
    /**
     * UserInfoCallback
     */
    void setUserCallBack(UserCallBack callBack);

    /**
     * Login
     *
     * @param activity The activity object
     * @param params   The parameters
     */
    void login(Activity activity, String params);

    /**
     * Switch Account
     *
     * @param activity The activity object
     * @param params   The parameters
     */
    void switchAccount(Activity activity, String params);

    /**
     * Bind account
     *
     * @param activity The activity object
     * @param params   The parameters
     */
    void bindAccount(Activity activity, String params);

     /**
     * open usercenter
     *
     * @param activity The activity object
     * @param params The parameters
     */
    void openUserCenter(Activity activity, String params);

     /**
     * Logout
     *
     * @param activity The activity object
     * @param params The parameters
     */
    void logout(Activity activity,String params);

    /**
     * Logout
     *
     * @param activity The activity object
     * @param params The parameters
     */
    void logoutAnyway(Activity activity,String params);

    /**
     * Check token validity
     *
     * @param context The context object
     * @param cb      The checking callback
     */
    void checkTokenValid(final Context context, final GenericCallBack cb);

    /**
     * Delete Account
     *
     * @param activity The activity object
     * @param params   The parameters
     * @param cb       The delete account callback
     */
    void deleteAccount(final Activity activity, final String params, final GenericCallBack cb);

    /**
     * Get real name info
     *
     * @param callback The real name callback
     */
    void getChannelRealNameInfo(RealNameCallback callback);


    /**
     * AccountKickRegistrar.registerKickCallback does not reach this method.
     */
    void setKickCallback(final KickCallback cb);
}
