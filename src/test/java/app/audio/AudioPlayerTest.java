/*
 * Drives the AudioPlayer singleton through Robolectric's MediaPlayer shadow, using three real
 * two-second sine MP3s made with ffmpeg. A create listener records each MediaPlayer that is built,
 * so the newest one is the one in use. finishAndExpect advances the main looper's clock past that
 * player's end and checks which song follows, if any. The player and MusicState are static, so
 * setUp stops the player and clears the shared state before each test.
 */
package app.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.BelreFen.VideoShow.VideoSlide.music.MusicState;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import testutil.DeviceMedia;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private final ArrayList<SongItem> songs = new ArrayList<>();
    private final AudioPlayer player = AudioPlayer.getInstance();

    @Before
    public void setUp() {
        player.stop(true, false);
        MusicState.currentSong = null;
        MusicState.playlist.clear();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        for (int i = 0; i < 3; i++) {
            // The lavfi source sine=d=2 gives each file two seconds of tone, the same length as
            // the "2000" passed to each SongItem.
            String path = DeviceMedia.ffmpeg(i + ".mp3", "-f", "lavfi", "-i", "sine=d=2").getPath();
            songs.add(new SongItem(i, "S" + i, "A", i + ".mp3", path, "2000"));
        }
        DeviceMedia.install();
    }

    /** Lets the playing song run to its end, then checks what plays (-1: nothing). */
    private void finishAndExpect(int song) {
        MediaPlayer last = players.get(players.size() - 1);
        long left = last.getDuration() - last.getCurrentPosition();
        // Ten milliseconds past the time that is left make sure completion has fired; the newest
        // player is then read again, because a following song is played on a new MediaPlayer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 10));
        last = players.get(players.size() - 1);
        assertEquals(song < 0 ? State.END : State.STARTED, shadowOf(last).getState());
        assertEquals(song < 0, player.isStopped());
        if (song >= 0) {
            assertEquals(DataSource.toDataSource(songs.get(song).getPath()), shadowOf(last).getDataSource());
            assertSame(songs.get(song), player.getCurrentItem());
        }
    }

    @Test
    public void repeatModesDecideWhatFollowsAFinishedSong() {
        // The trace starts on the last song, index 2. In mode 2 it wraps to song 0. In mode 1 song
        // 0 plays again on a third player. In mode 0 play goes on to 1, then 2, then stops, so
        // five players are made in all.
        AudioPlayer.repeatMode = 2;
        player.playFromList(songs, songs.get(2), 0, -1);
        finishAndExpect(0);
        AudioPlayer.repeatMode = 1;
        finishAndExpect(0);
        assertEquals(3, players.size());
        AudioPlayer.repeatMode = 0;
        finishAndExpect(1);
        finishAndExpect(2);
        finishAndExpect(-1);
        assertEquals(5, players.size());
    }

    @Test
    public void aSongNotInTheListPlaysNothing() {
        SongItem other = new SongItem(9, "X", "A", "x.mp3", songs.get(0).getPath(), "2000");
        // The refusal must come before any player is built or any song enters the playlist.
        assertFalse(player.playFromList(songs, other, 0, -1));
        assertTrue(players.isEmpty());
        assertTrue(MusicState.playlist.isEmpty());
        assertTrue(player.isStopped());
    }
}
