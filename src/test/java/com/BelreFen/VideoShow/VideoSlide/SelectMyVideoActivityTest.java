/*
 * Checks the video chooser in its two modes, joining several clips or cutting one, against clips
 * under external storage listed through DeviceMedia. open() writes the clips when asked, installs
 * the provider, launches with the join flag in the intent and waits for the grid to fill or hide.
 * tap() and next() return the activity they started, so null means the screen stayed put.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import media.VideoItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import testutil.DeviceMedia;

@RunWith(RobolectricTestRunner.class)
public class SelectMyVideoActivityTest {
    private SelectMyVideoActivity activity;
    private GridView grid;
    private File older, newer;

    /** Two clips, the one made first being the newer, then the screen once it has loaded. */
    private void open(boolean join, boolean videos) throws Exception {
        if (videos) {
            // a.mp4 is expected to show 0:02 and b.mp4 0:01, so the durations tell the rows apart.
            newer = MergeActivityTest.clip("DCIM/a.mp4", 2);
            older = MergeActivityTest.clip("Movies/b.mp4", 1);
            // The hand-set times make a.mp4 newer although it was written first; both calls must
            // succeed.
            assertTrue(older.setLastModified(1600000000000L) && newer.setLastModified(1700000000000L));
            Files.write(new File(older.getParentFile(), "broken.mp4").toPath(), new byte[64]); // no duration: skipped
        }
        DeviceMedia.install();
        // The boolean extra picks the mode: true joins clips, false cuts one.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(AppConstants.mergeActivityKey, join);
        activity = Robolectric.buildActivity(SelectMyVideoActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.gridViewVideo);
        // Up to 200 rounds of a 20 ms sleep and 150 ms of looper time, until cells appear or the
        // grid is hidden as in the empty case.
        for (int i = 0; i < 200 && grid.getChildCount() == 0 && grid.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }

    private Intent tap(int position) {
        // Clicks the item at that position, using the position as its id too.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent next() {
        // The Next action must be visible; cut mode hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_action).getVisibility());
        activity.findViewById(R.id.toolbar_action).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the VideoItem list handed to MergeActivity and keeps the paths in order.
     */
    private static List<String> paths(Intent intent) {
        List<String> paths = new ArrayList<>();
        for (VideoItem video : intent.<VideoItem>getParcelableArrayListExtra(AppConstants.pathListMergeExtraKey)) {
            paths.add(video.getPath());
        }
        return paths;
    }

    @Test
    public void joinModeShowsNewestFirstAndCollectsUpToSeven() throws Exception {
        open(true, true);
        assertEquals(2, grid.getChildCount());
        // Newest first: row 0 is a.mp4 at 2 s, row 1 is b.mp4 at 1 s.
        assertEquals("0:02", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_video_duration)).getText().toString());
        assertEquals("0:01", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_video_duration)).getText().toString());
        // With nothing chosen, Next starts nothing and shows the minimum toast.
        assertNull(next());
        assertEquals(activity.getString(R.string.min_video_merge), ShadowToast.getTextOfLatestToast());

        // Two taps on a.mp4 and five on b.mp4; the same clip may be chosen again, and no tap
        // starts an activity in join mode.
        for (int i = 0; i < 7; i++) {
            assertNull(tap(i < 2 ? 0 : 1));
        }
        RecyclerView strip = activity.findViewById(R.id.recycler_video_select);
        assertEquals(7, strip.getAdapter().getItemCount());
        // An eighth tap is refused with the maximum toast, and the strip stays at seven.
        tap(0);
        assertEquals(activity.getString(R.string.max_video_merge), ShadowToast.getTextOfLatestToast());
        assertEquals(7, strip.getAdapter().getItemCount());

        Intent merge = next();
        assertEquals(MergeActivity.class.getName(), merge.getComponent().getClassName());
        assertTrue(merge.getBooleanExtra(AppConstants.mergeActivityKey, false));
        // The expected order is tap order: newer twice, then older five times.
        List<String> expected = new ArrayList<>(List.of(newer.getPath(), newer.getPath()));
        while (expected.size() < 7) expected.add(older.getPath());
        assertEquals(expected, paths(merge));
    }

    @Test
    public void cutModeOpensTheTappedVideo() throws Exception {
        open(false, true);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_action).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
        // A single tap on row 1 opens MergeActivity at once with only that clip and the join flag
        // false.
        Intent merge = tap(1);
        assertEquals(MergeActivity.class.getName(), merge.getComponent().getClassName());
        assertFalse(merge.getBooleanExtra(AppConstants.mergeActivityKey, true));
        assertEquals(List.of(older.getPath()), paths(merge));
    }

    @Test
    public void noVideosShowsTheEmptyViewWhoseCreateOpensThePicker() throws Exception {
        open(true, false);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_video).getVisibility());
        // Create on the empty view opens the image picker.
        activity.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
