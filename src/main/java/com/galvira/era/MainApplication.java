/*
 * Application start-up copies saved settings from shared preferences into the static Config
 * fields, rebuilds the tab and section lists, applies night mode and the default font, and then
 * starts OneSignal. The received handler turns each incoming push into a Notification record and
 * stores it through addToDB on a background thread. The opened handler first clears the static
 * load flags with resetSession, then starts a screen chosen by the payload's "type" key. The flags
 * and lists declared here are static, so they are shared across the whole process rather than held
 * by any one screen.
 */
package com.galvira.era;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.galvira.era.database.NotificationsDatabase;
import com.galvira.era.models.Notification;
import com.galvira.era.models.settings.SectionsItem;
import com.galvira.era.network.ApiClient;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends MultiDexApplication {
    /**
     * These four flags are static, so they outlive any single activity; resetSession sets all of
     * them back to false.
     */
    public static boolean isFirstPostLoaded = false;
    public static boolean isMainFragmentLoaded = false;
    public static boolean isSimpleHomeWithSliderLoaded = false;
    public static boolean isViewPagerLoaded = false;
    /**
     * OfflinePosts.getPostList appends the id of each post it is given; entries are added, never
     * removed, in this code.
     */
    public static List<Integer> post_id = new ArrayList<>();
    /**
     * Filled by fetchSections during onCreate; fetchSections appends to it without clearing it
     * first.
     */
    public static List<SectionsItem> sections = new ArrayList<>();
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // The tab and section readers below need this field, so it must be set before fetchTabs
        // and fetchSections run.
        sharedPreferences = this.getSharedPreferences(Config.DEF_SHAREF_PREF, Context.MODE_PRIVATE);

        // Index of the chosen site; it is 0 when the key was never saved.
        Config.DEF_SITE = sharedPreferences.getInt("site_url_index", 0);

        Config.DEF_THEME = sharedPreferences.getInt("arg_theme_color", 0);
        Config.nightModeOn = sharedPreferences.getBoolean("night_mode", false);

        // A saved demo_site_url replaces Config.SITE_URL; without one, the current value serves as
        // the default and is kept.
        Config.SITE_URL = sharedPreferences.getString("demo_site_url", Config.SITE_URL);

        fetchTabs();
        fetchSections();

        // TEMP_THEME starts out equal to the theme that was just read into DEF_THEME.
        Config.TEMP_THEME = Config.DEF_THEME;
        // Night mode is applied app-wide from the stored flag; with no saved flag the app uses
        // MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(Config.nightModeOn ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        // This default font only takes effect in activities that wrap their base context with
        // CalligraphyContextWrapper, as OfflinePosts does.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Raleway-Black.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );


        // Pushes that arrive while the app is in focus still show as system notifications, and the
        // device is unsubscribed when the user turns notifications off; init() must come after
        // both handlers are set.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
                    @Override
                    public void notificationReceived(OSNotification notification) {
                        // The pattern gives the short day name, the day number, the short month
                        // name, a four-digit year and 24-hour time, in the device's default
                        // locale.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
                        String date = simpleDateFormat.format(Calendar.getInstance().getTime());
                        Notification storedNotification = new Notification();
                        if (notification.payload.body != null) {
                            // The body may carry HTML; Jsoup's text() keeps only the visible text,
                            // so "<b>Hi</b> there" becomes "Hi there". The title stays unset when
                            // there is no body.
                            storedNotification.setTitle(Jsoup.parse(notification.payload.body).text());
                        }

                        if (notification.payload.bigPicture != null) {
                            storedNotification.setImg(notification.payload.bigPicture);
                        }
                        storedNotification.setTimestamp(date);

                        JSONObject data = notification.payload.additionalData;
                        // A push with no additional data gets the empty type, which matches no
                        // case, so only the title, image and timestamp are stored.
                        String passedType = data != null ? data.optString("type") : "";

                        switch (passedType) {
                            case "web":
                                // optString returns "" for a missing key, so a "web" push without
                                // a value stores an empty URL.
                                String url = data.optString("value");
                                if (url != null) {
                                    storedNotification.setUrl(url);
                                }
                                // Stored type codes: 1 is a post, 2 is a web link and 3 is an
                                // in-app message. Records with no type keep the model's default.
                                storedNotification.setType(2);
                                break;
                            case "message":
                                String title = data.optString("title");
                                String message = data.optString("message");
                                storedNotification.setType(3);
                                storedNotification.setMsgTitle(title);
                                storedNotification.setMsgBody(message);
                                break;
                            case "post":
                                storedNotification.setType(1);
                                // optInt yields 0 when "value" is missing or not a number.
                                storedNotification.setPostId(data.optInt("value"));
                                break;
                        }
                        // The Room insert must run off the main thread, so it goes through addToDB
                        // instead of being called here.
                        new addToDB().execute(storedNotification);
                    }
                })
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    /**
                     * Callback to implement in app code with logic and launching of a new Activity when a notification
                     * is opened.
                     * This method will be fired every time a notification is opened, regardless of the
                     * application state (foreground/background/killed).
                     *
                     * @param result Call back result object containing the {@link OSNotificationAction} that was taken,
                     *               if applicable, and the {@linkplain OSNotification.Payload Payload}
                     *               of the notification that was received.
                     */
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        // All four load flags go back to false before any screen is launched.
                        resetSession();
                        OSNotificationAction.ActionType actionType = result.action.type;
                        JSONObject data = result.notification.payload.additionalData;
                        // Without additional data no screen is launched; only the button check at
                        // the end runs.
                        if (data != null) {
                            String passedType = data.optString("type");
                            switch (passedType) {
                                case "web":
                                    String url = data.optString("value");
                                    // The activity is started from the application context, not
                                    // from an activity, so FLAG_ACTIVITY_NEW_TASK is required.
                                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                                    intent.putExtra("URL", url);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The Chrome package is tried first. If startActivity throws
                                    // ActivityNotFoundException, the package is cleared and the
                                    // same intent is started again.
                                    intent.setPackage("com.android.chrome");
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        intent.setPackage(null);
                                        startActivity(intent);
                                    }
                                    break;
                                case "post":
                                    // Gives 0 when the payload has no numeric value; that 0 is
                                    // passed on as ARG_POSTID.
                                    int value = data.optInt("value");
                                    Log.i("OneSignalExample", "customkey set with value: " + value);
                                    Intent postIntent = new Intent(getApplicationContext(), DetailActivity.class);
                                    postIntent.putExtra("ARG_POSTID", value);
                                    // REORDER_TO_FRONT moves an existing DetailActivity to the
                                    // front of its task rather than stacking another copy.
                                    postIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(postIntent);
                                    break;
                                case "message":
                                    String title = data.optString("title");
                                    String message = data.optString("message");
                                    Intent messageIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    messageIntent.putExtra("title", title);
                                    messageIntent.putExtra("message", message);
                                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(messageIntent);
                                    break;
                                default:
                                    // Any other type, including a missing one, launches nothing
                                    // and only shows this toast.
                                    Toast.makeText(getApplicationContext(), "None Selected", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }


                        // ActionTaken means a button on the notification was pressed, rather than
                        // the notification body.
                        if (actionType == OSNotificationAction.ActionType.ActionTaken)
                            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
                    }
                })
                .init();
    }

    /**
     * Rebuilds Config.tab_names and Config.tab_ids as parallel lists. Index 0 always holds the
     * first_tab_name string with id 0, followed by one entry per stored tab_name_i and tab_id_i.
     * For example, tab_size 2 gives three names and three ids. A missing name reads as "NULL" and
     * a missing id as 0.
     */
    private void fetchTabs() {
        final int size = sharedPreferences.getInt("tab_size", 0);
        Log.e("TabSize", "Count: " + size);
        Config.tab_ids.clear();
        Config.tab_names.clear();
        Config.tab_names.add(getResources().getString(R.string.first_tab_name));
        Config.tab_ids.add(0);
        for (int i = 0; i < size; i++) {
            Config.tab_names.add(sharedPreferences.getString("tab_name_" + i, "NULL"));
            Config.tab_ids.add(sharedPreferences.getInt("tab_id_" + i, 0));
        }
    }

    /**
     * Appends section_size items built from keys such as "section_0title" and "section_0img",
     * where the field name follows the index with no separator. Missing keys fall back to the
     * defaults shown. Unlike fetchTabs it does not clear its list first, so it relies on running
     * once per process from onCreate.
     */
    private void fetchSections() {

        final int size = sharedPreferences.getInt("section_size", 0);

        for (int i = 0; i < size; i++) {
            SectionsItem item = new SectionsItem();
            item.setTitle(sharedPreferences.getString("section_" + i + "title", "Example Title"));
            item.setImage(sharedPreferences.getString("section_" + i + "img", "Example Title"));
            item.setType(sharedPreferences.getInt("section_" + i + "type", 0));
            item.setPostCount(sharedPreferences.getInt("section_" + i + "count", 0));
            // The stored category is a string. A missing or non-numeric one leaves the category
            // at 0, as a missing tab id does, instead of stopping the app's start.
            try {
                item.setCategoryId(Integer.parseInt(sharedPreferences.getString("section_" + i + "category", "aa")));
            } catch (NumberFormatException e) {
                item.setCategoryId(0);
            }
            sections.add(item);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Maps a site index to one of six fixed site URLs; any index outside 0 to 5 falls back to the
     * same URL as 0. The chosen URL then becomes ApiClient's base URL.
     */
    private void selectUrl(int site) {
        switch (site) {
            case 0:
                Config.SITE_URL = "http://english.newsportal.example";
                break;
            case 1:
                Config.SITE_URL = "http://hindi.newsportal.example";
                break;
            case 2:
                Config.SITE_URL = "http://tamil.newsportal.example";
                break;
            case 3:
                Config.SITE_URL = "http://telgu.newsportal.example";
                break;
            case 4:
                Config.SITE_URL = "http://malayalam.newsportal.example";
                break;
            case 5:
                Config.SITE_URL = "http://kannadam.newsportal.example";
                break;
            default:
                Config.SITE_URL = "http://english.newsportal.example";
        }

        // "/wp-json/" is the root of the WordPress REST API on that site.
        ApiClient.BASE_URL = Config.SITE_URL + "/wp-json/";
        // Clearing the cached Retrofit instance makes ApiClient rebuild against the new BASE_URL on
        // next use.
        ApiClient.retrofit = null;
        Log.e("Site URL", Config.SITE_URL);
    }

    /**
     * Static, so the notification handler and other classes can call it without an instance.
     */
    public static void resetSession() {
        isFirstPostLoaded = false;
        isViewPagerLoaded = false;
        isMainFragmentLoaded = false;
        isSimpleHomeWithSliderLoaded = false;
    }

    /**
     * A non-static inner class, so it can reach the application's getApplicationContext for the
     * database.
     */
    class addToDB extends AsyncTask<Notification, Void, Void> {

        @Override
        protected Void doInBackground(Notification... notifications) {
            // Only the first argument is inserted; execute() with no argument would make
            // notifications[0] throw ArrayIndexOutOfBoundsException.
            NotificationsDatabase.getAppDatabase(getApplicationContext()).notificationsDao().insertNotification(notifications[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("Notification", "Notification saved");
        }
    }
}
