package com.galvira.era;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric against the WordPress stand-in, as the README says: opens the
 * launcher screen, lets its first page load, prints the text on the screen and saves a screenshot
 * to target/screenshot.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {
    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        RecyclerView firstPage = (RecyclerView) showPage(main, 0).getView().findViewById(R.id.postListRecyclerView);
        // Any rows will do; the count on the site is not checked here.
        waitFor(() -> firstPage.getAdapter().getItemCount() > 0);
        settle();
        View screen = main.getWindow().getDecorView();
        print(screen);
        // Sized after layout; createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The lists animate their rows in from the first frame drawn, so a few frames are drawn. The
        // window takes each frame's time from its surface, which Robolectric has not: it is set here.
        Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
        for (int frame = 0; frame < 3; frame++) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            screen.draw(new Canvas(bitmap));
            // Lets the row animations run on between frames.
            settle();
        }
        // The target directory must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to target/screenshot.png");
    }

    private static void print(View view) {
        // Skips views hidden by themselves or by a parent.
        if (!view.isShown()) {
            return;
        }
        // Empty text views add only blank lines, so they are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
