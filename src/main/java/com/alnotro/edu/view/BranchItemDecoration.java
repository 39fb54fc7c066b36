/*
 * Gives every item a 4 dp margin on all four sides, so neighbouring cells sit 8 dp apart and the
 * outer edges keep 4 dp. At density 2 that is 8 px per side.
 */
package com.alnotro.edu.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnotro.edu.utils.Utils;

/**
 * 分校查询两列网格的间距
 */
public class BranchItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public BranchItemDecoration(Context context) {
        space = Utils.dip2px(4, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
