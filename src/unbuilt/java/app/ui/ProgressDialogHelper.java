/*
 * Shows and hides one loading dialog, made of a themed layout with a text view and an animated
 * spinner. The dialog is held in the static progressDialog, so static callers and every instance
 * act on the same dialog. The static path (showProgressSafely, dismissProgressSafely) builds and
 * tears down the dialog through an activity's UI thread. An instance keeps its activity and the
 * view references from showLoadingOnUiThread, so later setMessage and showOnUiThread calls can
 * update and re-show the dialog. Each build first dismisses any dialog already showing.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.client.api.utils.RUtil;

public class ProgressDialogHelper {
    /**
     * Null until a build. dismissDialog clears it only if the dialog was showing, so a built but
     * hidden dialog stays referenced.
     */
    public static Dialog progressDialog;
    public Activity activity;
    public TextView messageView;
    public ImageView spinnerView;

    public ProgressDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Posts the dismiss to the UI thread. Only a null activity returns without posting; a
     * finishing or destroyed activity still has its dialog dismissed.
     */
    public static void dismissProgressSafely(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    ProgressDialogHelper.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isDestroyed call needs API 17, which the annotation marks.
     */
    @TargetApi(17)
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void dismissDialog() {
        Dialog dialog = progressDialog;
        // The reference is cleared only after a successful dismiss; if dismiss throws, it is kept.
        if (dialog != null && dialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as dismissDialog; the instance-side dismissOnUiThread uses this one.
     */
    public static void dismissProgressDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-shows an already built dialog, and does nothing when none exists.
     */
    public static void showDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null && !dialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Must run on the UI thread, which showLoadingOnUiThread ensures. It fills messageView and
     * spinnerView for later setMessage calls. If a view id is not found, the next call throws, the
     * exception is caught and printed, and a built but unshown dialog is left in progressDialog.
     */
    private void showLoading() {
        try {
            dismissDialog();
            progressDialog = new Dialog(this.activity, RUtil.getStyleId(this.activity, "SDKDialogTheme"));
            progressDialog.setContentView(RUtil.getLayoutId(this.activity, "nt_progress_dialog"));
            this.messageView = (TextView) progressDialog.findViewById(RUtil.getViewId(this.activity, "nt_progress_text"));
            this.spinnerView = (ImageView) progressDialog.findViewById(RUtil.getViewId(this.activity, "nt_loading_iv"));
            // -1 is the ARGB int for opaque white.
            this.messageView.setTextColor(-1);
            Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, RUtil.getAnimId(this.activity, "nt_anim_loading"));
            // LinearInterpolator keeps the spinner turning at a constant speed.
            loadAnimation.setInterpolator(new LinearInterpolator());
            this.spinnerView.setAnimation(loadAnimation);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgress(Activity activity) {
        try {
            dismissDialog();
            progressDialog = new Dialog(activity, RUtil.getStyleId(activity, "SDKDialogTheme"));
            progressDialog.setContentView(RUtil.getLayoutId(activity, "nt_progress_dialog"));
            TextView textView = (TextView) progressDialog.findViewById(RUtil.getViewId(activity, "nt_progress_text"));
            ImageView imageView = (ImageView) progressDialog.findViewById(RUtil.getViewId(activity, "nt_loading_iv"));
            textView.setTextColor(-1);
            Animation loadAnimation = AnimationUtils.loadAnimation(activity, RUtil.getAnimId(activity, "nt_anim_loading"));
            loadAnimation.setInterpolator(new LinearInterpolator());
            imageView.setAnimation(loadAnimation);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            // A failed build is followed by a posted dismiss of whatever dialog is showing.
            dismissProgressSafely(activity);
            e.printStackTrace();
        }
    }

    public static void showProgressSafely(final Activity activity) {
        // Unlike dismissProgressSafely, this rejects finishing or destroyed activities, so no
        // dialog is built on a dying window.
        if (isActivityInvalid(activity)) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    ProgressDialogHelper.showProgress(activity);
                }
            });
        } catch (Exception e) {
            dismissProgressSafely(activity);
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity passed to the constructor. If that activity is null, the
     * NullPointerException is caught and printed.
     */
    public void dismissOnUiThread() {
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    ProgressDialogHelper.dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCancelable(boolean cancelable) {
        // Needs a dialog to have been built first; with progressDialog null, this call throws.
        progressDialog.setCancelable(cancelable);
    }

    public void setMessage(String str) {
        // messageView is set only by showLoading, so showLoadingOnUiThread must have run before
        // this.
        this.messageView.setText(str);
    }

    /**
     * The text is set on the calling thread, while the show is posted to the UI thread.
     */
    public void setMessageAndShow(String str) {
        setMessage(str);
        showOnUiThread();
    }

    public void showLoadingOnUiThread() {
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    ProgressDialogHelper.this.showLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showOnUiThread() {
        // Unlike the other posting methods, this has no try, so a null activity throws to the
        // caller.
        this.activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ProgressDialogHelper.showDialog();
            }
        });
    }
}
