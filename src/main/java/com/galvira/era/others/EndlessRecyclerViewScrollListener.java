package com.galvira.era.others;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the list is scrolled near its end, then waits until the list grows before
 * it calls again; a list that shrinks (a refresh) starts over from the first page.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Rows still unseen past the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 2;
    /**
     * Never a view type of a real row, so it means no footer is counted.
     */
    private static final int NO_FOOTER = -1;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so nothing is asked for until the first rows arrive and raise the count above
     * 0.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The view type of a last row that is not content (a footer); it does not count as loaded.
     */
    public int getFooterViewType(int defaultNoFooterViewType) {
        return defaultNoFooterViewType;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int footerViewType = getFooterViewType(NO_FOOTER);
        if (totalItemCount > 0 && footerViewType != NO_FOOTER
                && view.getAdapter().getItemViewType(totalItemCount - 1) == footerViewType) {
            // A footer is not content: ten posts plus a footer count as 10.
            totalItemCount--;
        }
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
            // After a shrink to 0 it waits for rows again; after a shrink to some rows it may ask
            // at once.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 10 rows and row 8 the last visible, 8 + 2 >= 10, so page 2 is asked for.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            // Set after the call, so the next scroll waits until the count grows.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
