/*
 * Checks the join and cut screen using real clips made with ffmpeg, and measures the saved result
 * with ffprobe. open passes the clips as VideoItems with a flag: true to join, false to cut.
 * setTimes moves the trim bars. save presses the action, waits for the preview screen and reads
 * the output's length.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import media.VideoItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.DeviceMedia;
import utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {
    private MergeActivity activity;

    /** A clip of the given seconds with picture and sound, under external storage. */
    static File clip(String path, int seconds) {
        // There are two lavfi inputs, a 64 by 48 test picture at 10 frames per second and a sine
        // tone, both of the given length. -shortest ends at the shorter stream.
        return DeviceMedia.ffmpeg(path, "-f", "lavfi", "-i", "testsrc=d=" + seconds + ":s=64x48:r=10",
                "-f", "lavfi", "-i", "sine=d=" + seconds, "-shortest");
    }

    private RecyclerView open(boolean join, File... files) {
        DeviceMedia.install();
        ArrayList<VideoItem> list = new ArrayList<>();
        for (File file : files) {
            VideoItem video = new VideoItem();
            video.setPath(file.getPath());
            list.add(video);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(AppConstants.mergeActivityKey, join)
                .putParcelableArrayListExtra(AppConstants.pathListMergeExtraKey, list);
        activity = Robolectric.buildActivity(MergeActivity.class, intent).setup().get();
        return activity.findViewById(R.id.recycler_merge);
    }

    private void idle() {
        // Advances the main looper's clock by 300 ms, running delayed work as well as pending
        // work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void setTimes(int startMs, int endMs) {
        ((SeekBar) activity.findViewById(R.id.sb_end_merge)).setProgress(endMs);
        ((SeekBar) activity.findViewById(R.id.sb_start_merge)).setProgress(startMs);
    }

    /** Saves, waits for the preview to open and returns the saved video's length in seconds. */
    private double save() throws Exception {
        activity.findViewById(R.id.toolbar_action).performClick();
        Intent preview = null;
        // Polls up to 300 rounds of 100 ms, about 30 s, idling the looper each round so the save
        // can finish.
        for (int i = 0; i < 300 && preview == null; i++) {
            Thread.sleep(100);
            idle();
            preview = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        File out = new File(preview.getStringExtra(AppConstants.pathNewExtraKey));
        // The output must be directly in the app's output folder.
        assertEquals(new File(FileUtils.getOutputPath()), out.getParentFile());
        return Double.parseDouble(DeviceMedia.run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", out.getPath()).trim());
    }

    @Test
    public void joinListsMarksAndJoinsTheTrimmedClips() throws Exception {
        RecyclerView rows = open(true, clip("DCIM/a.mp4", 2), clip("DCIM/b.mp4", 3));
        assertEquals(2, rows.getChildCount());
        // Positions count from 1, and durations read as minutes and seconds.
        String[] texts = {"1", "0:02", "2", "0:03"};
        for (int i = 0; i < 2; i++) {
            assertEquals(texts[2 * i], text(rows.getChildAt(i), R.id.tv_pos));
            assertEquals(texts[2 * i + 1], text(rows.getChildAt(i), R.id.tv_duration_merge));
        }
        rows.getChildAt(1).performClick();
        idle();
        // After the second row is tapped, the marker shows on the first row and not on the second.
        int[] marker = {View.VISIBLE, View.GONE};
        for (int i = 0; i < 2; i++) {
            assertEquals(marker[i], rows.getChildAt(i).findViewById(R.id.iv_marker_image_merge).getVisibility());
        }
        setTimes(1000, 3000);
        assertEquals("0:01", text(activity.getWindow().getDecorView(), R.id.tv_start_merge));
        // Trimming to 1000 to 3000 ms leaves the join one second under the clips' 2 + 3 s, within
        // 0.3 s.
        assertEquals(4.0, save(), 0.3);
    }

    @Test
    public void cutKeepsTheChosenPart() throws Exception {
        open(false, clip("DCIM/c.mp4", 3));
        setTimes(1000, 2000);
        SeekBar start = activity.findViewById(R.id.sb_start_merge);
        // Asking for 2500 ms while the end is at 2000 leaves the start at 2000.
        start.setProgress(2500); // past the end: stops there
        assertEquals(2000, start.getProgress());
        start.setProgress(1000);
        // 1000 to 2000 ms of the 3 s clip gives 1 s.
        assertEquals(1.0, save(), 0.3);
    }
}
