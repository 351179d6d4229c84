/*
 * Drives the arrange grid and the video maker through Robolectric and checks what they produce
 * with ffprobe and ffmpeg. Each picture is a solid JPEG whose colour and height mark which input
 * it came from, so order and scaling can be read back from the exported frames. until is the
 * shared wait: each pass it sleeps, advances the main looper a quarter second and records any
 * progress message shown, until a condition holds. Tests use it to wait for the player to start on
 * a given file or for an activity to be started. probe and luma reduce a video to a short string
 * or a brightness to compare.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.*;
import adapter.ImageGridAdapter;
import app.audio.*;
import com.BelreFen.VideoShow.VideoSlide.music.MusicState;
import com.google.android.material.tabs.TabLayout;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import model.ImageItem;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import testutil.DeviceMedia;
import utils.FileUtils;

/** SortAndEditActivity (the arrange grid) and VideoMakerActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ArrangeAndMakeVideoTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * A sorted set of the distinct progress messages seen by until. It is kept for the whole test,
     * so a test that calls make twice collects the messages of both runs.
     */
    private final Set<String> progress = new TreeSet<>();
    private Activity screen;
    private RecyclerView grid;
    private String slide, merged;
    private ActivityController<VideoMakerActivity> maker;

    /**
     * The JPEG is written at full quality so that a sampled pixel stays close to its colour;
     * comparisons still mask off the low bits.
     */
    private static void picture(String path, int color, int height) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** The arrange screen as the picker opens it, on pictures i: COLORS[i], 40 x 20(i+1). */
    private void arrange(int count) throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), "p" + i + ".jpg");
            picture(f.getPath(), COLORS[i], 20 * (i + 1));
            // The id is the picture's index, which cells shows next to each number, so the
            // position of each picture can be read from the grid.
            items.add(new ImageItem(i, f.getName(), f.getPath()));
        }
        screen = Robolectric.buildActivity(SortAndEditActivity.class,
                new Intent().putParcelableArrayListExtra("ARRAY_IMAGE", items)).setup().get();
        grid = screen.findViewById(R.id.dynamic_grid);
    }

    /** The maker on red 40 x 30 frames, once it plays the slideshow. */
    private void make(int frames, float seconds) throws Exception {
        // These are the two files the maker writes to its temp folder: the slideshow alone and the
        // slideshow merged with music. playing waits on them by path.
        slide = FileUtils.getTempPath() + "/.slide_video_tmp.mp4";
        merged = FileUtils.getTempPath() + "/.temp_video_audio.mp4";
        // Every source reports a 1000 ms duration, so the shadow player has a known length for any
        // file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // createFolder empties the frames folder first, so frames left by an earlier make do not
        // add to the count.
        FileUtils.createFolder(FileUtils.getImagesPath());
        for (int i = 0; i < frames; i++) picture(FileUtils.getImagesPath() + "/." + i + ".jpg", Color.RED, 30);
        // SENT_DURATION is the number of seconds per picture: one frame at 1 s gives a 1.0 s
        // video, and two frames at 1.5 s give 3.0 s.
        maker = Robolectric.buildActivity(VideoMakerActivity.class, new Intent().putExtra("SENT_DURATION", seconds)).setup();
        screen = maker.get();
        playing(slide);
    }

    /** Idles the main looper and its clock (the maker's queue runs every 250 ms); notes the progress. */
    private void until(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // The loop runs at most 1000 passes, and met is assigned in the loop test, so the assert
        // sees the last result even when the limit ends the loop.
        for (int i = 0; i < 1000 && !(met = condition.getAsBoolean()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing ProgressDialog is recorded, and its message is sampled once per pass.
            if (d instanceof ProgressDialog && d.isShowing()) progress.add(shadowOf((ProgressDialog) d).getMessage().toString());
        }
        assertTrue(met);
    }

    private void playing(String path) throws InterruptedException {
        // The expected source is built from a file URI of the path, the form the comparison with
        // the player's source needs.
        DataSource source = DataSource.toDataSource(screen, Uri.fromFile(new File(path)));
        until(() -> {
            // The player is read from the video view's field on every pass, because a new file can
            // bring a new player.
            MediaPlayer mp = ReflectionHelpers.getField(screen.findViewById(R.id.videoView), "player");
            return mp != null && source.equals(shadowOf(mp).getDataSource()) && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED;
        });
    }

    private Intent started(Class<?> type) throws InterruptedException {
        Intent[] next = {null};
        until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** "height,seconds,audio streams" */
    private static String probe(String path) {
        // With csv=p=0 each stream prints one line and the format's duration prints last. The
        // first line is taken as the video stream, and its digits give the height. For example, a
        // video line with 720, one audio line and a duration of 1.0 give "720,1.0,1".
        String[] out = DeviceMedia.run("ffprobe", "-v", "error", "-show_entries", "stream=height,codec_type:format=duration",
                "-of", "csv=p=0", path).trim().split("\n");
        return out[0].replaceAll("\\D", "") + String.format(",%.1f,", Double.parseDouble(out[out.length - 1]))
                + Arrays.stream(out).filter(l -> l.contains("audio")).count();
    }

    /** The mean luma of the first picture's centre. */
    private static double luma(String video) {
        // Without offsets, crop=16:16 takes the centre of the picture. signalstats prints YAVG for
        // the single decoded frame, and the regex keeps only that number.
        return Double.parseDouble(DeviceMedia.run("ffmpeg", "-i", video, "-vf", "crop=16:16,signalstats,metadata=print",
                "-frames:v", "1", "-f", "null", "-").replaceAll("(?s).*YAVG=([\\d.]+).*", "$1"));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int which, String name) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // When a name is given, it is typed into the first child of the dialog's custom view
        // before the button is clicked.
        if (name != null) ((EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(name);
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ImageItem> items() {
        return ((ImageGridAdapter) grid.getAdapter()).getItems();
    }

    private View cell(int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Each cell's number and its picture's id. */
    private String cells() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        // Joins each visible cell's shown number with its item's id. For example, three cells
        // numbered 1 to 3 that hold ids 0, 1 and 2 give "102132".
        for (int i = 0; i < grid.getChildCount(); i++) s.append(text(cell(i, R.id.tv_grid_number))).append(items().get(i).getId());
        return s.toString();
    }

    @Test
    public void arrangesEditsAndAsksBeforeLeaving() throws Exception {
        arrange(1);
        assertEquals("Time(5s)", text(screen.findViewById(R.id.tvTime)));
        arrange(3);
        assertEquals("102132", cells());
        // a drag of the first cell onto the last, as ItemTouchHelper reports it
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(screen, "touchCallback");
        RecyclerView.ViewHolder from = grid.findViewHolderForAdapterPosition(0), to = grid.findViewHolderForAdapterPosition(2);
        // onMove, onMoved and the idle state change are called in the order ItemTouchHelper uses,
        // which ends the drag. Moving the first picture to the last place turns ids 0, 1, 2 into
        // 1, 2, 0 while the numbers stay 1 to 3.
        assertTrue(drag.onMove(grid, from, to));
        drag.onMoved(grid, from, 0, to, 2, 0, 0);
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        assertEquals("112230", cells());

        String before = cells();
        // A swap can leave the order as it was, so it is clicked up to 50 times until the order
        // differs.
        for (int i = 0; i < 50 && cells().equals(before); i++) click(R.id.btnSwap);
        assertNotEquals(before, cells());

        click(R.id.btnTime);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(10, list.getCount());
        // The choice takes effect only when the positive button is pressed; the next test cancels
        // the same pick and keeps the time unchanged.
        list.performItemClick(null, 4, 4);
        press(AlertDialog.BUTTON_POSITIVE, null);
        assertEquals("Time(2s)", text(screen.findViewById(R.id.tvTime)));

        ImageItem second = items().get(1);
        cell(1, R.id.img_grid_item).performClick();
        Intent edit = started(EditPhotoActivity.class);
        assertEquals(second.getPath(), edit.<ImageItem>getParcelableExtra("path_new").getPath());
        ((TextView) cell(1, R.id.tv_grid_number)).setText("");
        ((TextView) cell(2, R.id.tv_grid_number)).setText("");
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertEquals("2" + second.getId() + items().get(2).getId(), cells().substring(2)); // only the edited cell redrawn

        // Deleting the last cell and then the first leaves the edited picture alone, numbered 1. A
        // further delete is refused with a toast, and one item is kept.
        cell(2, R.id.btn_grid_delete).performClick();
        cell(0, R.id.btn_grid_delete).performClick();
        assertEquals("1" + second.getId(), cells());
        cell(0, R.id.btn_grid_delete).performClick();
        assertEquals(1, items().size());
        assertEquals("You can't make video with 0 image!", ShadowToast.getTextOfLatestToast());
        // Back first asks for confirmation; the activity finishes only after the positive button.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextExportsTheGridInOrderThenOpensTheMaker() throws Exception {
        arrange(3);
        ((ImageGridAdapter) grid.getAdapter()).moveItem(2, 0);
        click(R.id.btnTime);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        press(AlertDialog.BUTTON_NEGATIVE, null); // cancelled: still 1 s
        screen.findViewById(R.id.toolbar_action).performClick();
        // The export dialog's counter reads 0/3 while frames are written and 3/3 once the maker
        // has been started.
        View count = ShadowDialog.getLatestDialog().findViewById(R.id.txtPercent);
        assertEquals("0/3", text(count));
        assertEquals(1f, started(VideoMakerActivity.class).getFloatExtra("SENT_DURATION", 0), 0);
        assertEquals("3/3", text(count));
        int[] order = {2, 0, 1};
        for (int i = 0; i < 3; i++) {
            Bitmap b = BitmapFactory.decodeFile(FileUtils.getImagesPath() + "/." + i + ".jpg");
            // Each frame is scaled to the screen width with its aspect ratio kept. Picture i is 40
            // by 20(i+1), so at width W its height is W/2 times (i+1). Colours are compared with
            // the low four bits of each channel masked off to allow for JPEG error.
            assertEquals(AppConstants.screenWidth + "x" + AppConstants.screenWidth / 2 * (order[i] + 1), b.getWidth() + "x" + b.getHeight());
            assertEquals(COLORS[order[i]] & 0xF0F0F0, b.getPixel(5, 5) & 0xF0F0F0);
        }
    }

    @Test
    public void makesTheSlideshowWithProgressAndPlaysIt() throws Exception {
        make(1, 1f);
        // The output is 720 high whatever the 30 px input pictures are; one frame at 1 s gives one
        // second with no audio stream.
        assertEquals("720,1.0,0", probe(slide));
        maker.destroy();
        make(2, 1.5f);
        assertEquals("720,3.0,0", probe(slide));
        // The set holds every message seen during both makes, so at least one of them must show a
        // non-zero encoding percentage.
        assertTrue(progress.toString(), progress.stream().anyMatch(m -> m.matches("Encoding video: [1-9]\\d*%")));
    }

    private String pick(String song, double seconds) throws Exception {
        // Writes a sine MP3 of the given length under Music, starts it in the shared AudioPlayer
        // and applies it. The SongItem's id is the length of the name, and its duration string is
        // the length in milliseconds.
        File f = DeviceMedia.ffmpeg("Music/" + song + ".mp3", "-f", "lavfi", "-i", "sine=d=" + seconds);
        DeviceMedia.install();
        MusicState.playlist.clear(); // no other test's songs to play on to
        assertTrue(AudioPlayer.getInstance().playItem(new SongItem(song.length(), song, song + " Band", song + ".mp3",
                f.getPath(), "" + (long) (seconds * 1000))));
        apply();
        return f.getPath();
    }

    /** Opens the music picker and applies the player's current song. */
    private void apply() {
        click(R.id.rlAddMusic);
        // The music picker is started for a result. Returning RESULT_OK with an empty intent makes
        // the maker take the player's current song.
        Intent music = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MusicActivity.class.getName(), music.getComponent().getClassName());
        shadowOf(screen).receiveResult(music, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void addsRepeatedOrCutMusicAndDeletesIt() throws Exception {
        make(1, 1f);
        // The 0.4 s song is shorter than the 1 s video, so it is listed three times in in.txt for
        // ffmpeg's concat. Three times 0.4 s is 1.2 s, which covers the video.
        String line = "file '" + pick("Short", 0.4) + "'\n";
        playing(merged);
        assertEquals(line + line + line, new String(Files.readAllBytes(new File(FileUtils.getTempPath(), "in.txt").toPath())));
        // The merged file keeps the video's 1.0 s and gains one audio stream.
        assertEquals("720,1.0,1", probe(merged));
        assertEquals("Short/Short Band", text(screen.findViewById(R.id.txt_playesongname)) + "/"
                + text(screen.findViewById(R.id.txt_songartistname)));
        click(R.id.btnDeleteMusic);
        playing(slide);
        assertEquals("", text(screen.findViewById(R.id.txt_playesongname)));
        apply(); // the picker still holds the short song: applied again, it repeats the song's own file
        playing(merged);
        assertEquals("720,1.0,1", probe(merged));
        click(R.id.btnDeleteMusic);
        // A 2 s song over a 1 s video is cut, so the merged length stays 1.0 s.
        String song = pick("Long", 2);
        playing(merged);
        assertEquals("720,1.0,1", probe(merged));
        assertEquals("Long Band", text(screen.findViewById(R.id.txt_songartistname)));
        click(R.id.btnDeleteMusic);
        // playItem accepts a song whose length string is null; the merge must still give one
        // second with audio.
        assertTrue(AudioPlayer.getInstance().playItem(new SongItem(9, "Unknown", "", "u.mp3", song, null))); // no length known
        apply();
        playing(merged);
        assertEquals("720,1.0,1", probe(merged));
    }

    /** Taps a picture of the row; gives what lies over the player. */
    private Object tap(int row, int item) {
        RecyclerView list = screen.findViewById(row);
        // The row must show three pictures. Child 1 of the video view is the overlay image that
        // gets returned.
        assertEquals(3, list.getChildCount());
        list.getChildAt(item).performClick();
        return ((ImageView) ((ViewGroup) screen.findViewById(R.id.videoView)).getChildAt(1)).getDrawable();
    }

    @Test
    public void framesAndEffectsGoOverThePlayer() throws Exception {
        make(1, 1f);
        assertEquals(View.GONE, screen.findViewById(R.id.tvCheckData).getVisibility());
        // Picking frame 1 puts a bitmap over the player and writes frame_1.png into the frames
        // folder.
        assertTrue(tap(R.id.recycler_frame_video, 1) instanceof BitmapDrawable);
        assertTrue(new File(FileUtils.folder(AppConstants.framesFolder), "frame_1.png").exists());
        ((TabLayout) screen.findViewById(R.id.tabsToolsMenu)).getTabAt(2).select();
        View effects = screen.findViewById(R.id.appBarEffect);
        assertSame(effects, ((ViewGroup) effects.getParent()).getChildAt(3));
        tap(R.id.recycler_filter_video, 2);
        // Effect 0 is the first entry of the effects list, and it leaves no bitmap drawable over
        // the player.
        assertFalse(tap(R.id.recycler_filter_video, 0) instanceof BitmapDrawable);
        // Changing the overlays leaves the plain slideshow playing.
        playing(slide);
        screen.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savesUnderAFreeNameWithOrWithoutTheBorder() throws Exception {
        make(1, 1f);
        screen.onBackPressed();
        press(AlertDialog.BUTTON_NEUTRAL, null);
        // An empty name makes the save fall back to the app name without spaces, followed by a
        // number.
        press(AlertDialog.BUTTON_POSITIVE, "");
        String plain = started(PreviewVideoActivity.class).getStringExtra("path_new"), out = FileUtils.getOutputPath() + "/";
        assertTrue(plain, plain.matches(out + screen.getString(R.string.app_name).replace(" ", "") + "\\d+\\.mp4"));
        // With no overlay the saved file has exactly the slideshow's size.
        assertEquals(new File(slide).length(), new File(plain).length());

        // An existing taken.mp4 makes "tak en" clash once its spaces are removed. The save is
        // refused with a toast, and a new name dialog opens.
        new File(out + "taken.mp4").createNewFile();
        tap(R.id.recycler_frame_video, 1);
        click(R.id.toolbar_action);
        Dialog first = ShadowDialog.getLatestDialog();
        press(AlertDialog.BUTTON_POSITIVE, "tak en");
        assertEquals(screen.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        press(AlertDialog.BUTTON_POSITIVE, "my clip");
        assertEquals(out + "myclip.mp4", started(PreviewVideoActivity.class).getStringExtra("path_new"));
        // With a frame applied the video is encoded again, and it is still 720 high and 1 s long.
        assertEquals("720,1.0,0", probe(out + "myclip.mp4"));
        assertTrue(luma(out + "myclip.mp4") > luma(slide) + 50); // the frame's amber centre over the red picture
        screen.onBackPressed();
        // After a save, the same neutral button on back ends with the activity finishing instead
        // of opening a name dialog.
        press(AlertDialog.BUTTON_NEUTRAL, null);
        assertTrue(screen.isFinishing());
    }
}
