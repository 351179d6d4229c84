/*
 * Drives the image picker end to end against image files written to external storage and listed
 * through DeviceMedia. setUp writes the Camera and Trip albums and installs the media provider. It
 * then builds the activity and waits for the album grid to hold two cells, so every test starts
 * from the album list. Helpers tap cells with the main looper idled around each click, and
 * picked() checks the activity's selection against the strip adapter and the title. The tests
 * cover album navigation and back, the selection rules and limits, and Done copying the picks
 * upright before SortAndEdit opens.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.AlbumListAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import model.ImageItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import testutil.DeviceMedia;
import utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {
    private PickImageActivity activity;
    /**
     * grid holds the album cells and, once an album is open, that album's images; strip is the row
     * of selected thumbnails.
     */
    private RecyclerView grid, strip;
    /**
     * Paths of the two decodable Camera images, compared with selections and with the copies Done
     * hands on.
     */
    private String a, b;

    /** Camera holds a (4x2 tagged rotate-90, newest), b (6x4), an empty file and one no decoder reads; Trip holds c. */
    @Before
    public void setUp() throws Exception {
        // One base time fixes the modified-time order: a newest, then b, empty and corrupt, with c
        // oldest, 10 to 30 seconds apart.
        long now = System.currentTimeMillis();
        a = jpg("DCIM/Camera/a.jpg", 4, 2, now);
        ExifInterface exif = new ExifInterface(a);
        // Rotate-90 means the 4x2 picture is 2 wide and 4 high once turned upright, which the Done
        // test checks.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // Saving the EXIF tag rewrites the file and moves its modified time, so the time is set
        // again to keep a the newest.
        new File(a).setLastModified(now);
        b = jpg("DCIM/Camera/b.jpg", 6, 4, now - 10000);
        // A zero-length file with an image extension, so the provider lists it but there is
        // nothing to decode.
        File empty = new File(new File(a).getParent(), "empty.jpg");
        empty.createNewFile();
        empty.setLastModified(now - 20000);
        File corrupt = new File(empty.getParent(), "corrupt.jpg");
        Files.write(corrupt.toPath(), new byte[64]);
        // With the earliest Camera time, corrupt.jpg is expected as the fourth and last Camera
        // cell.
        corrupt.setLastModified(now - 25000);
        jpg("Pictures/Trip/c.jpg", 2, 2, now - 30000);
        // Installed after every file exists, so the first scan registers them all with the media
        // shadows.
        DeviceMedia.install();
        activity = Robolectric.buildActivity(PickImageActivity.class).setup().get();
        grid = activity.findViewById(R.id.recyclerView);
        strip = activity.findViewById(R.id.rc_selected_photos);
        await(() -> grid.getChildCount() == 2);
    }

    /**
     * Writes a blank JPEG of that size at quality 90, creating parent folders, stamps its modified
     * time and returns its path.
     */
    private static String jpg(String path, int width, int height, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file.getPath();
    }

    /**
     * Polls for up to about 10 seconds of wall time, sleeping 20 ms and running due main-looper
     * tasks each round so posted results arrive, then fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a cell, or the child with that id inside it when id is not 0; idling first lets
     * pending layout finish so getChildAt sees current cells, and idling after runs the click's
     * posted work.
     */
    private void tap(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View cell = list.getChildAt(row);
        (id == 0 ? cell : cell.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens Camera and expects its four files as cells: a, b, empty and corrupt.
     */
    private void openCamera() {
        tap(grid, 0, 0);
        assertEquals(4, grid.getChildCount());
    }

    private boolean marked(int row) {
        return grid.getChildAt(row).findViewById(R.id.v_pick_mark).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the selected paths in selection order after asserting that the strip count matches
     * and the title reads, for two picks, "Selected 2 image(s)".
     */
    private List<String> picked() {
        List<String> paths = new ArrayList<>();
        for (ImageItem image : activity.selectedImages) paths.add(image.getPath());
        assertEquals(paths.size(), strip.getAdapter().getItemCount());
        assertEquals("Selected " + paths.size() + " image(s)", ((TextView) activity.findViewById(R.id.tv_selected_title)).getText().toString());
        return paths;
    }

    @Test
    public void albumsOpenAndBackReturnsThenLeaves() {
        assertEquals("Camera", text(grid.getChildAt(0), R.id.tv_album_name));
        assertEquals("Trip", text(grid.getChildAt(1), R.id.tv_album_name));
        tap(grid, 1, 0);
        assertEquals(1, grid.getChildCount());
        // The toolbar names the open album with a ../ prefix.
        assertEquals("../Trip", text(activity.findViewById(R.id.mMainToolbar), R.id.toolbar_title_text));

        // The first back returns to the album list, and only the second back finishes the
        // activity.
        activity.findViewById(R.id.toolbar_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getAdapter() instanceof AlbumListAdapter);
        assertEquals(2, grid.getChildCount());
        assertEquals("Pick photos", text(activity.findViewById(R.id.mMainToolbar), R.id.toolbar_title_text));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapsFillTheStripWithinTheRules() {
        openCamera();
        // Row 1 is b and row 0 is a, so the expected order b, a is tap order, not grid order.
        tap(grid, 1, 0);
        tap(grid, 0, 0);
        assertEquals(List.of(b, a), picked());
        assertTrue(marked(0) && marked(1));

        // Row 2 is empty.jpg, so picking it is refused with a toast and the selection stays at
        // two.
        tap(grid, 2, 0);
        assertEquals(activity.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        assertEquals(2, picked().size());
        assertFalse(marked(2));

        // Deleting the first strip thumbnail removes b; its grid mark clears while a's stays.
        tap(strip, 0, R.id.iv_thumb_delete);
        assertEquals(List.of(a), picked());
        assertFalse(marked(1));
        assertTrue(marked(0));

        // addSelection takes the same image again and again, filling the selection to 50 without
        // taps.
        while (activity.imageAdapter.getSelectedCount() < 50) {
            activity.imageAdapter.addSelection(activity.imageAdapter.getImage(0));
        }
        // At 50 a tap on b is refused with a toast and the count stays 50.
        tap(grid, 1, 0);
        assertEquals("You can pick at most 50 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(50, activity.selectedImages.size());

        activity.findViewById(R.id.btn_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), picked());
        assertFalse(marked(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selected_photos_empty).getVisibility());
    }

    @Test
    public void doneCopiesUprightAndOpensSortAndEdit() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no picture from a file it can't read
        // With nothing picked, Done shows the minimum-count toast and starts nothing.
        activity.findViewById(R.id.toolbar_action).performClick();
        assertEquals(activity.getString(R.string.strMinPhotoCount), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        openCamera();
        tap(grid, 1, 0);
        tap(grid, 0, 0);
        tap(grid, 3, 0); // skipped when copying
        for (int round = 0; round < 2; round++) { // the second as after coming back from SortAndEdit
            activity.findViewById(R.id.toolbar_action).performClick();
            // The SortAndEdit intent is not started at once, so it is polled for.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SortAndEditActivity.class.getName(), intent.getComponent().getClassName());
            List<ImageItem> items = intent.getParcelableArrayListExtra("ARRAY_IMAGE");
            assertEquals(2, items.size());
            // Expected upright sizes: b stays 6x4, and a's 4x2 pixels turned by the rotate-90 tag
            // become 2x4.
            int[][] sizes = {{6, 4}, {2, 4}};
            for (int i = 0; i < 2; i++) {
                // Copies are named by position as hidden files .0.jpg and .1.jpg in the image
                // folder; the second round expects the same names again.
                String copy = FileUtils.getImageFolder() + "/." + i + ".jpg";
                assertEquals(copy, items.get(i).getPath());
                Bitmap bitmap = BitmapFactory.decodeFile(copy);
                assertArrayEquals(sizes[i], new int[]{bitmap.getWidth(), bitmap.getHeight()});
            }
        }
        assertTrue(new File(b).exists() && new File(a).exists());
    }
}
