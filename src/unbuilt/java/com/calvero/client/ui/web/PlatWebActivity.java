/*
 * Activity that shows a URL from the intent in a WebView. onCreate inflates the layout by resource
 * names and reads the URL and custom-params JSON from the extras. It then configures the WebView,
 * picks an orientation, installs a page client and a chrome client, and loads the URL. The custom
 * params are added as request headers, and a JavaScript bridge is added, only when the host passes
 * the white-list check. The inner clients toggle the progress bar and header on each page and swap
 * the WebView for a fullscreen custom view inside contentLayout, sharing state through customView
 * and customViewCallback. File-chooser results return through onActivityResult and are matched to
 * a pending callback by request code.
 */
package com.calvero.client.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.SdkLogger;

import ui.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ActivityStack;

import app.web.AbstractWebClient;
import app.web.ChromeClientBase;
import app.web.KeyboardHeightWatcher;
import app.web.PlatWebPlugin;
import app.web.WebUtils;

public class PlatWebActivity extends Activity {

	public static final String LOG_TAG = "[PlatWebActivity]";
	/**
	 * These request codes are handed to the chrome client and matched in onActivityResult: 1
	 * selects the single-Uri callback and 100 selects the array callback.
	 */
	public static int FILE_CHOOSER_CODE = 1;
	public static int FILE_CHOOSER_ARRAY_CODE = 100;

	/**
	 * These keys name the intent extras (custom params, URL) and the URL query parameters that
	 * control orientation, where "1" means portrait.
	 */
	public String customParamsKey = "customParams";
	public String hrefUrlKey = "hrefUrl";
	public String orientationKey = "orientation";
	public String isPortraitKey = "isPortrait";
	public String portraitValue = "1";
	// 开启自动旋转的值
	public int ENABLE = 1;
	/**
	 * Each pending file callback is set back to null after one delivery, so a result is never sent
	 * twice.
	 */
	public ValueCallback<Uri> fileCallback;
	public ValueCallback<Uri[]> fileCallbackArray;

	/**
	 * This holds the fullscreen view shown by the chrome client in place of the WebView, and is
	 * null when none is shown.
	 */
	public View customView;
	public FrameLayout contentLayout;
	public WebChromeClient.CustomViewCallback customViewCallback;

	public WebView webView;
	/**
	 * The title is filled from the "title" field of the custom params JSON.
	 */
	public String title = "";
	public String webUrl = "";
	public String customParamsJson = "";
	/**
	 * Page JavaScript reaches the PlatWebPlugin bridge under this name.
	 */
	public String jsInterfaceName = "ntAndroidWeb";

