/*
 * Checks the notifications page from end to end. Three pushes go through the push handler into the
 * database, and the page lists them. A left swipe then removes one from both the list and the
 * database. Neither a refresh nor leaving the page and coming back brings the removed row back or
 * shows any row twice.
 */
package com.galvira.era;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvira.era.database.NotificationsDatabase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class NotificationsTest extends AppHarness {
    private int stored() throws Exception {
        // Room refuses queries on the main thread, so the count is taken on a worker thread.
        return inBackground(() -> NotificationsDatabase.getAppDatabase(app).notificationsDao().getAll()).size();
    }

    @Test
    public void notificationsPageListsSwipesAwayRefreshesAndComesBackWithoutDoubles() throws Exception {
        PushTest.receive("{\"type\":\"post\",\"value\":42}", "A post", null);
        PushTest.receive("{\"type\":\"web\",\"value\":\"http://news.example/page\"}", "A page", null);
        PushTest.receive("{\"type\":\"message\",\"title\":\"Hello\",\"message\":\"Read this\"}", "A message", null);
        waitFor(() -> stored() == 3);

        MainActivity main = launch();
        RecyclerView rows = showPage(main, 2).getView().findViewById(R.id.notificationRecycler);
        waitFor(() -> rows.getChildCount() == 3);
        // Row 2 holds the third push, so a message push shows its title and its body on two lines.
        assertEquals("Hello\nRead this", ((TextView) rows.getChildAt(2).findViewById(R.id.notificationText)).getText().toString());

        swipeLeft(rows, 0);
        assertEquals(2, rows.getAdapter().getItemCount());
        waitFor(() -> stored() == 2);

        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(main.findViewById(R.id.notificationSwipeToRefresh), "mListener");
        refresh.onRefresh();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        showPage(main, 0);
        RecyclerView again = showPage(main, 2).getView().findViewById(R.id.notificationRecycler);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        // settle runs after the count first reaches 2, which gives any late reload time to add
        // rows before the count is checked again.
        settle();
        assertEquals(2, again.getAdapter().getItemCount());
    }
}
