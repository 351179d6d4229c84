/*
 * Checks the list of saved videos: clips in the app's saved-videos folder are listed through
 * DeviceMedia newest first, and a tap opens the preview for that file. With no clips, the empty
 * view's create button opens the picker and closes the screen. open() installs the provider,
 * launches the screen and polls until rows appear or the list is hidden.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.DeviceMedia;

@RunWith(RobolectricTestRunner.class)
public class StudioVideoActivityTest {
    /**
     * The saved-videos folder relative to external storage, ending in a slash so file names can be
     * appended.
     */
    private static final String SAVED = "DCIM" + AppConstants.videoMakerFolder + AppConstants.myVideosFolder + "/";
    private StudioVideoActivity activity;
    private RecyclerView list;

    private void open() throws Exception {
        DeviceMedia.install();
        activity = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Up to 200 rounds of a 20 ms sleep and 100 ms of looper time.
        for (int i = 0; i < 200 && list.getChildCount() == 0 && list.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private String duration(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_video_duration)).getText().toString();
    }

    @Test
    public void listsSavedVideosNewestFirstAndATapOpensThePreview() throws Exception {
        // a.mp4 is expected to show 0:02 and gets the older time; b.mp4 shows 0:01 and gets the
        // newer one.
        File older = MergeActivityTest.clip(SAVED + "a.mp4", 2), newer = MergeActivityTest.clip(SAVED + "b.mp4", 1);
        assertTrue(older.setLastModified(1600000000000L) && newer.setLastModified(1700000000000L));
        open();
        assertEquals(2, list.getChildCount());
        // Row 0 is the newer b.mp4 and row 1 the older a.mp4.
        assertEquals("0:01", duration(0));
        assertEquals("0:02", duration(1));
        list.getChildAt(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the tapped file's path under pathNewExtraKey.
        assertEquals(older.getPath(), preview.getStringExtra(AppConstants.pathNewExtraKey));
    }

    @Test
    public void noVideosShowsTheEmptyViewWhoseCreateOpensThePickerAndCloses() throws Exception {
        open();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_action).getVisibility()); // sets no action
        activity.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the picker also finishes this screen.
        assertTrue(activity.isFinishing());
    }
}
