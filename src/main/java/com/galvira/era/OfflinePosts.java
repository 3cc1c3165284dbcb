/*
 * Screen listing the posts saved in the local PostsDatabase. fetchFromDatabase loads them on a
 * background thread into both postList and the FastAdapter's itemAdapter, and the two lists are
 * kept index-aligned. Dragging a row moves the entry in both lists; swiping removes it from both
 * and deletes the post through deleteFromDatabase. Tapping a row shows an interstitial ad,
 * choosing between two ad sources by row parity, and opens DetailActivity in offline mode with a
 * shared-element transition on the row's image.
 */
package com.galvira.era;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.galvira.era.database.PostsDatabase;
import com.galvira.era.models.DummyItem;
import com.galvira.era.models.post.Post;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.fastadapter_extensions.swipe.SimpleSwipeCallback;
import com.mikepenz.fastadapter_extensions.swipe.SimpleSwipeDragCallback;
import com.mikepenz.fastadapter_extensions.utilities.DragDropUtil;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is both the drag callback and the swipe callback, and it passes itself twice to
 * SimpleSwipeDragCallback.
 */
public class OfflinePosts extends AppCompatActivity implements ItemTouchCallback, SimpleSwipeCallback.ItemSwipeCallback {

    @BindView(R.id.offlineRecyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.offlineSwipeToRefresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbarOffline)
    Toolbar toolbar;
    FastAdapter fastAdapter;
    ItemAdapter itemAdapter = new ItemAdapter();
    LinearLayoutManager layoutManager;
    private SimpleDragCallback touchCallback;
    private ItemTouchHelper touchHelper;
    /**
     * Mirrors itemAdapter's order, because the positions from clicks and swipes are used as
     * indices into this list.
     */
    private List<Post> postList = new ArrayList<>();

    InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the direction is in effect before the layout is inflated.
        Config.switchLayoutDirection(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_posts);
        // Fills the @BindView fields through OfflinePosts_ViewBinding; toolbar, recyclerView and
        // swipeRefreshLayout are null until this runs.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The refresh spinner cycles through these five colours.
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.md_green_500), getResources().getColor(R.color.md_deep_purple_500), getResources().getColor(R.color.md_deep_orange_500), getResources().getColor(R.color.md_yellow_500));

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_from_bottom);

        // deleteIcon is drawn behind left swipes and saveIcon behind right swipes, as set up in
        // touchCallback below.
        IconicsDrawable deleteIcon = new IconicsDrawable(this).icon("Delete").color(Color.RED).sizeDp(24);
        IconicsDrawable saveIcon = new IconicsDrawable(this).icon("Save").color(Color.GREEN).sizeDp(24);

        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(controller);
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener() {
                                            @Override
                                            public boolean onClick(View v, IAdapter adapter, IItem item, final int position) {

                                                // Even positions (0, 2, 4, ...) load the
                                                // com.facebook.ads interstitial through
                                                // mInterstitialAdFB; odd positions show
                                                // MainActivity's shared Google Mobile Ads
                                                // interstitial. For example, tapping row 3 uses
                                                // minterstitialAd.
                                                if (position % 2 == 0){
                                                    mInterstitialAdFB();
                                                }else {

                                                    MainActivity.minterstitialAd.show();
                                                    // When the ad is closed, a fresh AdRequest reloads
                                                    // the shared ad so the next odd-position tap has one
                                                    // ready.
                                                    MainActivity.minterstitialAd.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdClosed() {
                                                            MainActivity.madRequest = new AdRequest.Builder().build();
                                                            MainActivity.minterstitialAd.loadAd(MainActivity.madRequest);
                                                            super.onAdClosed();
                                                        }
                                                    });
                                                }

                                                // The DetailActivity launch does not wait for either
                                                // ad.
                                                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                                                intent.putExtra("ARG_POSTID", postList.get(position).getId());
                                                // ARG_IMAGE is added only when the post has a
                                                // featured image, so the detail screen gets no image
                                                // extra otherwise.
                                                if (postList.get(position).getBetterFeaturedImage() != null)
                                                    intent.putExtra("ARG_IMAGE", postList.get(position).getBetterFeaturedImage().getPostThumbnail());
                                                intent.putExtra("ARG_TITLE", postList.get(position).getTitle().getRendered());
                                                intent.putExtra("ARG_DATESTRING", postList.get(position).getDate());
                                                intent.putExtra("ARG_OFFLINE", true);
                                                ImageView img = v.findViewById(R.id.featImg);
                                                // The row's featImg view is the shared element,
                                                // under the transition name "featImg".
                                                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(OfflinePosts.this, img, "featImg");
                                                startActivity(intent, activityOptionsCompat.toBundle());
                                                // Returning false leaves the click unconsumed, so
                                                // FastAdapter goes on with its own handling, such as
                                                // selection.
                                                return false;
                                            }
                                        }
        );
        recyclerView.setAdapter(fastAdapter);
        recyclerView.scheduleLayoutAnimation();


        // Only LEFT is passed as the swipe direction, with a red background and deleteIcon. A red
        // right-side background and saveIcon are also set, and itemSwiped deletes the post
        // whichever way it was swiped.
        touchCallback = new SimpleSwipeDragCallback(
                this,
                this,
                deleteIcon,
                ItemTouchHelper.LEFT,
                ContextCompat.getColor(this, R.color.md_red_600)
        ).withBackgroundSwipeRight(ContextCompat.getColor(this, R.color.md_red_600))
                .withLeaveBehindSwipeRight(saveIcon);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        // Starts after the adapter is attached, so onPostExecute can add rows straight into
        // itemAdapter.
        new fetchFromDatabase().execute();
    }

    /**
     * Builds a new InterstitialAd on each call and replaces the field. The ad shows itself from
     * onAdLoaded, so it appears only after loading finishes; a load error is only logged.
     */
    public void mInterstitialAdFB() {
        Log.e("abc", "======================================");
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_ad_placement_id));
        InterstitialAdListener interstitialAdListener= new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("abc", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("abc", "Interstitial ad is loaded and ready to be displayed!");
                interstitialAdFB.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("abc", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("abc", "Interstitial ad impression logged!");
            }


        };

        // The listener is attached through the load config, so the onAdLoaded and onError
        // callbacks above fire for this load.
        interstitialAdFB.loadAd(interstitialAdFB.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }
    /**
     * Appends each post's id to the static MainApplication.post_id; it never removes ids already
     * there.
     */
    private void getPostList(List<Post> postList) {
        for (Post post : postList
                ) {
            MainApplication.post_id.add(post.getId());
        }
    }

    /**
     * Uses the same remove-then-insert on postList that happens in the adapter. For example,
     * moving 0 to 2 in [A, B, C] gives [B, C, A]. Returning true tells ItemTouchHelper the move
     * was accepted.
     */
    @Override
    public boolean itemTouchOnMove(int oldPosition, int newPosition) {
        // postList is moved with itemAdapter, so clicks and swipes still address the post shown.
        DragDropUtil.onMove(itemAdapter, oldPosition, newPosition);
        postList.add(newPosition, postList.remove(oldPosition));
        return true;
    }

    /**
     * Nothing is needed on drop, because both lists are already updated at each move step.
     */
    @Override
    public void itemTouchDropped(int oldPosition, int newPosition) {

    }

    @Override
    public void itemSwiped(int position, int direction) {
        // The row leaves the adapter at once, and the database delete runs afterwards on a
        // background thread.
        itemAdapter.remove(position);
        // keep postList aligned with the adapter positions
        new deleteFromDatabase().execute(postList.remove(position));
    }

    /**
     * doInBackground reads every saved post from Room off the main thread. onPostExecute then runs
     * on the UI thread and appends the posts to postList, adding one DummyItem per post in the
     * same order. It appends without clearing, so running it again would list each post twice.
     */
    public class fetchFromDatabase extends AsyncTask<Void, Integer, List<Post>> {
        @Override
        protected void onPostExecute(List<Post> posts) {
            super.onPostExecute(posts);
            // Stops the refresh spinner if it is showing, before the rows are added.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            postList.addAll(posts);
            for (Post item: posts
                 ) {
                // 2 is the adapter view type of these rows.
                itemAdapter.add(new DummyItem(item,getApplicationContext(),2));
            }
            Log.e("PostsDao", "Fetched posts " + posts.size());
        }

        @Override
        protected List<Post> doInBackground(Void... voids) {

            PostsDatabase postsDatabase = PostsDatabase.getAppDatabase(getApplicationContext());
            Log.e("PostsDao", "Fetching posts");
            return postsDatabase.postsDao().getAll();
        }
    }

    /**
     * Deletes only the first Post passed to execute, off the main thread.
     */
    public class deleteFromDatabase extends AsyncTask<Post, Void, Void> {

        @Override
        protected Void doInBackground(Post... posts) {
            PostsDatabase postsDatabase = PostsDatabase.getAppDatabase(getApplicationContext());
            postsDatabase.postsDao().delete(posts[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Wraps the context with Calligraphy so the default font set in MainApplication applies to
     * this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
