/*
 * Checks the song picker screen against real audio files made with ffmpeg, recording each
 * MediaPlayer the screen creates so its state can be read. The shared AudioPlayer and the static
 * MusicState outlive a test, so setUp clears them before building the screen. Taps on list rows
 * and the bottom bar drive playback. The tests then read the current song, the player's stopped
 * flag and the state of the newest MediaPlayer.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.audio.AudioPlayer;
import app.audio.SongItem;
import com.BelreFen.VideoShow.VideoSlide.music.MusicState;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import testutil.DeviceMedia;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * This is one shared instance, the same object the screen plays through.
     */
    private final AudioPlayer player = AudioPlayer.getInstance();
    private ActivityController<MusicActivity> controller;
    private ListView list;

    /** Clears the player and records the media players made, then lists songs of 3 s, 2 s and a broken one. */
    @Before
    public void setUp() throws Exception {
        player.stop(true, false);
        // Static song and playlist state left by an earlier test would otherwise carry into this
        // one.
        MusicState.currentSong = null;
        MusicState.playlist.clear();
        // Each MediaPlayer made from here on is added in creation order, so last reads the newest.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        DeviceMedia.ffmpeg("Music/b.mp3", "-f", "lavfi", "-i", "sine=d=2", "-metadata", "title=Beta",
                "-metadata", "artist=Bob");
        DeviceMedia.ffmpeg("Music/a.mp3", "-f", "lavfi", "-i", "sine=d=3", "-metadata", "title=Alpha",
                "-metadata", "artist=Ann");
        // -f s8 writes raw signed 8-bit samples under an .mp3 name, giving a file without title or
        // artist tags.
        DeviceMedia.ffmpeg("Music/broken.mp3", "-f", "lavfi", "-i", "sine=d=1", "-f", "s8");
        DeviceMedia.install();
        controller = Robolectric.buildActivity(MusicActivity.class).setup();
        list = controller.get().findViewById(R.id.recycler_allSongs);
        long end = System.currentTimeMillis() + 10000;
        // Songs are listed only after further looper turns, so this waits up to 10 s for three
        // rows. If the list stays shorter, the tests fail on their own checks.
        while (list.getChildCount() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int row, int id) {
        // A negative row reads the view from the activity itself, such as the bottom bar's labels.
        TextView view = row < 0 ? controller.get().findViewById(id) : list.getChildAt(row).findViewById(id);
        return view.getText().toString();
    }

    private void tap(int row) {
        list.getChildAt(row).performClick();
    }

    private ShadowMediaPlayer.State last() {
        return shadowOf(players.get(players.size() - 1)).getState();
    }

    @Test
    public void listsTheDevicesSongs() {
        assertEquals(3, list.getChildCount());
        // The untagged file shows its file name and <unknown>. Tagged rows show the duration, a
        // bar and the artist.
        String[] rows = {"Alpha", "0:03 | Ann", "Beta", "0:02 | Bob", "broken", "<unknown>"};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[2 * i], text(i, R.id.inflate_allsong_textsongname));
            assertEquals(rows[2 * i + 1], text(i, R.id.inflate_allsong_textsongArtisName_duration));
        }
    }

    @Test
    public void tapsPlayAndPauseTheButtonToggles() {
        tap(0);
        assertEquals("Alpha", player.getCurrentItem().getTitle());
        assertFalse(player.isStopped());
        assertEquals(STARTED, last());
        assertEquals("Alpha", text(-1, R.id.txt_playesongname));
        assertEquals("Ann", text(-1, R.id.txt_songartistname));

        // Tapping the playing row again pauses the same player, and the bottom bar's play button
        // toggles it back and forth.
        tap(0);
        assertTrue(player.isStopped());
        assertEquals(PAUSED, last());
        controller.get().findViewById(R.id.bottombar_play).performClick();
        assertFalse(player.isStopped());
        assertEquals(STARTED, last());
        controller.get().findViewById(R.id.bottombar_play).performClick();
        assertEquals(PAUSED, last());

        // Another row ends the first MediaPlayer and starts a new one.
        tap(1);
        assertEquals("Beta", player.getCurrentItem().getTitle());
        assertEquals("Bob", text(-1, R.id.txt_songartistname));
        assertEquals(END, shadowOf(players.get(0)).getState());
        assertEquals(STARTED, last());
    }

    @Test
    public void applyKeepsTheSongBackCancelsLeavingPauses() {
        tap(1);
        tap(1);
        SongItem chosen = player.getCurrentItem();
        controller.get().findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
        // Apply keeps the chosen song as current and ends its MediaPlayer.
        assertSame(chosen, player.getCurrentItem());
        assertEquals(END, last());

        // A second screen's back button returns a cancelled result.
        Activity other = Robolectric.buildActivity(MusicActivity.class).setup().get();
        other.findViewById(R.id.toolbar_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());

        tap(0);
        // Pausing the activity pauses playback.
        controller.pause();
        assertTrue(player.isStopped());
        assertEquals(PAUSED, last());
    }
}
