/*
 * Drives the second pager page, a grid of posts with two columns, against the test site. It waits
 * for the first ten posts, checks that every fifth cell spans both columns, loads the rest by
 * scrolling, and opens posts by clicking cells. A second test points the app at a missing path and
 * waits for the failure toast.
 */
package com.galvira.era;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvira.era.fragments.MixedGridFragment;
import com.mikepenz.fastadapter.FastAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MixedGridTest extends AppHarness {
    @Test
    public void gridPageLoadsWhenShownPagesToTheLastPageAndOpensPosts() throws Exception {
        MainActivity main = launch();
        MixedGridFragment grid = (MixedGridFragment) showPage(main, 1);
        assertEquals("Loading", ShadowToast.getTextOfLatestToast());
        RecyclerView cells = grid.getView().findViewById(R.id.mixedGridRecyclerView);
        FastAdapter<?> adapter = (FastAdapter<?>) cells.getAdapter();
        waitFor(() -> adapter.getItemCount() == 10);
        GridLayoutManager layout = (GridLayoutManager) cells.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        for (int position = 0; position < 10; position++) {
            // Positions 0 and 5 take span 2 and every other position takes span 1, so one wide
            // cell leads each run of five.
            assertEquals(position % 5 == 0 ? 2 : 1, layout.getSpanSizeLookup().getSpanSize(position));
        }

        cells.scrollToPosition(9);
        // The wait accepts 12 or more because a footer row may still be in the adapter; the exact
        // count of 12 is checked only after settle.
        waitFor(() -> adapter.getItemCount() >= 12);
        // Page 2 of 2 was the last: scrolling on asks for no page past it and leaves no footer.
        cells.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertEquals(12, adapter.getItemCount());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Failed"));

        // Post 104 has no featured image.
        cells.scrollToPosition(0);
        settle();
        for (int position : new int[]{3, 0}) {
            cells.findViewHolderForAdapterPosition(position).itemView.performClick();
            // Ids follow positions from 101, so cell 3 opens post 104, the one without an image,
            // and cell 0 opens post 101.
            assertEquals(101 + position, shadowOf(main).getNextStartedActivity().getIntExtra("ARG_POSTID", 0));
        }
    }

    @Test
    public void gridSaysWhenTheSiteFails() throws Exception {
        useSite(site.url() + "/missing");
        MainActivity main = launch();
        showPage(main, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Failed 404 Not Found"));
    }
}
