/*
 * Drives the photo editing screen under Robolectric with native graphics on a 360 by 640 dp
 * screen. Each test opens the screen on a generated PNG and checks one area of the editor: the
 * picture and its blurred background, colour and pattern backgrounds, stickers and text, the fit,
 * fill, turn and flip tools, or saving. open and opened store the activity in a shared field that
 * every view helper reads, so the helpers work only after a screen is open. Clicks and touches are
 * followed by idling the main looper so posted work runs before the assertions. Work that finishes
 * later is awaited with waitFor.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.edit.CropperView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditPhotoActivityTest {
    /**
     * These are the colours the pickers are expected to give: index 5 for the background and index
     * 4 for text. They are always compared with near rather than exactly.
     */
    private static final int BLUE = 0xFF2196F3, GREEN = 0xFF4CAF50;
    /**
     * Set by open and read by every view helper; each call to open replaces it.
     */
    private EditPhotoActivity activity;

    @Before
    public void makeAppFolder() {
        // the app's private folder, which a device has and the screen copies pictures through
        new File("/data/data/com.BelreFen.VideoShow.VideoSlide").mkdirs();
    }

    /** A picture file; the left half black and the right half white unless a colour is given. */
    private static String picture(int w, int h, Integer color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // With no colour, columns below w / 2 are black. For w = 200 that is x 0 to 99, so
                // x = 150 is white.
                b.setPixel(x, y, color != null ? color : x < w / 2 ? Color.BLACK : Color.WHITE);
            }
        }
        // The top left pixel is marked so the turn and flip checks can follow where that corner
        // goes.
        b.setPixel(0, 0, color != null ? color : Color.GREEN);
        // The name depends only on the width, so a second picture of the same width overwrites the
        // first.
        File f = new File(Environment.getExternalStorageDirectory(), "pic" + w + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private EditPhotoActivity open(String path) {
        Intent intent = new Intent().putExtra(AppConstants.pathNewExtraKey, new ImageItem(1, "pic", path));
        // setup runs the activity up to resumed, so the views exist on return but the picture may
        // not be loaded yet.
        activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds: the assertion below fails once the clock passes this
        // deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs whatever the screen has posted to the main thread
            // since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private ImageView cropImage() {
        // The crop view wraps the image view that actually holds the picture.
        return ((CropperView) activity.findViewById(R.id.image_crop)).getmImageView();
    }

    private EditPhotoActivity opened(String path) throws Exception {
        open(path);
        // Loading is not finished when setup returns, so this waits until the crop image has a
        // drawable.
        waitFor(() -> cropImage().getDrawable() != null);
        return activity;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap render(View view) {
        // Draws the view as laid out, so the result includes backgrounds and children. shown, by
        // contrast, returns only the bitmap set on an ImageView.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private void tab(int tabsId, int index) {
        ((TabLayout) activity.findViewById(tabsId)).getTabAt(index).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int viewId, float x, float y) {
        View v = activity.findViewById(viewId);
        // Both events share the down time t; the up comes 50 ms later at the same point.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapColor(int pickerId, int index) {
        View picker = activity.findViewById(pickerId);
        // Treats the picker as seven equal cells and taps the centre of one. Index 5 lands at 5.5
        // / 7 of the width, about 283 on a 360 pixel picker.
        tap(pickerId, picker.getWidth() * (index + 0.5f) / 7, picker.getHeight() / 2f);
    }

    /** The difference of the middle row's two ends' red: large for a sharp black/white picture. */
    private static int contrast(Bitmap b) {
        // Black against white gives 255, and blurring pulls both ends toward grey. The tests read
        // below 40 as blurred and above 200 as sharp.
        return Math.abs(Color.red(b.getPixel(0, b.getHeight() / 2)) - Color.red(b.getPixel(b.getWidth() - 1, b.getHeight() / 2)));
    }

    private static boolean near(int a, int b) {
        // Sums the red, green and blue distances and ignores alpha, so small shifts from scaling
        // or compression still match.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    @Test
    public void showsThePictureAndABlurredCopy_closesOnAnUnreadablePath() throws Exception {
        // The 200 by 100 picture is shown at its own width, and x = 150 lies in the white right
        // half.
        opened(picture(200, 100, null));
        assertEquals(200, shown(cropImage()).getWidth());
        assertEquals(Color.WHITE, shown(cropImage()).getPixel(150, 50));
        Bitmap blurred = shown(activity.findViewById(R.id.image_blur));
        assertEquals(10, blurred.getWidth()); // centre square, shrunk by 10
        assertTrue(contrast(blurred) < 40);

        // A path that cannot be read makes the screen finish itself.
        open("/missing/none.jpg");
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void blurColorAndPatternChangeTheBackground() throws Exception {
        opened(picture(200, 100, null));
        View seek = activity.findViewById(R.id.seekbarBlur);
        ImageView background = activity.findViewById(R.id.image_blur);
        // Tapping at the full width sets the blur bar to its maximum.
        tap(R.id.seekbarBlur, seek.getWidth(), seek.getHeight() / 2f);
        assertEquals("Blur: 100%", ((TextView) activity.findViewById(R.id.tvBlur)).getText().toString());
        assertTrue(contrast(shown(background)) < 40);
        // At zero blur the 100 pixel centre square is shrunk only to 50, which keeps the black and
        // white ends apart.
        tap(R.id.seekbarBlur, 0, seek.getHeight() / 2f);
        assertEquals(50, shown(background).getWidth());
        assertTrue(contrast(shown(background)) > 200);

        // Colour 5 from this tab's picker must show blue around the picture.
        tab(R.id.tabsToolsMenu, 2);
        tapColor(R.id.lineColorPick, 5);
        assertTrue(near(BLUE, render(background).getPixel(180, 180)));

        // Picking the second pattern replaces the blurred bitmap with one 360 pixels wide.
        tab(R.id.tabsToolsMenu, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appBarPatternItem).getVisibility());
        tab(R.id.tabsPattern, 1);
        RecyclerView patterns = activity.findViewById(R.id.recycler_pattern);
        patterns.getChildAt(1).performClick();
        assertEquals(360, shown(background).getWidth());
        assertTrue(near(0xFF8BC34A, render(background).getPixel(12, 12))); // tiles, second pattern
    }

    @Test
    public void stickersAndTextGoOnTop() throws Exception {
        opened(picture(200, 100, null));
        ViewGroup stickers = activity.findViewById(R.id.rlMainSticker);
        tab(R.id.tabsToolsMenu, 3);
        tab(R.id.tabsSticker, 1);
        GridView grid = activity.findViewById(R.id.gridSticker);
        // performItemClick calls the grid's item listener directly with position 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a sticker closes the sticker panel and adds one view to the layer over the
        // picture.
        assertEquals(View.GONE, activity.findViewById(R.id.viewSticker).getVisibility());
        assertEquals(1, stickers.getChildCount());
        assertTrue(near(0xFF9C27B0, render(stickers).getPixel(180, 180))); // love, second sticker
        tap(R.id.rlMainSticker, 90, 90); // delete handle: top left of the half-width picture
        assertEquals(0, stickers.getChildCount());

        tab(R.id.tabsToolsMenu, 4);
        ViewGroup samples = activity.findViewById(R.id.llListText);
        samples.getChildAt(0).performClick();
        EditText text = activity.findViewById(R.id.edtMain);
        assertEquals("#PixelForge", text.getText().toString());
        Object before = text.getTypeface();
        activity.findViewById(R.id.imgSetFont).performClick();
        ((ViewGroup) activity.findViewById(R.id.llListFont)).getChildAt(1).findViewById(R.id.txt_name).performClick();
        // Choosing the second font must give the box a different Typeface object.
        assertNotSame(before, text.getTypeface());
        activity.findViewById(R.id.imgSetColor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapColor(R.id.lineColorPickText, 4);
        activity.findViewById(R.id.imgSetFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing closes the text panel and adds the text as one view to the same layer. The
        // count is back to 1 because the sticker was deleted above.
        assertEquals(View.GONE, activity.findViewById(R.id.viewText).getVisibility());
        assertEquals(1, stickers.getChildCount());
        Bitmap drawn = render(stickers);
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // Anti-aliased text has few exact pixels, so any pixel near green passes.
        assertTrue("the text in its colour", IntStream.of(pixels).anyMatch(p -> near(p, GREEN)));

        tab(R.id.tabsToolsMenu, 4);
        // Finishing with empty text adds nothing and keeps the text panel open.
        text.setText("");
        activity.findViewById(R.id.imgSetFinish).performClick();
        assertEquals(1, stickers.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewText).getVisibility());
    }

    private RectF placed() {
        // Maps the drawable's bounds through the image matrix to give where the picture lies in
        // view pixels.
        RectF r = new RectF(0, 0, cropImage().getDrawable().getIntrinsicWidth(), cropImage().getDrawable().getIntrinsicHeight());
        cropImage().getImageMatrix().mapRect(r);
        return r;
    }

    private void assertCorner(int x, int y) {
        assertTrue(near(Color.GREEN, shown(cropImage()).getPixel(x, y)));
    }

    @Test
    public void toolsFitFillTurnAndFlip() throws Exception {
        // The 4 by 2 picture sits in the 360 pixel square. Tab 0 scales it by 180 so the height
        // fills 360 and the width runs to 720. Tab 1 scales it by 90 so the width fits 360 and the
        // height is 180.
        opened(picture(4, 2, null));
        tab(R.id.tabsToolsMenu, 5);
        tab(R.id.tabsTools, 0);
        assertEquals(360, placed().height(), 0.5);
        assertEquals(720, placed().width(), 0.5);
        tab(R.id.tabsTools, 1);
        assertEquals(360, placed().width(), 0.5);
        assertEquals(180, placed().height(), 0.5);
        // Tab 2 makes the picture 2 by 4 and moves the corner from (0, 0) to (0, 3), a quarter
        // turn counterclockwise.
        tab(R.id.tabsTools, 2);
        assertEquals(2, shown(cropImage()).getWidth());
        assertEquals(4, shown(cropImage()).getHeight());
        assertCorner(0, 3);
        // After tab 3 the corner is back at (0, 0), and the next check reads x = 3, so the picture
        // is 4 wide again.
        tab(R.id.tabsTools, 3);
        assertCorner(0, 0);
        // Tab 4 mirrors left to right, moving the corner to (3, 0); tab 5 mirrors top to bottom,
        // moving it to (3, 1).
        tab(R.id.tabsTools, 4);
        assertCorner(3, 0);
        tab(R.id.tabsTools, 5);
        assertCorner(3, 1);
    }

    @Test
    public void saveWritesTheSquareAndBackCancels() throws Exception {
        for (int mode = 1; mode <= 2; mode++) { // 1: through the interstitial (none loads), 2: straight
            String path = picture(40, 20, Color.RED);
            opened(path);
            // saveMode is private, so reflection sets it to choose the save path.
            ReflectionHelpers.setField(activity, "saveMode", mode);
            tab(R.id.tabsToolsMenu, 2);
            tapColor(R.id.lineColorPick, 5);
            activity.findViewById(R.id.toolbar_action).performClick();
            waitFor(() -> activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The save overwrites the opened file with a 360 pixel square.
            Bitmap saved = BitmapFactory.decodeFile(path);
            assertEquals(360, saved.getWidth());
            assertEquals(360, saved.getHeight());
            // The 40 by 20 picture, fitted to 360 wide, is 180 tall and centred over rows 90 to
            // 270. So the centre is red and row 20 shows the blue background.
            assertTrue(near(saved.getPixel(180, 180), Color.RED));
            assertTrue(near(saved.getPixel(180, 20), BLUE));
        }

        opened(picture(40, 20, Color.RED));
        // Back finishes at once with a cancelled result.
        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
