/*
 * Seeds preferences with one tab, two sections and night mode, launches MainActivity through
 * AppHarness, then checks the pager's pages and titles, the site and API base URLs, and the
 * app-wide night mode.
 */
package com.galvira.era;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvira.era.network.ApiClient;

import org.junit.Test;

public class StartTest extends AppHarness {
    @Test
    public void startShowsAPagePerTabAndSectionThenGridAndNotifications() {
        // The tab adds one page after Latest, and each section adds one more; the second section
        // sets only a title.
        settings().putInt("tab_size", 1).putString("tab_name_0", "Sports").putInt("tab_id_0", 2)
                .putInt("section_size", 2).putString("section_0title", "Top stories").putInt("section_0count", 3)
                .putString("section_0category", "1").putString("section_1title", "Opinion")
                .putBoolean("night_mode", true).commit();
        MainActivity main = launch();

        PagerAdapter pages = ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        String[] titles = {"Latest", "Sports", "Top stories", "Opinion", "Grid", "Notifications"};
        // Six pages are expected: Latest, one tab, two sections, Grid and Notifications.
        assertEquals(titles.length, pages.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pages.getPageTitle(i));
        }
        assertEquals(site.url(), Config.SITE_URL);
        assertEquals(Config.SITE_URL + "/wp-json/", ApiClient.BASE_URL);
        // night_mode=true must have switched the app-wide default to MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
