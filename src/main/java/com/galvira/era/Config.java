package com.galvira.era;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App-wide settings: MainApplication fills them from the saved preferences at start.
 */
public class Config {
    public static final String DEF_SHAREF_PREF = "com.galvira.era_preferences";
    public static int DEF_SITE = 0;
    public static int DEF_THEME = 0;
    public static int TEMP_THEME = 0;
    public static boolean nightModeOn = false;
    /**
     * ApiClient builds BASE_URL from this once, when its class loads, so a later change reaches
     * requests only after BASE_URL is set again and retrofit is cleared.
     */
    public static String SITE_URL = "http://english.newsportal.example";
    public static List<Integer> tab_ids = new ArrayList<>();
    public static List<String> tab_names = new ArrayList<>();

    /**
     * Lays views out right to left for a right-to-left locale, left to right otherwise.
     */
    public static void switchLayoutDirection(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // The direction follows the default locale, so that locale must be set before this runs.
        configuration.setLayoutDirection(Locale.getDefault());
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
