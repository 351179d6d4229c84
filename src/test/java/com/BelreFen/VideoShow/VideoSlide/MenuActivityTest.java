/*
 * Checks the main menu screen under Robolectric: which promoted app it shows, which screen each
 * button starts, how it asks for storage permission and the exit question on back. Each test fills
 * the application's promo list before open builds a new menu, which reads that list as it starts.
 * Screens the menu starts are read back from the shadow's started activity queue, and dialogs are
 * answered through the latest dialog.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ads.AdItem;
import utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This is the same application object the menu reads its promo items from.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private MenuActivity menu;

    private void open(AdItem... promos) {
        // The items are set before the activity is built so the menu sees them when it starts.
        app.setItems(Arrays.asList(promos));
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private Intent click(int id) {
        menu.findViewById(id).performClick();
        // Returns null if the click started nothing.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFirstOtherAppAndOpensEachScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first item is not an app and the second is this app's own package. The expected link
        // therefore goes to the third, the first other app.
        open(new AdItem().setPackageName("org.site").setApp(false), new AdItem().setPackageName(app.getPackageName()).setApp(true),
                new AdItem().setPackageName("org.cam").setApp(true).setUrlImage("cam.png"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.includeMain).getVisibility());
        assertEquals("market://details?id=org.cam", click(R.id.imgAds).getDataString());
        assertEquals(PickImageActivity.class.getName(), click(R.id.btnPhotoVideo).getComponent().getClassName());
        Intent join = click(R.id.btnJoinVideo);
        assertEquals(SelectMyVideoActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getBooleanExtra(AppConstants.mergeActivityKey, false));
        assertFalse(click(R.id.btnCutVideo).getBooleanExtra(AppConstants.mergeActivityKey, true));
        assertEquals(StudioVideoActivity.class.getName(), click(R.id.btnMyVideo).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/developer?id=" + AppConstants.developerId,
                click(R.id.btnMoreApp).getDataString());
        assertEquals(AboutActivity.class.getName(), click(R.id.btnAbout).getComponent().getClassName());

        // With no items the promo area is hidden.
        open();
        assertEquals(View.GONE, menu.findViewById(R.id.includeMain).getVisibility());
    }

    /** Answers the pending permission request as the user would. */
    private void answer(int result) {
        // The permission request arrives as a started activity. Taking it off the queue here means
        // later checks see only what follows.
        Intent request = shadowOf(menu).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(222, shadowOf(menu).getLastRequestedPermission().requestCode);
        // The names and grant results go under the platform's permission extra keys, so the
        // activity gets them as a normal permission callback.
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutStoragePermissionTheButtonsAsk() throws Exception {
        open();
        // Denying at start-up leaves a dialog showing.
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        menu.findViewById(R.id.btnPhotoVideo).performClick();
        // Granting after a button click starts no screen, but the images folder appears, possibly
        // later, so the loop polls for up to 5 s.
        answer(PackageManager.PERMISSION_GRANTED);
        assertNull(shadowOf(menu).getNextStartedActivity());
        File frames = new File(FileUtils.getImagesPath());
        for (long end = System.currentTimeMillis() + 5000; !frames.isDirectory(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }

        // With a rationale to show, opening the menu shows a dialog first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        open();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the dialog is dismissed, the button starts nothing. The latest dialog's positive
        // button then leads to the request that answer checks.
        menu.findViewById(R.id.btnMyVideo).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        press(DialogInterface.BUTTON_POSITIVE);
        answer(PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void backAsksBeforeLeaving() {
        open();
        menu.onBackPressed();
        // Negative keeps the menu; positive finishes it.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }
}
