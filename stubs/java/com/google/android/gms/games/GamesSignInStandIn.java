// Stand-in for Google Play Games Services (play-services-games, not served): the Google sign-in screen a Play Games login opens, answered with the Google account on this device.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gives the result the sign-in screen (started with GoogleSignInClient.getSignInIntent) hands back
 * through onActivityResult. The account is the first Google account (type com.google) on this
 * device, with the games scopes granted and a server auth code made from it; it is saved as the
 * signed-in account, as the sign-in screen does. With no Google account on the device, or when the
 * user backs out, the result carries the cancel status 12501.
 */
public final class GamesSignInStandIn {
    /** Status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GamesSignInStandIn() {
    }

    public static Intent answer(Context context, boolean userCancelled) {
        Intent result = new Intent();
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (userCancelled || accounts.length == 0) {
            result.putExtra("googleSignInStatus", new Status(SIGN_IN_CANCELLED));
            return result;
        }
        String email = accounts[0].name;
        int at = email.indexOf('@');
        try {
            JSONArray scopes = new JSONArray();
            for (Scope s : GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray()) {
                scopes.put(s.getScopeUri());
            }
            JSONObject json = new JSONObject()
                    .put("id", "g" + Integer.toHexString(email.hashCode()))
                    .put("email", email)
                    .put("displayName", at > 0 ? email.substring(0, at) : email)
                    .put("serverAuthCode", "4/standin-" + Integer.toHexString((email + context.getPackageName()).hashCode()))
                    .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                    .put("obfuscatedIdentifier", Integer.toHexString(email.hashCode()))
                    .put("grantedScopes", scopes);
            GoogleSignInAccount account = GoogleSignInAccount.zab(json.toString());
            // through the library's signed-in account holder, which keeps what getLastSignedInAccount answers
            zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account);
            result.putExtra("googleSignInAccount", account);
            result.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } catch (Exception e) {
            result.putExtra("googleSignInStatus", new Status(8));
        }
        return result;
    }
}
