/*
 * Builds the home pager from shared state, one page per entry. The pages come in this order:
 * Config.tab_ids with Config.tab_names, then MainApplication.sections, then the grid and the
 * notifications, so those lists must be filled before this activity starts. It also loads one
 * interstitial into static fields for the list screens to show. A "message" extra, on launch or on
 * a later intent, pops up a dialog. The options menu opens the offline posts screen.
 */
package com.galvira.era;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvira.era.fragments.MixedGridFragment;
import com.galvira.era.fragments.NotificationFragments;
import com.galvira.era.fragments.PostListFragment;
import com.galvira.era.models.settings.SectionsItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The home screen: a page per saved tab and home section, then the grid and the notifications.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The interstitial that list taps at odd positions show; each screen reloads it when closed.
     */
    public static InterstitialAd minterstitialAd;
    public static AdRequest madRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate and inflation so the toolbar and pager take the locale's
        // direction.
        Config.switchLayoutDirection(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Static so other screens show and reload this same ad; each new MainActivity replaces
        // both the ad and the request.
        minterstitialAd = new InterstitialAd(this);
        madRequest = new AdRequest.Builder().build();
        minterstitialAd.loadAd(madRequest);

        final List<Fragment> pages = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        // Both tab lists are read at the same index, so tab_names must be at least as long as
        // tab_ids or get(i) throws.
        for (int i = 0; i < Config.tab_ids.size(); i++) {
            // A non-zero id becomes the category filter as text, e.g. 5 gives "5".
            int tabId = Config.tab_ids.get(i);
            // Tab id 0 lists the posts of every category.
            pages.add(PostListFragment.newInstance(tabId == 0 ? null : String.valueOf(tabId), null, null, 0, false));
            titles.add(Config.tab_names.get(i));
        }
        for (SectionsItem section : MainApplication.sections) {
            // Unlike the tabs, a section passes its own post count and type, and always filters by
            // its category id.
            pages.add(PostListFragment.newInstance(section.getPostCount(), String.valueOf(section.getCategoryId()), null, null, section.getType(), false));
            titles.add(section.getTitle());
        }
        // The grid and notification pages always follow the tabs and sections, e.g. 2 tabs and 1
        // section put the grid at position 3 and notifications at 4.
        pages.add(MixedGridFragment.newInstance(null, null, null, false));
        titles.add("Grid");
        pages.add(NotificationFragments.newInstance());
        titles.add("Notifications");

        // getItem hands back the fragments built above rather than making new ones, and the page
        // and title lists share positions.
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The pages load when they become visible, which they learn through setUserVisibleHint.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // A launch intent that carries a message shows it at once.
        showMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity are handled the same way; getIntent() keeps
        // returning the first intent, so the new one is passed directly.
        showMessage(intent);
    }

    /**
     * Shows the title and message that a message push hands on.
     */
    private void showMessage(Intent intent) {
        // Only the message extra is required; without a title the dialog simply has none.
        if (intent.hasExtra("message")) {
            new AlertDialog.Builder(this)
                    .setTitle(intent.getStringExtra("title"))
                    .setMessage(intent.getStringExtra("message"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is left to the superclass.
        if (item.getItemId() == R.id.action_offline) {
            startActivity(new Intent(this, OfflinePosts.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
