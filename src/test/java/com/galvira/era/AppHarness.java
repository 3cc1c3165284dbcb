package com.galvira.era;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvira.era.database.NotificationsDatabase;
import com.galvira.era.database.PostsDatabase;
import com.galvira.era.network.ApiClient;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import wordpress.WordPressSite;

/**
 * What the tests share: the WordPress stand-in serving stubs/wordpress/posts.json, the app started
 * with saved settings as a new process would, and waiting, tapping and swiping as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static WordPressSite site;
    protected MainApplication app;

    @Before
    public void setUpHost() throws Exception {
        // Static, so one site serves every test in the run.
        if (site == null) {
            site = new WordPressSite(Paths.get("stubs/wordpress/posts.json"));
        }
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest providers; Picasso's gives it the context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test has a new app with new files, so the databases are opened anew.
        ReflectionHelpers.setStaticField(PostsDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(NotificationsDatabase.class, "INSTANCE", null);
    }

    /** The settings that the app reads at start, pointing it at the stand-in. */
    protected SharedPreferences.Editor settings() {
        // Not committed here; callers add more and launch commits it.
        return app.getSharedPreferences(Config.DEF_SHAREF_PREF, Context.MODE_PRIVATE).edit().putString("demo_site_url", site.url());
    }

    @After
    public void useStandIn() {
        // The base URL is static and outlives a test, so a test that pointed elsewhere cannot leak
        // into the next.
        useSite(site.url());
    }

    /** Points the app's REST client at another site from now on. */
    protected static void useSite(String url) {
        ApiClient.BASE_URL = url + "/wp-json/";
        // The base and the built client are both static, so both are reset together.
        ApiClient.retrofit = null;
    }

    /** Starts the app anew with the saved settings, then opens the launcher screen. */
    protected MainActivity launch() {
        return launch(new Intent(app, MainActivity.class)).get();
    }

    protected ActivityController<MainActivity> launch(Intent intent) {
        settings().commit();
        // Static state survives from earlier tests, so it is cleared before onCreate runs again.
        MainApplication.sections.clear();
        MainApplication.resetSession();
        // Run again so that the app reads the settings just committed.
        app.onCreate();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs a database call off the main thread, where Room allows it. */
    protected static <T> T inBackground(Callable<T> call) throws Exception {
        // get() waits for the call and wraps what it throws in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall clock, not of the app's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Moves the app's clock on too, so that animations and delayed work run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked only after an idle, so even a condition already true lets queued work run
            // once.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Lets background work and replies finish for a while, for checks that nothing more comes. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 700;
        // About 700 ms of wall clock, in 20 ms steps of the app's clock.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Swipes the pager page by page to the page at index and gives its fragment. */
    protected static Fragment showPage(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        while (pager.getCurrentItem() != index) {
            // One page at a time and without animation, so every page in between is made current
            // along the way.
            pager.setCurrentItem(pager.getCurrentItem() + (index > pager.getCurrentItem() ? 1 : -1), false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The tag FragmentPagerAdapter gives its fragments, built from the pager's id and the item
        // id.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
    }

    protected static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Long enough after any tap before that this one is not taken for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Null if the row is not laid out; the idle above lets the scroll lay it out.
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, the frame that dispatchTouchEvent reads.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down, well short of a long press, so it counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the list's ItemTouchHelper does when a row is swiped left. */
    protected static void swipeLeft(RecyclerView list, int position) {
        // Calls the callback directly instead of acting out the drag gesture.
        touchCallback(list).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ItemTouchHelper.Callback touchCallback(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // ItemTouchHelper attaches itself as an item decoration; mCallback is its private
                // callback field.
                return ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }
}
