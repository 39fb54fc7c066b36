// Stand-in for cundong's EndlessRecyclerOnScrollListener (com.cundong.recyclerview, a library module
// nobody serves): calls onLoadNextPage when a scroll comes to rest with the last item on screen.
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleCount = layoutManager.getChildCount();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleCount > 0
                && layoutManager.getPosition(layoutManager.getChildAt(visibleCount - 1))
                        >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /** Called when the end of the list is reached; subclasses load the next page here. */
    public void onLoadNextPage(View view) {
    }
}
