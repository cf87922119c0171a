/*
 * Adds horizontal gaps around RecyclerView items laid out by a LinearLayoutManager. The gap is
 * given in dp and converted once to pixels in the constructor. getItemOffsets then gives the first
 * and last items a single-width outer edge and every inner edge a double width.
 */
package com.calvero.client.website.user.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvero.common.utils.DeviceUtils;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public Context context;

    public SpacesItemDecoration(int space, Context context) {
        this.context = context;
        // Converted once here, so getItemOffsets works only in pixels.
        this.spacing = DeviceUtils.dipToPx(context, space);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view that is being removed can report RecyclerView.NO_POSITION, which matches neither
        // end and falls into the middle branch.
        int itemPosition = parent.getChildAdapterPosition(view);
        // With any other layout manager the offsets stay as super set them.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalCount = adapter.getItemCount();
        // Each pass writes the same values, so the result depends only on itemPosition and
        // totalCount. With zero items the loop does not run and the offsets stay as super left
        // them.
        for (int position = 0; position < totalCount; position++) {
                // Example: with spacing 16 px and three items, item 0 gets left 16 and right 32,
                // item 1 gets 32 and 32, and item 2 gets 32 and 16. Outer edges are 16 and
                // neighbours sit 64 apart. A single item takes this first branch.
                if (itemPosition == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing * 2;
                } else if (itemPosition == totalCount - 1) {
                    outRect.left = spacing * 2;
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing*2;
                    outRect.right = spacing*2;
                }

        }

    }
}
