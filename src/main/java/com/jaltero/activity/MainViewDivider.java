package com.jaltero.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps around the cells of a list or grid: half a gap on every side of each cell.
 */
public class MainViewDivider extends RecyclerView.ItemDecoration {
    private final int mHalfGap;

    public MainViewDivider(Context context) {
        mHalfGap = (int) (context.getResources().getDisplayMetrics().density * 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfGap, mHalfGap, mHalfGap, mHalfGap);
    }
}
