/*
 * Exercises the post list tabs. The first test pages through the site's two pages, stops at the
 * last one, refreshes back to the first page, reports a missing network, and opens posts in the
 * detail screen. The second test saves category tabs in the settings and checks three cases: a
 * category with posts, a category with none, and the error view appearing and clearing as the site
 * fails and recovers.
 */
package com.galvira.era;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvira.era.fragments.PostListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PostListTest extends AppHarness {
    private static RecyclerView list(PostListFragment tab) {
        return tab.getView().findViewById(R.id.postListRecyclerView);
    }

    /** Pulls the list down from its top. */
    private static void pullToRefresh(PostListFragment tab) throws Exception {
        list(tab).scrollToPosition(0);
        settle();
        // The refresh listener is taken from the SwipeRefreshLayout by reflection and called
        // directly, as the end of a pull gesture would.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(tab.getView().findViewById(R.id.listSwipeToRefresh), "mListener");
        listener.onRefresh();
    }

    private static void scrollToEnd(RecyclerView list) throws Exception {
        // settle gives any page request started by the scroll time to get its answer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    @Test
    public void firstTabPagesToTheLastPageRefreshesAndOpensPosts() throws Exception {
        MainActivity main = launch();
        PostListFragment tab = (PostListFragment) showPage(main, 0);
        RecyclerView list = list(tab);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        scrollToEnd(list);
        // 10 posts from page 1 plus 2 from page 2 make 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Page 2 of 2 was the last: scrolling on asks for no page past it.
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Failed"));

        pullToRefresh(tab);
        // A successful refresh replaces the list with the first page, so the count drops from 12
        // back to 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With the active network set to null, the refresh only shows a toast; the saved network
        // info is put back so the taps below can load the post.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pullToRefresh(tab);
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // Odd and even positions show different ads, and both open the post.
        tap(list, 1);
        assertEquals(102, shadowOf(main).getNextStartedActivity().getIntExtra("ARG_POSTID", 0));
        // Position 0 is post 101 and position 1 is post 102, so each id follows from the position
        // tapped.
        tap(list, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra("ARG_POSTID", 0));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        TextView content = detail.findViewById(R.id.detailContent);
        waitFor(() -> content.getText().toString().contains("The full story of post 101."));
        assertEquals("City council approves new riverside park", ((TextView) detail.findViewById(R.id.detailTitle)).getText().toString());
        assertEquals("2026-11-28T09:00:00", ((TextView) detail.findViewById(R.id.detailDate)).getText().toString());
    }

    @Test
    public void categoryTabsListTheirPostsOrTheEmptyViewAndErrorsShowTheErrorView() throws Exception {
        // Two category tabs are saved before launch, Sports with id 2 and Weather with id 99; they
        // appear as pager pages 1 and 2.
        settings().putInt("tab_size", 2).putString("tab_name_0", "Sports").putInt("tab_id_0", 2)
                .putString("tab_name_1", "Weather").putInt("tab_id_1", 99).commit();
        MainActivity main = launch();
        PostListFragment sports = (PostListFragment) showPage(main, 1);
        waitFor(() -> list(sports).getAdapter().getItemCount() == 5);
        assertEquals("Local team wins the regional final",
                ((TextView) list(sports).getChildAt(0).findViewById(R.id.postTitle)).getText().toString());

        PostListFragment weather = (PostListFragment) showPage(main, 2);
        // Category 99 has no posts on the site, so the tab shows the error view over an empty
        // adapter.
        waitFor(() -> weather.errorView.getVisibility() == View.VISIBLE);
        assertEquals(0, list(weather).getAdapter().getItemCount());

        // The missing path makes the site answer 404, which the tab reports with a toast and the
        // error view; the working URL is then restored.
        useSite(site.url() + "/missing");
        pullToRefresh(sports);
        waitFor(() -> sports.errorView.getVisibility() == View.VISIBLE);
        assertEquals("Failed 404 Not Found", ShadowToast.getTextOfLatestToast());
        useSite(site.url());
        pullToRefresh(sports);
        // A refresh that loads posts takes the error view away again.
        waitFor(() -> sports.errorView.getVisibility() == View.GONE);
        assertEquals(5, list(sports).getAdapter().getItemCount());
    }
}
