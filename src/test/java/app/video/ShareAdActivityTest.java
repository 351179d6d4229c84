/*
 * Exercises AboutActivity's helpers for progress dialogs, background tasks, error and rating
 * dialogs, and ads, on a freshly set-up activity for each test. Work that the helpers post to the
 * main thread runs only when the main looper is idled, so every step is followed by idle before
 * its result is checked. The rating test also depends on the isShowRate preference, which decides
 * whether the rating dialog may appear again.
 */
package app.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.BelreFen.VideoShow.VideoSlide.AboutActivity;
import com.BelreFen.VideoShow.VideoSlide.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ads.AdConfig;
import common.PrefsStore;
import task.LoadCallback;

@RunWith(RobolectricTestRunner.class)
public class ShareAdActivityTest {
    private AboutActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button of the newest dialog and runs what the click posted. It returns that dialog
     * so the caller can check whether it closed.
     */
    private static Dialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void progressDialogShowsUpdatesAndHidesFromAnyThread() throws Exception {
        // The dialog is requested from a worker thread that has ended before the looper is idled,
        // so it can only appear once the posted work runs on the main thread.
        Thread worker = new Thread(() -> activity.showProgressDialog("Reading"));
        worker.start();
        worker.join();
        idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reading", shadowOf(dialog).getMessage().toString());
        activity.updateProgressMessage("Writing");
        idle();
        assertEquals("Writing", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        activity.hideProgressDialog();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void executeTaskWorksInTheBackgroundThenOnTheMainThread() throws Exception {
        Thread[] threads = new Thread[2];
        activity.executeTask(new LoadCallback() {
            @Override
            public void doInBackground(boolean inBackground) {
                threads[0] = Thread.currentThread();
            }

            @Override
            public void onPostExecute() {
                threads[1] = Thread.currentThread();
            }
        });
        // Polls up to 500 times, ten milliseconds apart, idling each time. The background part
        // runs on another thread, and onPostExecute is only posted once that part ends.
        for (int i = 0; i < 500 && threads[1] == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
    }

    @Test
    public void errorDialogShowsUntilOkRateDialogLaterAsksAgainNoAndOkStopIt() {
        // Any string resource serves as the error message.
        activity.showErrorDialog(R.string.rate_dialog_no);
        TextView error = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.rate_dialog_no), error.getText().toString());
        assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());

        // Later closes the dialog but leaves it to be asked again, so the next call shows a new
        // dialog. No closes it and stops it, so a further call shows nothing newer.
        activity.showRateIfNeeded();
        Dialog later = click(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(later.isShowing());
        activity.showRateIfNeeded();
        Dialog no = click(DialogInterface.BUTTON_NEGATIVE);
        assertNotSame(later, no);
        activity.showRateIfNeeded();
        assertSame(no, ShadowDialog.getLatestDialog());

        // Writing false to isShowRate makes showRateIfNeeded show the dialog again after No. OK
        // then opens the market page for this package, and a further call again shows nothing.
        new PrefsStore(activity).putBoolean("isShowRate", false);
        activity.showRateIfNeeded();
        Dialog ok = click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.showRateIfNeeded();
        assertSame(ok, ShadowDialog.getLatestDialog());
    }

    @Test
    public void adsWithoutAnAdGoOnAndTheBannerGoesIntoItsLayout() {
        // With no interstitial loaded in the test, showInterstitialAd runs the close callback at
        // once, without idling, so the caller's flow continues.
        activity.loadInterstitialAd();
        idle();
        boolean[] closed = {false};
        activity.showInterstitialAd(() -> closed[0] = true);
        assertTrue(closed[0]);

        // The holder gets a generated id and is added to the content, so loadBannerAd can find it
        // by id and add an AdView as its first child.
        LinearLayout holder = new LinearLayout(activity);
        holder.setId(View.generateViewId());
        activity.addContentView(holder, new ViewGroup.LayoutParams(-1, -2));
        activity.loadBannerAd(holder.getId(), AdConfig.BANNER);
        assertTrue(holder.getChildAt(0) instanceof AdView);
    }
}
