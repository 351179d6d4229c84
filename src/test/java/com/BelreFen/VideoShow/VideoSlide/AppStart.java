/*
 * Builds whatever activity the manifest marks as the launcher and waits up to 20 seconds for it to
 * start another. If it does, that activity is built too. The screen that ends up showing is then
 * walked depth first, printing each non-empty text of a shown view, and its decor view is drawn
 * into an ARGB bitmap and written out as PNG. PromoServer stays open around the whole run.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (Robolectric is its host): `mvn -B test -Dtest=AppStart` launches the
 * manifest's launcher activity with the promo stand-in up, lets the splash hand over, prints the
 * screen then showing with its visible texts and saves its picture as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Try-with-resources closes the server only after the picture has been written.
        try (PromoServer ignored = PromoServer.start()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = launch(launch);
            Intent next = null;
            // Each pass sleeps 20 ms of real time for work on other threads and advances the
            // looper clock by 50 ms for posted or delayed work. The loop stops once an activity
            // start is queued or 20 s have passed; if none comes, the launcher screen itself is
            // printed.
            for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next != null) {
                screen = launch(next);
            }
            System.out.println("Showing: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode set on the
            // class is what lets draw fill it with rendered pixels.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class is resolved from the intent's component, so this works for the launcher and
        // for whatever activity it hands over to.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds of a 25 ms sleep followed by an idle give start-up work on other threads
        // time to post back to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree; children are visited in index
        // order, so texts print in view-tree order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
