/*
 * Click listener that starts a stored intent from a stored context.
 */
package app.lifecycle;

public final class ResolutionClickListener implements android.view.View.OnClickListener {

    public final android.content.Intent intent;
    public final android.content.Context context;

    public ResolutionClickListener(android.content.Context context, android.content.Intent intent) {
        super();
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void onClick(android.view.View view) {
        try {
            // ActivityNotFoundException is caught, so when no activity handles the intent the
            // click only logs an error and does nothing visible.
            this.context.startActivity(this.intent);
        } catch (android.content.ActivityNotFoundException exception) {
            android.util.Log.e("DeferredLifecycleHelper", "Failed to start resolution intent", exception);
        }
    }
}
