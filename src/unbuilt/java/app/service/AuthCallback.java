/*
 * Receives a channel login's outcome: parsed account info or failure code.
 */
package app.service;

import info.ArticleInfo;

import org.json.JSONObject;

public interface AuthCallback {

    void onSuccess(ArticleInfo uidInfo, JSONObject data);

    void onFailed(int code, String msg);

}