	public ProgressBar progressBar;
	public ImageButton backButton, closeButton;
	public TextView titleView;
	public RelativeLayout headerLayout;
	public PlatWebActivity activity;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The activity field is set first because findViewByName and the finish paths read it.
		this.activity = this;
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);

		// If inflation or a view cast fails, the activity finishes and returns, so the later steps
		// never touch missing views.
		try {
			LanguageUtil.changeAppLanguage(this);
			initViews();
		} catch (Exception e) {
			SdkLogger.errorJoined(LOG_TAG, "web view " + webUrl);
			SdkLogger.errorJoined(LOG_TAG, "Exception:", e.toString());
			activity.finish();
			return;
		}
		// Extras must be read before configureWebSettings and applyOrientation, because both
		// depend on webUrl.
		readIntentExtras();
		bindClickListeners();

		configureWebSettings();
		applyOrientation();
		webView.setWebViewClient(new PageClient(activity));
		webView.setWebChromeClient(new FullscreenChromeClient(activity, FILE_CHOOSER_CODE, FILE_CHOOSER_ARRAY_CODE));

		// The JSON is parsed again here to get the object itself; it is an empty object when the
		// extra is absent or invalid.
		JSONObject custom = parseCustomParams(customParamsJson);
		if (!TextUtils.isEmpty(this.webUrl)) {
			Map<String, String> map = null;
			String host = WebUtils.getHost2(this.webUrl);
			boolean isLegitUrl = WebUtils.isWhiteListHost(host);
			// For a host that is not white-listed the map stays null, so loadUrl sends no extra
			// headers.
			if (isLegitUrl) {
				SdkLogger.info(LOG_TAG + "onCreate: url is in the white list.");
				// the custom params are sent as additional request headers
				map = JsonUtils.jsonToStringMap(null, custom);
			}
			webView.loadUrl(this.webUrl, map);
		} else {
			SdkLogger.error(LOG_TAG + "The web url is empty!");
		}
	}

	/**
	 * Read intent extras and update UI title
	 */
	public final void readIntentExtras() {
		Intent intent = getIntent();
		webUrl = intent.getStringExtra(hrefUrlKey);
		customParamsJson = intent.getStringExtra(customParamsKey);
		// The returned object is discarded; the call is made only so that title is set before the
		// title view is updated.
		parseCustomParams(customParamsJson);

		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	/**
	 * Bind click listeners to buttons
	 */
	public final void bindClickListeners() {
		backButton.setOnClickListener(this::onBackButtonClick);
		closeButton.setOnClickListener(this::onCloseButtonClick);
	}

	public void initViews() {
		// Every lookup goes by resource name, and a cast to the wrong widget type throws into the
		// catch in onCreate.
		setContentView(RUtil.getLayoutId(this, "nt_web"));
		KeyboardHeightWatcher.attach(this);
		contentLayout = (FrameLayout) findViewByName("nt_web_fl");
		webView = (WebView) findViewByName("nt_web_webview");
		progressBar = (ProgressBar) findViewByName("nt_web_progress");
		backButton = (ImageButton) findViewByName("nt_web_back_img");
		closeButton = (ImageButton) findViewByName("nt_web_close_img");
		titleView = (TextView) findViewByName("nt_web_title_tv");
		headerLayout = (RelativeLayout) findViewByName("nt_web_header_rl");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// parseResult turns the result code and intent into a Uri array, which is null when the
		// pick was cancelled.
		if (requestCode == FILE_CHOOSER_ARRAY_CODE) {
			if (fileCallbackArray == null) {
				return;
			}
			fileCallbackArray.onReceiveValue(
					WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			fileCallbackArray = null;
		} else {
			if (requestCode == FILE_CHOOSER_CODE) {
				if (fileCallback == null) {
					return;
				}
				Uri result = null;
				// A cancelled pick or a missing intent still delivers null, so the page's chooser
				// request is answered.
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				fileCallback.onReceiveValue(result);
				fileCallback = null;
			} else {
				// Any request code other than the two file-chooser codes shows a toast.
				ToastUtil.showNormalToastText(activity, "string_file_upload_falie_toast");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key walks the web history first and leaves the activity only when
		// there is none.
		if (webView.canGoBack()) {
			SdkLogger.infoJoined(LOG_TAG, " onBackPressed goBack");
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		if (this.webView != null) {
			// The WebView is detached from its parent and stripped of history and children before
			// destroy. Errors from destroy are swallowed and logged only in debug builds.
			ViewParent parent = this.webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(this.webView);
			}
			this.webView.getSettings().setJavaScriptEnabled(false);
			this.webView.clearHistory();
			this.webView.clearAnimation();
			this.webView.removeAllViews();
			try {
				this.webView.destroy();
			} catch (Exception e) {
				if (PlatInfo.isDebug()) {
					SdkLogger.error(LOG_TAG + "onDestroy:webview destroy error:" + e.toString());
				}
			}
		}
		// super.onDestroy runs only after the WebView teardown.
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (this.webView != null) {
			// JavaScript is re-enabled here to pair with onStop, which turns it off while the
			// activity is not visible.
			this.webView.getSettings().setJavaScriptEnabled(true);
		}

		DeviceUtils.setFullscreen(this);
		super.onResume();
	}

	@Override
	public void onStop() {
		if (this.webView != null) {
			this.webView.getSettings().setJavaScriptEnabled(false);
		}
		super.onStop();
	}

	/**
	 * Parse custom parameters from JSON string
	 */
	public JSONObject parseCustomParams(String customParams) {
		JSONObject json;
		// Null or empty input gives an empty object. Invalid JSON also gives an empty object and
		// leaves title unchanged, while {"title":"Help"} sets title to "Help".
		if (!TextUtils.isEmpty(customParams)) {
			try {
				json = new JSONObject(customParams);
				title = JsonUtils.getStringSafe(json, "title");
			} catch (JSONException e) {
				json = new JSONObject();
				if (PlatInfo.isDebug()) {
					SdkLogger.error(LOG_TAG + "parseCustomParams:parse custom params " +
							"error:" + customParams + e.getLocalizedMessage());
				}
			}
		} else {
			json = new JSONObject();
		}
		return json;
	}

	/**
	 * Get the automatic rotation settings of the device
	 *
	 * @return 1 for enabled
	 */
	public final int getAutoRotateSetting() {
		// The value defaults to 0 when the setting is missing, which sends applyOrientation to
		// landscape.
		int autoRotate = 0;
		try {
			autoRotate = Settings.System.getInt(activity.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return autoRotate;
	}

	/**
	 * Apply screen orientation based on URL parameters and device settings
	 */
	public final void applyOrientation() {
		// Order of precedence: isPortrait first ("1" gives portrait, any other value gives
		// landscape), then orientation=1 gives portrait, then enabled auto-rotate gives the sensor
		// orientation, and otherwise landscape. For example, "?isPortrait=0&orientation=1" ends up
		// landscape.
		Map<String, String> params = WebUtils.parseQuery(webUrl);
		if (params.containsKey(isPortraitKey)) {
			if (portraitValue.equals(params.get(isPortraitKey))) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
			}
		} else if (params.containsKey(orientationKey) && portraitValue.equals(params.get(orientationKey))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (getAutoRotateSetting() == ENABLE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
	}

	/**
	 * Configure WebView settings and add JavaScript interface for white-listed hosts
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public final void configureWebSettings() {
		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		settings.setAllowFileAccess(true);
		// The user agent gets slash-separated segments appended for platform, SDK version and
		// language, ending in "/lang=<code>/".
		String ua = settings.getUserAgentString();
		ua = ua + "/clientPlat=android" + "/sdkVersion=" + "3.32.21" + "/lang=" + LanguageUtil.getSupportedLanguage(activity) + "/";
		settings.setUserAgentString(ua);
		// The bridge is added only for a white-listed host, and only after readIntentExtras, since
		// an empty webUrl adds no bridge.
		if (!TextUtils.isEmpty(this.webUrl) && WebUtils.isWhiteListHost(WebUtils.getHost2(this.webUrl))) {
			this.webView.addJavascriptInterface(new PlatWebPlugin(activity), jsInterfaceName);
		}

	}

	/**
	 * Page client that shows the progress bar when a page starts and hides it when the page
	 * finishes. The header is shown only for URLs that WebUtils.isExcludedUrl matches.
	 */
	public class PageClient extends AbstractWebClient {

		public PageClient(Context context) {
			super(context);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			SdkLogger.info(LOG_TAG + "onPageFinished:open web url:" + url);
			if (progressBar.getVisibility() != View.GONE) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
			SdkLogger.info(LOG_TAG + "open web url:" + url);
			if (WebUtils.isExcludedUrl(url)) {
				getHeaderLayout(PlatWebActivity.this).setVisibility(View.VISIBLE);
			} else {
				getHeaderLayout(PlatWebActivity.this).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * These static accessors give the inner clients access to the activity's view fields.
	 */
	public static RelativeLayout getHeaderLayout(PlatWebActivity platWebActivity) {
		return platWebActivity.headerLayout;
	}

	/**
	 * Chrome client that swaps the WebView out of contentLayout for a fullscreen custom view and
	 * back again. It keeps the view and its callback in the activity's fields between the show and
	 * hide calls.
	 */
	public class FullscreenChromeClient extends ChromeClientBase {

		public FullscreenChromeClient(Activity activity, int openFileChooserWebViewCode,
		                              int openFileChooserWebViewArrayCode) {
			super(activity, openFileChooserWebViewCode, openFileChooserWebViewArrayCode);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// With no custom view showing, hiding is a no-op.
			if (getCustomView(PlatWebActivity.this) == null) {
				return;
			} else {
				getCustomView(PlatWebActivity.this).setVisibility(View.GONE);
				contentLayout.removeView(getCustomView(PlatWebActivity.this));
				// The WebView is removed before it is re-added, because addView throws when a
				// child already has a parent. The WebView ends up as the last child of
				// contentLayout.
				contentLayout.removeView(webView);
				setCustomView(PlatWebActivity.this, null);
				webView.setVisibility(View.VISIBLE);
				contentLayout.addView(webView);
				if (getCustomViewCallback(PlatWebActivity.this) != null) {
					getCustomViewCallback(PlatWebActivity.this).onCustomViewHidden();
				}
			}
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			webView.setVisibility(View.GONE);
			// If a custom view is already showing, the new one is declined at once through its own
			// callback. The WebView stays hidden behind the existing view.
			if (getCustomView(PlatWebActivity.this) != null) {
				callback.onCustomViewHidden();
				return;
			}
			contentLayout.removeView(webView);
			contentLayout.addView(view);
			setCustomView(PlatWebActivity.this, view);
			setCustomViewCallback(PlatWebActivity.this, callback);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	public static View getCustomView(PlatWebActivity platWebActivity) {
		return platWebActivity.customView;
	}

	/**
	 * The setters return the newly stored value.
	 */
	public static View setCustomView(PlatWebActivity platWebActivity, View customView) {
		platWebActivity.customView = customView;
		return platWebActivity.customView;
	}

	public static WebChromeClient.CustomViewCallback setCustomViewCallback(PlatWebActivity platWebActivity,
	                                                 WebChromeClient.CustomViewCallback callback) {
		platWebActivity.customViewCallback = callback;
		return platWebActivity.customViewCallback;
	}

	public static WebChromeClient.CustomViewCallback getCustomViewCallback(PlatWebActivity platWebActivity) {
		return platWebActivity.customViewCallback;
	}

	/**
	 * Go back in the web history, or finish the activity when there is none
	 */
	private void onBackButtonClick(View view) {
		// Unlike the hardware back key, this button leaves the page through finishActivity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finishActivity();
		}
	}

	/**
	 * Handle close button click event by finishing the activity
	 */
	private void onCloseButtonClick(View view) {
		finishActivity();
	}

	/**
	 * Finish the current activity safely
	 */
	public final void finishActivity() {
		// The isFinishing check keeps a second tap on back or close from calling finish again.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public boolean canGoBack() {
		// These thin wrappers require initViews to have set webView; before that they throw a
		// NullPointerException.
		return this.webView.canGoBack();
	}

	public String getCustomParams() {
		return this.customParamsJson;
	}

	public final View findViewByName(String viewName) {
		// The lookup reads the activity field, so it works only after onCreate has assigned it.
		int rid = RUtil.getViewId(activity, viewName);
		return activity.findViewById(rid);
	}

	public void goBack() {
		this.webView.goBack();
	}

	public void reload() {
		this.webView.reload();
	}

}
