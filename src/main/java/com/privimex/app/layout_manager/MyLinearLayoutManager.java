/*
 * Measures the RecyclerView itself instead of letting it auto-measure: it measures the first count
 * rows, adds their heights and vertical margins to the padding, and reports that height with the
 * spec's width.
 */
package com.privimex.app.layout_manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical LinearLayoutManager that gives the RecyclerView the height of all its rows, so every
 * row is laid out and can be reached with getChildAt.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Upper bound on the rows measured; fewer are used when the adapter has fewer items.
     */
    private int count;

    public MyLinearLayoutManager(Context context, int count) {
        super(context);
        this.count = count;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < Math.min(count, state.getItemCount()); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Width is the spec width minus padding and side margins; a height spec built from
            // size 0 with canScroll true lets each row take its own height. Example: padding 8+8
            // and three rows of 48 with margins 4+4 give 16 + 3 × 56 = 184.
            child.measure(getChildMeasureSpec(width, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width, false),
                    getChildMeasureSpec(0, lp.topMargin + lp.bottomMargin, lp.height, true));
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Returns the measured view to the pool so the real layout pass can reuse it.
            recycler.recycleView(child);
        }
        setMeasuredDimension(width, height);
    }
}
