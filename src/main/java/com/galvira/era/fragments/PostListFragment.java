/*
 * Shows a paged, pull-to-refresh list of posts fetched from a remote API, filtered by category,
 * search text and exclusions, with native ads placed between the rows. onCreateView wires a
 * RecyclerView to a PostListAdapter over itemsList and may start the first sendRequest.
 * sendRequest configures GetRecentPost with currentPageNo and the filters, and its listener
 * appends each page, stores it through addToDatabase, toggles the empty view and inserts ads.
 * Scrolling to the end advances currentPageNo while it is below totalPage, and swiping resets it
 * to 1. isActive (set in onResume and onPause) gates UI updates from callbacks, and sendMoreReq
 * gates paging.
 */
package com.galvira.era.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.galvira.era.DetailActivity;
import com.galvira.era.MainActivity;
import com.galvira.era.MainApplication;
import com.galvira.era.R;
import com.galvira.era.adapters.PostListAdapter;
import com.galvira.era.database.PostsDatabase;
import com.galvira.era.models.post.Post;
import com.galvira.era.network.ApiClient;
import com.galvira.era.network.ApiInterface;
import com.galvira.era.network.GetRecentPost;
import com.galvira.era.others.EndlessRecyclerViewScrollListener;
import com.galvira.era.others.RecyclerTouchListener;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends Fragment {
    /**
     * Bundle keys written by the newInstance factories and read back in onCreate.
     */
    private static final String ARG_CATEGORY = "param1";
    private static final String ARG_SEARCH = "param2";
    private static final String ARG_EXCLUDE = "param3";
    private static final String ARG_FORCE = "param4";
    private static final String ARG_COUNT = "param5";
    private static final String ARG_TYPE = "param6";

    private String category;
    private String searchQuery;
    private String exclude;
    public PostListAdapter adapter;
    private FastItemAdapter fastItemAdapter;
    private ItemAdapter footerAdapter;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private int type;
    private int id;
    private NativeBannerAd nativeBannerAd;
    InterstitialAd interstitialAdFB;
    /**
     * When true, the first page is requested on view creation even after another fragment has
     * already claimed the global first load.
     */
    private boolean loadForceFully;
    /**
     * Page size requested from GetRecentPost; 0 (the value read when ARG_COUNT was never put)
     * keeps GetRecentPost's own page size.
     */
    private int maxPosts;

    public LinearLayout loadingView;
    @BindView(R.id.noPostsFound)
    public LinearLayout errorView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private String title;
    private View rootView;

    private boolean isActive;
    private boolean sendMoreReq = true;

    /**
     * Total page count from the latest successful response; while it is still 0, onLoadMore
     * requests nothing because currentPageNo is never below it.
     */
    private int totalPage;
    private List<Post> postList = new ArrayList<>();

    /**
     * Set once a first request has been started, so setUserVisibleHint does not load again each
     * time the page is shown.
     */
    private boolean _hasLoadedOnce = false;
    /**
     * One-based page to request next; set back to 1 by swipe-to-refresh, which makes onSuccessful
     * replace the list instead of appending.
     */
    private int currentPageNo = 1;

    /**
     * Rows shown by the adapter, a mix of Post and Audience Network NativeAd objects, which is why
     * clicks check the element type.
     */
    private List<Object> itemsList = new ArrayList<>();
    private List<NativeAd> mNativeAds = new ArrayList<>();
    /**
     * Native ads loaded by loadNativeAd that insertAdsInMenuItems places into itemsList.
     */
    private List<com.facebook.ads.NativeAd> fbAds = new ArrayList<>();
    LinearLayoutManager layoutManager;
    public static final int NUMBER_OF_ADS = 2;
    public static int height = 410;

    public PostListFragment() {

    }

    /**
     * Leaves ARG_COUNT unset, so maxPosts reads as 0 and the page size is left to GetRecentPost.
     */
    public static PostListFragment newInstance(String category, String searchQuery, String exclude, int type, boolean forceLoad) {
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_EXCLUDE, exclude);
        args.putString(ARG_SEARCH, searchQuery);
        args.putBoolean(ARG_FORCE, forceLoad);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public static PostListFragment newInstance(int maxPosts, String category, String searchQuery, String exclude, int type, boolean forceLoad) {
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, maxPosts);
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_EXCLUDE, exclude);
        args.putString(ARG_SEARCH, searchQuery);
        args.putBoolean(ARG_FORCE, forceLoad);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(ARG_CATEGORY);
            exclude = getArguments().getString(ARG_EXCLUDE);
            searchQuery = getArguments().getString(ARG_SEARCH);
            loadForceFully = getArguments().getBoolean(ARG_FORCE);
            maxPosts = getArguments().getInt(ARG_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance and its fields (itemsList, currentPageNo, totalPage) across
        // configuration changes while the view itself is inflated again.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_post_list, container, false);
        // Fills errorView through the generated binding; the other views below are looked up by
        // hand.
        ButterKnife.bind(this, rootView);

        RecyclerView recyclerView = rootView.findViewById(R.id.postListRecyclerView);
        loadingView = rootView.findViewById(R.id.loadingView);
        swipeRefreshLayout = rootView.findViewById(R.id.listSwipeToRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the refresh spinner is stopped at once; online, page 1 is reloaded only
                // while the fragment is resumed.
                if (isNetworkAvailable()) {
                    if (isActive) {
                        currentPageNo = 1;
                        new sendRequest().execute();
                    }
                } else {
                    Toast.makeText(getContext(), "No network available", Toast.LENGTH_SHORT).show();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.md_green_500),
                getResources().getColor(R.color.md_deep_purple_500),
                getResources().getColor(R.color.md_deep_orange_500),
                getResources().getColor(R.color.md_yellow_500));

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                getContext(), R.anim.layout_animation_from_bottom);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(controller);

        // The adapter works on itemsList itself, so every later change to that list must be
        // followed by a notify call.
        adapter = new PostListAdapter(itemsList);

        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();


        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public int getFooterViewType(int defaultNoFooterViewType) {
                return R.layout.add_items;
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                if (currentPageNo < totalPage) {
                    // An ad is requested whenever the end is reached and pages remain, so one may
                    // be ready for the next insertAdsInMenuItems.
                    loadNativeAd();
                    // sendMoreReq stays false until a request reports success or error, so fast
                    // scrolling cannot queue a second page request while one is in flight. The
                    // counter advances only with a request, so no page is skipped.
                    if(sendMoreReq){
                        currentPageNo++;
                        Toast.makeText(getContext(), "Loading more posts...", Toast.LENGTH_SHORT).show();
                        new sendRequest().execute();
                    }
                    sendMoreReq = false;
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Ad rows ignore taps; only Post rows open the detail screen.
                if (itemsList.get(position) instanceof Post) {
                    // Even positions load and show an Audience Network interstitial; odd positions
                    // show the shared AdMob interstitial from MainActivity and load a new one once
                    // it is closed. For example, a tap on row 0 uses the first, a tap on row 3 the
                    // second.
                    if (position % 2 == 0) {
                        mInterstitialAdFB();
                    } else {
                        MainActivity.minterstitialAd.show();
                        MainActivity.minterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MainActivity.madRequest = new AdRequest.Builder().build();
                                MainActivity.minterstitialAd.loadAd(MainActivity.madRequest);
                                super.onAdClosed();
                            }

                        });
                    }
                    Post post = (Post) itemsList.get(position);
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ARG_POSTID", post.getId());
                    // The thumbnail is passed only when a featured image with a source URL exists.
                    if (post.getBetterFeaturedImage() != null && post.getBetterFeaturedImage().getSourceUrl() != null) {
                        intent.putExtra("ARG_IMAGE", post.getBetterFeaturedImage().getPostThumbnail());
                    }
                    intent.putExtra("ARG_TITLE", post.getTitle().getRendered());
                    intent.putExtra("ARG_DATESTRING", post.getDate());
                    // The row's featImg view is animated into the detail screen as the shared
                    // element named featImg.
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.featImg), "featImg");
                    startActivity(intent, activityOptionsCompat.toBundle());
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // isViewPagerLoaded is process-wide: the first fragment to build its view claims it and
        // loads at once. Others load here only when forced, otherwise they wait for
        // setUserVisibleHint.
        if (!MainApplication.isViewPagerLoaded) {
            MainApplication.isViewPagerLoaded = true;
            _hasLoadedOnce = true;
            new sendRequest().execute();
        } else {
            if (loadForceFully) {
                new sendRequest().execute();
            }
        }

        return rootView;
    }

    /**
     * Builds a new interstitial on each call and shows it from onAdLoaded, so it appears only once
     * loading completes, possibly after the detail activity has started.
     */
    public void mInterstitialAdFB() {
        Log.e("abc", "======================================");
        interstitialAdFB = new InterstitialAd(getActivity(), getActivity().getResources().getString(R.string.fb_interstitial_ad_placement_id));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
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
                // Show the ad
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

        // Loading is asynchronous; the listener above reports the outcome.
        interstitialAdFB.loadAd(interstitialAdFB.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Adds the id of each Post in the given list to MainApplication.post_id, skipping ad entries.
     */
    private void getPostList(List<Object> postList) {
        for (Object post : postList) {
            if (post instanceof Post) {
                Post p = (Post) post;
                MainApplication.post_id.add(p.getId());

            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        if (this.isVisible()) {
            if (isVisibleToUser && !_hasLoadedOnce) {
                new sendRequest().execute();
                _hasLoadedOnce = true;
            }
        }
    }

    /**
     * Returns true only when an active network exists and is connected; a null NetworkInfo counts
     * as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * doInBackground only configures and executes a GetRecentPost; the results arrive through its
     * listener. onPostExecute then asks for another native ad.
     */
    private class sendRequest extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("Making Request", "Making Post List Request");
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // Filters and currentPageNo are read when the task runs, so the page chosen by
            // onLoadMore or a refresh just before it is the one requested.
            GetRecentPost getRecentPost = new GetRecentPost(apiService, getContext());
            getRecentPost.setPage(currentPageNo);
            getRecentPost.setCategory(category);
            getRecentPost.setSearch(searchQuery);
            getRecentPost.setExcluded(exclude);
            // A per-page size is set only for a positive maxPosts.
            if (maxPosts > 0) {
                getRecentPost.setPerPage(maxPosts);
            }
            getRecentPost.setTempdata("" + id);
            getRecentPost.setOnCompleteListner(new GetRecentPost.Listner() {
                @Override
                public void onSuccessful(List<Post> posts, int totalSize, int totalPage) {
                    // Reset before the isActive check, so paging can continue even when the
                    // response lands while the fragment is paused.
                    sendMoreReq = true;
                    if (isActive) {

                        // Page 1 (first load or refresh) replaces the rows; later pages are
                        // appended.
                        if (currentPageNo == 1) {
                            itemsList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Updates the page bound that onLoadMore compares against.
                        PostListFragment.this.totalPage = totalPage;
                        postList.addAll(posts);
                        // Each loaded page is kept for offline reading.
                        new addToDatabase().execute(posts.toArray(new Post[0]));
                        itemsList.addAll(posts);
                        adapter.notifyDataSetChanged();
                        // The empty view is keyed to this page alone, so an empty later page also
                        // shows it even though earlier rows remain, and a page with posts hides it.
                        if (posts.size() <= 0) {
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            errorView.setVisibility(View.GONE);
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Runs after the new posts are appended, so the size check in
                        // insertAdsInMenuItems counts them.
                        insertAdsInMenuItems();
                        loadingView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(String error) {
                    // Also cleared on failure, so a later scroll can send another request.
                    sendMoreReq = true;
                    if (isActive) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        Toast.makeText(getContext(), "Failed " + error, Toast.LENGTH_SHORT).show();
                        // Shown even when rows from earlier pages remain.
                        errorView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }

                }
            });
            getRecentPost.execute();


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadNativeAd();
        }
    }


    /**
     * Reads the cached posts for the current category from PostsDatabase off the main thread and
     * logs how many were found.
     */
    public class fetchFromDatabase extends AsyncTask<Void, Integer, List<Post>> {
        @Override
        protected void onPostExecute(List<Post> posts) {
            super.onPostExecute(posts);
            for (Post p : posts) {
            }
            Log.e("PostsDao", "Fetched posts " + posts.size());
        }

        @Override
        protected List<Post> doInBackground(Void... voids) {
            PostsDatabase db = PostsDatabase.getAppDatabase(getActivity());
            Log.e("PostsDao", "Fetching posts");
            return db.postsDao().findPostsByTag(category);
        }
    }

    /**
     * Writes one page of posts to PostsDatabase off the main thread; an empty page opens no
     * database.
     */
    public class addToDatabase extends AsyncTask<Post, Integer, Void> {

        @Override
        protected Void doInBackground(Post... posts) {
            if (posts.length > 0) {
                PostsDatabase db = PostsDatabase.getAppDatabase(getActivity());
                db.postsDao().insertAll(posts);
                Log.e("PostsDao", "Added " + posts.length + " posts");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isActive stays true from onResume to onPause; callbacks arriving while paused leave the
        // views untouched, and refresh requests are ignored.
        isActive = true;
    }

    @Override
    public void onPause() {
        isActive = false;
        super.onPause();
    }

    /**
     * List position where the next ad goes. It grows by 5 after each insertion and keeps its value
     * across calls, so ads move further down as pages load.
     */
    int index = 5;

    /**
     * Example: index 5, two ads, 12 rows. i=0 puts an ad at 5 (13 rows, index 10), and i=1 puts
     * one at 11 (index 15). fbAds is not emptied, so each call places every loaded ad again
     * further down.
     */
    private void insertAdsInMenuItems() {
        // Nothing is placed before an ad has loaded or while the list has 5 rows or fewer.
        if (fbAds.size() <= 0) return;

        if (itemsList.size() > 5) {
            for (int i = 0; i < fbAds.size(); i++) {
                // An ad whose position would be past the end is skipped, and index stays unchanged
                // for the next ad.
                if (itemsList.size() > (index + i)) {
                    com.facebook.ads.NativeAd ad = fbAds.get(i);
                    itemsList.add((index + i), ad);
                    adapter.notifyItemInserted(index + i);
                    index += 5;
                }
            }
        }
    }

    /**
     * Each loaded ad is added to fbAds, from where insertAdsInMenuItems places it in the list.
     */
    private void loadNativeAd() {
        // A fresh ad is created per call and added to fbAds only when it loads; load errors are
        // dropped.
        com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(getActivity(), getString(R.string.fb_native_ad_placement_id));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                fbAds.add(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

        };

        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

}
