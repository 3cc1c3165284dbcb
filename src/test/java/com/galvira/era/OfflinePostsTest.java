/*
 * Covers the offline list. It starts empty and fills with the ten posts that launching the app
 * saves. Swiping a row after a drag deletes that post from the database. A saved post then opens
 * while the site is unreachable.
 */
package com.galvira.era;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvira.era.database.PostsDatabase;
import com.galvira.era.models.post.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class OfflinePostsTest extends AppHarness {
    /**
     * Reads the ids of all stored posts on a worker thread, as Room requires.
     */
    private List<Integer> savedIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (Post post : inBackground(() -> PostsDatabase.getAppDatabase(app).postsDao().getAll())) {
            ids.add(post.getId());
        }
        return ids;
    }

    private static OfflinePosts open(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume; settle then gives the
        // database read time to fill the list.
        OfflinePosts offline = Robolectric.buildActivity(OfflinePosts.class, intent).setup().get();
        settle();
        return offline;
    }

    @Test
    public void loadedPostsAreListedSwipedAwayAfterADragAndReadOffline() throws Exception {
        Intent offlineIntent = new Intent(app, OfflinePosts.class);
        // Nothing has been saved before the app is launched, so a fresh offline screen shows no
        // rows.
        assertEquals(0, open(offlineIntent).recyclerView.getAdapter().getItemCount());

        MainActivity main = launch();
        // The offline screen is opened only after all ten posts of the first page are stored.
        waitFor(() -> savedIds().size() == 10);
        shadowOf(main).clickMenuItem(R.id.action_offline);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OfflinePosts.class.getName(), opened.getComponent().getClassName());
        OfflinePosts offline = open(opened);
        RecyclerView rows = offline.recyclerView;
        assertEquals(10, rows.getAdapter().getItemCount());

        // Drag the first row below the second, then swipe away the row now on top: post 102.
        touchCallback(rows).onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(1));
        swipeLeft(rows, 0);
        assertEquals(9, rows.getAdapter().getItemCount());
        // The size check rules out more than one post being removed.
        waitFor(() -> !savedIds().contains(102) && savedIds().size() == 9);
        // A newly built screen reads the database again, which shows the deletion was stored and
        // not only taken out of the adapter.
        assertEquals(9, open(offlineIntent).recyclerView.getAdapter().getItemCount());

        // The row on top now shows post 101; it opens from the saved copy with the site away.
        assertEquals("City council approves new riverside park",
                ((TextView) rows.getChildAt(0).findViewById(R.id.postTitle)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = shadowOf(offline).getNextStartedActivity();
        assertEquals(101, detailIntent.getIntExtra("ARG_POSTID", 0));
        assertTrue(detailIntent.getBooleanExtra("ARG_OFFLINE", false));
        // The site is broken only after the click, so the detail text has to come from the saved
        // copy that ARG_OFFLINE selects.
        useSite(site.url() + "/missing");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detailIntent).setup().get();
        TextView content = detail.findViewById(R.id.detailContent);
        waitFor(() -> content.getText().toString().contains("The full story of post 101."));

        // The navigation button has no id, so it is read from a Toolbar field by reflection.
        View back = ReflectionHelpers.getField(offline.toolbar, "mNavButtonView");
        back.performClick();
        assertTrue(offline.isFinishing());
    }
}
