/*
 * Resizes an activity's first content child so it stays visible above the soft keyboard. A global
 * layout listener records the child's full height on the first layout pass and then, on every
 * pass, compares the visible window height with the root view height. When more than a quarter of
 * the root is hidden, the child's height is cut to the visible part; otherwise the full height is
 * restored. attach builds a watcher whose only lasting reference is the listener it registers.
 */
package app.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightWatcher {
    public Activity activity;

    public View contentView;

    public int previousVisibleHeight;

    public int extraOffset = 0;

    public int fullHeight;

    public FrameLayout.LayoutParams contentParams;

    public boolean firstLayout = true;

    public KeyboardHeightWatcher(Activity activity) {
        // Must be called after the content view is set, since it takes child 0 of the content
        // frame and casts its layout params to FrameLayout.LayoutParams.
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // fullHeight is captured once, on the first layout pass, before any keyboard is
                // shown.
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public final int getVisibleHeight() {
        final Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom - rect.top;
        return height;
    }

    public final void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // previousVisibleHeight starts at 0, so the first pass always adjusts; later passes act
        // only when the visible height changes.
        if (visibleHeight != previousVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            int keyboardHeight = heightDiff;
            // The quarter-of-root threshold separates a keyboard from smaller insets. For example,
            // with root 2000 and visible 1200 the difference 800 exceeds 500, so the height
            // becomes 1200 plus extraOffset; a difference of 100 restores fullHeight.
            if (keyboardHeight > rootViewHeight / 4) {
                contentParams.height = rootViewHeight - keyboardHeight + extraOffset;
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    public static void attach(Activity activity) {
        new KeyboardHeightWatcher(activity);
    }
}
