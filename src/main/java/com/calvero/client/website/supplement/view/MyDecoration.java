/*
 * Draws a horizontal divider above every RecyclerView item except the one at adapter position 0.
 * getItemOffsets reserves a top gap of dividerHeight for those items, and onDraw fills that same
 * gap with a rectangle in dividerPaint, so the two methods must agree on height. The fluent
 * setters change height, margin and color and return the decoration for chaining.
 */
package com.calvero.client.website.supplement.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: Recyclerview 分割线添加
 */
public class MyDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel value: getItemOffsets truncates it to int for the gap while onDraw draws with the
     * float, e.g. 1.5 gives a 1 pixel gap and a 1.5 pixel tall rectangle.
     */
    public float dividerHeight = 1;//分割线高度
    public Paint dividerPaint;//画笔
    /**
     * Inset applied on both the left and right ends of the line, in addition to the parent's
     * padding.
     */
    public float dividerMargin = 0;//左右分割线间距

    public MyDecoration() {
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);  //抗锯齿
        dividerPaint.setColor(Color.GRAY);
    }

    public MyDecoration(float dividerHeight, float dividerMargin) {
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint();
        this.dividerMargin = dividerMargin;
    }

    public MyDecoration setDividerColor(int color) {
        dividerPaint.setColor(color);
        return this;
    }

    public MyDecoration setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    public MyDecoration setDividerMargin(float dividerMargin) {
        this.dividerMargin = dividerMargin;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Truncation toward zero, so 2.9 becomes a 2 pixel offset.
        int offset = (int) dividerHeight;
        // The first adapter item gets no gap, so no line appears above the list's top row.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = offset;//getItemOffsets 方法的第二个参数view就是当前item的view。
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(view);// item position
            // Same skip rule as getItemOffsets, so a line is only painted where a gap was
            // reserved.
            if (index != 0) {
                //画线条
                float dividerTop = (float) (view.getTop() - dividerHeight);
                float dividerLeft = parent.getPaddingLeft() + dividerMargin;
                // For width 1080, side padding 16 and margin 20, the line spans from 36 to 1044.
                float dividerRight = (float) parent.getWidth() - parent.getPaddingRight() - dividerMargin;
                float dividerBottom = view.getTop();
                c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
            }
        }
    }

}
