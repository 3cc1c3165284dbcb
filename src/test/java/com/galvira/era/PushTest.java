/*
 * Feeds notifications straight into the OneSignal handlers, as the push service would. Received
 * notifications must be stored with a type code, their fields, a plain-text title and a timestamp.
 * Opened ones must start the screen their type names: a post, a web page, or a message dialog on
 * the main screen. Unknown types and missing data start nothing.
 */
package com.galvira.era;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvira.era.database.NotificationsDatabase;
import com.galvira.era.models.Notification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;

public class PushTest extends AppHarness {
    /** What the push service hands the app when a notification arrives. */
    static void receive(String data, String body, String bigPicture) throws Exception {
        OSNotification notification = new OSNotification();
        // Null data leaves additionalData null, which is the case of a push with no extra fields.
        notification.payload.additionalData = data == null ? null : new JSONObject(data);
        notification.payload.body = body;
        notification.payload.bigPicture = bigPicture;
        OneSignal.notificationReceivedHandler.notificationReceived(notification);
    }

    private Intent open(String data) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = data == null ? null : new JSONObject(data);
        OneSignal.notificationOpenedHandler.notificationOpened(result);
        // Returns the next intent the app started, or null when the handler started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void receivedPushesAreStoredWithTheirTypeFieldsTextAndTime() throws Exception {
        receive("{\"type\":\"post\",\"value\":42}", "<p>New <b>post</b></p>", "http://img.example/big.png");
        receive("{\"type\":\"web\",\"value\":\"http://news.example/page\"}", "A page", null);
        receive("{\"type\":\"message\",\"title\":\"Hello\",\"message\":\"Read this\"}", "A message", null);
        waitFor(() -> inBackground(() -> NotificationsDatabase.getAppDatabase(app).notificationsDao().getAll()).size() == 3);
        List<Notification> stored = inBackground(() -> NotificationsDatabase.getAppDatabase(app).notificationsDao().getAll());

        // Types are stored as codes, post 1, web 2 and message 3, in the order the pushes arrived.
        assertEquals(1, stored.get(0).getType());
        assertEquals(42, stored.get(0).getPostId());
        // The HTML body is stored as plain text with its tags removed.
        assertEquals("New post", stored.get(0).getTitle());
        assertEquals("http://img.example/big.png", stored.get(0).getImg());
        assertEquals(2, stored.get(1).getType());
        assertEquals("http://news.example/page", stored.get(1).getUrl());
        assertEquals(3, stored.get(2).getType());
        assertEquals("Hello", stored.get(2).getMsgTitle());
        assertEquals("Read this", stored.get(2).getMsgBody());
        // parse throws on a timestamp that is not in this day, month, year and time form, which
        // fails the test; the parsed value itself is not compared.
        for (Notification notification : stored) {
            new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss").parse(notification.getTimestamp());
        }
    }

    @Test
    public void openedPushesOpenThePostThePageOrTheMessage() throws Exception {
        Intent post = open("{\"type\":\"post\",\"value\":42}");
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(42, post.getIntExtra("ARG_POSTID", 0));

        Intent web = open("{\"type\":\"web\",\"value\":\"http://news.example/page\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The WebView is the activity's whole content view, so it is taken as the first child of
        // the content frame and not found by an id.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://news.example/page", shadowOf(webView).getLastLoadedUrl());

        Intent message = open("{\"type\":\"message\",\"title\":\"Hello\",\"message\":\"Read this\"}");
        assertEquals(MainActivity.class.getName(), message.getComponent().getClassName());
        // A message push starts MainActivity, and launching it with that intent must show the
        // message dialog at start.
        ActivityController<MainActivity> main = launch(message);
        assertMessage("Hello", "Read this");
        Intent second = open("{\"type\":\"message\",\"title\":\"Again\",\"message\":\"While open\"}");
        // newIntent delivers the second message to the activity that is already running, which
        // covers a push opened while the screen is shown.
        main.newIntent(second);
        assertMessage("Again", "While open");

        // An unknown type starts nothing and shows the None Selected toast; reset clears that
        // toast so the check below can show that missing data shows none.
        assertNull(open("{\"type\":\"unknown\"}"));
        assertEquals("None Selected", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(open(null));
        assertNull(ShadowToast.getLatestToast());
    }

    private static void assertMessage(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
