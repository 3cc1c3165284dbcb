/*
 * Shows posts fetched page by page through GetRecentPost in a two-column grid. onCreate reads the
 * filter and count arguments that newInstance stored. onCreateView builds the grid and an adapter
 * with a footer for the progress item, then registers the listener that appends each page to
 * postList and to the adapter. The first request starts in onCreateView when forced, or else in
 * setUserVisibleHint once the fragment is visible, and _hasLoadedOnce stops a second first load.
 * Later pages come from the endless-scroll listener, which advances currentPageNo up to totalPage.
 * A click shows an interstitial ad and opens DetailActivity.
 */
package com.galvira.era.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.galvira.era.DetailActivity;
import com.galvira.era.ItemOffsetDecoration;
import com.galvira.era.MainActivity;
import com.galvira.era.R;
import com.galvira.era.models.GridItem;
import com.galvira.era.models.post.Post;
import com.galvira.era.network.ApiClient;
import com.galvira.era.network.ApiInterface;
import com.galvira.era.network.GetRecentPost;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MixedGridFragment extends Fragment {
    /**
     * Static, so it is shared by every instance. It starts at 515 and is overwritten with the root
     * view's measured height after each page arrives.
     */
    public static int height = 515;
    @BindView(R.id.noPostsFound)
    public LinearLayout noPostsLayout;
    /**
     * Set by whichever first-load path runs first, either the forced load in onCreateView or
     * setUserVisibleHint. setUserVisibleHint checks it so that it requests the first page only
     * once.
     */
    boolean _hasLoadedOnce;
    private RecyclerView recyclerView;
    /**
     * Holds the posts of every page loaded so far, in arrival order. The click handler indexes it
     * by grid position, so it must stay in step with the items added to fastItemAdapter.
     */
    private List<Post> postList = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    /**
     * currentPageNo starts at 1 and is read by sendRequest when the task runs. postsCount is 0
     * when no count argument was given (getInt's default), which means endless paging; a nonzero
     * value fixes the page size and disables paging.
     */
    private int currentPageNo = 1, postsCount;
    private LinearLayout loadingView;
    private FastItemAdapter<GridItem> fastItemAdapter;
    private ItemAdapter footerAdapter;
    private GetRecentPost getRecentPost;
    /**
     * Taken from each successful response. It is 0 before the first one, so load-more cannot
     * request anything until then.
     */
    private int totalPage;
    private String category, exclude, searchQuery;
    private boolean loadForceFully;
    private Toolbar toolbar;
    private int id;

    InterstitialAd interstitialAdFB;

    public MixedGridFragment() {

    }

    /**
     * No count is stored, so postsCount reads as 0 and the fragment pages endlessly on scroll.
     */
    public static MixedGridFragment newInstance(String category, String search, String exclude, boolean loadForceFully) {
        MixedGridFragment fragment = new MixedGridFragment();
        Bundle args = new Bundle();
        args.putString("arg_category", category);
        args.putString("arg_exclude", exclude);
        args.putString("arg_search", search);
        args.putBoolean("arg_force", loadForceFully);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * count becomes the page size, and with a nonzero count no scroll listener is attached, so
     * only one page is shown.
     */
    public static MixedGridFragment newInstance(int count, String category, String search, String exclude, boolean loadForceFully) {
        MixedGridFragment fragment = new MixedGridFragment();
        Bundle args = new Bundle();
        args.putString("arg_category", category);
        args.putString("arg_exclude", exclude);
        args.putString("arg_search", search);
        args.putBoolean("arg_force", loadForceFully);
        args.putInt("arg_count", count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only for an instance made with the bare constructor. The filters then
        // stay null, postsCount stays 0 and no forced load happens.
        if (getArguments() != null) {
            category = getArguments().getString("arg_category");
            exclude = getArguments().getString("arg_exclude");
            searchQuery = getArguments().getString("arg_search");
            loadForceFully = getArguments().getBoolean("arg_force");
            postsCount = getArguments().getInt("arg_count");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_mixed_grid, container, false);
        // Fills noPostsLayout through the generated binding, which throws if R.id.noPostsFound is
        // missing or not a LinearLayout.
        ButterKnife.bind(this, mainView);
        recyclerView = mainView.findViewById(R.id.mixedGridRecyclerView);
        loadingView = mainView.findViewById(R.id.loadingView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Every fifth item spans the full width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0, 5 and 10 take both columns, and positions 1–4 fill two rows of two.
                if (position % 5 == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        footerAdapter = ItemAdapter.items();
        fastItemAdapter = new FastItemAdapter<>();
        fastItemAdapter.withSelectable(true);
        // The footer adapter is added at order 1, so its progress item is laid out after all grid
        // items.
        fastItemAdapter.addAdapter(1, footerAdapter);
        fastItemAdapter.withOnClickListener(new OnClickListener<GridItem>() {
            @Override
            public boolean onClick(View v, IAdapter<GridItem> adapter, GridItem item, int position) {
                // Even positions load an interstitial from com.facebook.ads, which is shown only
                // once it has loaded. Odd positions show the interstitial held in MainActivity at
                // once.
                if (position % 2 == 0) {

                    mInterstitialAdFB();

                } else {
                    MainActivity.minterstitialAd.show();
                    // The listener is attached after show(). Once the ad closes, a fresh request
                    // loads the next ad so one is ready for the next odd-position click.
                    MainActivity.minterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Load the next interstitial.
                            MainActivity.madRequest = new AdRequest.Builder().build();
                            MainActivity.minterstitialAd.loadAd(MainActivity.madRequest);
                            super.onAdClosed();

                        }
                    });
                }
                // The detail screen is started in the same click, without waiting for either ad.
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("ARG_POSTID", postList.get(position).getId());
                // The image extra is added only when a featured image exists, so DetailActivity
                // may receive no ARG_IMAGE.
                if (postList.get(position).getBetterFeaturedImage() != null)
                    intent.putExtra("ARG_IMAGE", postList.get(position).getBetterFeaturedImage().getPostThumbnail());
                intent.putExtra("ARG_TITLE", postList.get(position).getTitle().getRendered());
                intent.putExtra("ARG_DATESTRING", postList.get(position).getDate());
                // Shares the tapped cell's gridImage view with DetailActivity under the transition
                // name "featImg".
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        v.findViewById(R.id.gridImage),
                        "featImg");
                startActivity(intent, activityOptions.toBundle());
                // Returning true marks the click as consumed.
                return true;
            }
        });
        EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The footer is cleared before the progress item is added, so at most one progress
                // item shows.
                footerAdapter.clear();
                footerAdapter.add(new ProgressItem().withEnabled(false));
                currentPageNo++;
                // totalPage stays 0 until the first successful response, so any load-more before
                // that only shows and clears the footer. The listener's own page count starts at 1
                // for page 2, so the page about to be requested is what is checked.
                if (currentPageNo <= totalPage) {
                    new sendRequest().execute();
                } else {
                    footerAdapter.clear();

                }

            }
        };

        // With a fixed postsCount the grid shows a single page, so no load-more listener is
        // attached.
        if (postsCount == 0) {
            recyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        }

        recyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.grid_magin));
        recyclerView.setAdapter(fastItemAdapter);
        // A new GetRecentPost is built on each view creation, and its completion listener is set
        // before any request can run.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        getRecentPost = new GetRecentPost(apiService, getContext());
        if (postsCount != 0) {
            getRecentPost.setPerPage(postsCount);
        }

        getRecentPost.setOnCompleteListner(new GetRecentPost.Listner() {
            @Override
            public void onSuccessful(List<Post> postList, int postsCount, int totalPage) {
                MixedGridFragment.this.totalPage = totalPage;
                // The page has come, so the progress footer of a load-more goes.
                footerAdapter.clear();
                MixedGridFragment.this.postList.addAll(postList);
                // postList is cumulative, so the empty state appears only when no page has
                // produced any post, not when a later page comes back empty.
                if (MixedGridFragment.this.postList.size() <= 0) {
                    noPostsLayout.setVisibility(View.VISIBLE);
                }
                // The parameter postList shadows the field, so this loop adds only the posts of
                // the page that just arrived.
                for (int i = 0; i < postList.size(); i++) {
                    fastItemAdapter.add(new GridItem(postList.get(i), getContext()));
                }

                loadingView.setVisibility(View.GONE);
                // The measured height is read in a posted Runnable, which runs on a later turn of
                // the main thread's queue rather than inside the callback.
                mainView.post(new Runnable() {
                    @Override
                    public void run() {

                        height = mainView.getMeasuredHeight();

                    }
                });
            }

            @Override
            public void onError(String error) {
                // currentPageNo is not moved back, so the next load-more asks for the page after
                // the one that failed.
                Toast.makeText(getContext(), "Failed " + error, Toast.LENGTH_SHORT).show();
                footerAdapter.clear();
            }
        });
        // When forced, the first page loads as soon as the view is created instead of waiting for
        // the visibility hint, which then loads nothing more.
        if (loadForceFully) {
            new sendRequest().execute();
            _hasLoadedOnce = true;
        }


        return mainView;
    }

    /**
     * Builds a new ad object with the placement id from resources on each call and loads it. The
     * ad is shown only from onAdLoaded, so it appears once loading finishes; if loading fails,
     * only a log line is written.
     */
    public void mInterstitialAdFB() {
        Log.e("abc", "======================================");
        interstitialAdFB = new InterstitialAd(getActivity(), getActivity().getString(R.string.fb_interstitial_ad_placement_id));
// Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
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

                // Show the ad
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

        // The listener reaches the ad only through the load config built here.
        interstitialAdFB.loadAd(
                interstitialAdFB.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        // isVisible() is false until the view exists, so a visibility hint that arrives before
        // onCreateView starts nothing.
        if (isVisible() && isVisibleToUser && !_hasLoadedOnce) {
            Toast.makeText(getContext(), "Loading", Toast.LENGTH_SHORT).show();

            new sendRequest().execute();

            _hasLoadedOnce = true;
        }
    }

    /**
     * Copies the current page number and filters into the shared getRecentPost and calls execute
     * off the main thread. Results come back through the listener set in onCreateView. Because the
     * values are read when the task runs, the page requested is currentPageNo at that moment.
     */
    private class sendRequest extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            getRecentPost.setPage(currentPageNo);
            getRecentPost.setCategory(category);
            getRecentPost.setSearch(searchQuery);
            getRecentPost.setExcluded(exclude);
            getRecentPost.setTempdata(id + "");
            getRecentPost.execute();
            return null;
        }
    }
}
