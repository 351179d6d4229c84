/*
 * Clicks each of AboutActivity's buttons in turn and reads the intent that each click starts: a
 * chooser wrapping a send of the store link, the web page over http, and the market page for the
 * package. Finally it clicks every image button in the toolbar and expects the activity to be
 * finishing.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void sharesOpensTheWebAndTheStoreAndGoesBack() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        String pkg = activity.getPackageName();

        activity.findViewById(R.id.btnShare).performClick();
        // getNextStartedActivity takes intents off a queue, so each check reads the intent started
        // by the click just before it.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConstants.playStorePrefix + pkg, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.button2).performClick();
        assertEquals("http://" + AppConstants.webPageUrl, shadow.getNextStartedActivity().getDataString());

        activity.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=" + pkg, shadow.getNextStartedActivity().getDataString());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is found as any ImageButton child of the toolbar, not by an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
