/*
 * Plays songs from the lists in MusicState through one shared instance, tracking the current song,
 * the list index and whether playback is stopped. playFromList loads a list into
 * MusicState.playlist and passes the chosen song to playItem. playItem builds a new MediaPlayer
 * for a different song or resumes the paused current one. A finished MediaPlayer calls back into
 * playNextTrack, which applies repeatMode and useAltPlaylist before calling playItem again. Pause,
 * resume and isPlaying act only when the song's id matches MusicState.currentSong.
 */
package app.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;

import com.BelreFen.VideoShow.VideoSlide.music.MusicState;

import java.util.ArrayList;
import java.util.Timer;

public class AudioPlayer implements SensorEventListener {

    /**
     * Read only when a song ends by itself: 1 replays the same song, 0 stops after the last song,
     * and other values wrap to the first song.
     */
    public static int repeatMode;
    /**
     * Makes playNextTrack advance through MusicState.altPlaylist and makes playFromList start
     * currentIndex at 0.
     */
    public static boolean useAltPlaylist = false;

    /**
     * Volatile so the double-checked locking in getInstance never returns a partly built object.
     */
    private static volatile AudioPlayer instance;

    /**
     * Also true after a pause, so playItem resumes the current song instead of ignoring a repeated
     * request for it.
     */
    private boolean isStopped = true;
    private MediaPlayer mediaPlayer = null;
    private AudioTrack audioTrack = null;
    private final Object audioLock = new Object();
    /**
     * When true, the next song switch in playItem calls stop with clear as false; playItem resets
     * it after use.
     */
    private boolean resumeOnNext = false;
    private boolean useEarpiece = false;

    private final Object timerLock = new Object();
    private Timer progressTimer = null;

    public int listPosition = 0;
    public int clipIndex = -1;
    public int currentIndex = 0;
    public String sourceTag = "";

    public static AudioPlayer getInstance() {
        AudioPlayer localInstance = instance;
        if (localInstance == null) {
            synchronized (AudioPlayer.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AudioPlayer();
                }
            }
        }
        return localInstance;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    /**
     * autoPlay is true when called from the completion callback. Example with three songs,
     * currentIndex 2 and repeatMode 0: the index reaches 3 and wraps to 0, the player is released,
     * progress is reset and nothing plays. With repeatMode 2 the same wrap plays the first song.
     */
    private void playNextTrack(boolean autoPlay) {
        ArrayList<SongItem> playList = useAltPlaylist ? MusicState.altPlaylist : MusicState.playlist;
        if (autoPlay && repeatMode == 1) {
            // The index stays and stop releases the player, so playItem below rebuilds it for the
            // same song and replays it.
            stop(false, false);
        } else {
            currentIndex++;
            if (currentIndex >= playList.size()) {
                currentIndex = 0;
                if (autoPlay && repeatMode == 0) {
                    if (mediaPlayer != null || audioTrack != null) {
                        if (mediaPlayer != null) {
                            try {
                                mediaPlayer.stop();
                            } catch (Exception e) {

                            }
                            try {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            } catch (Exception e) {

                            }
                        } else if (audioTrack != null) {
                            synchronized (audioLock) {
                                try {
                                    audioTrack.pause();
                                    audioTrack.flush();
                                } catch (Exception e) {

                                }
                                try {
                                    audioTrack.release();
                                    audioTrack = null;
                                } catch (Exception e) {

                                }
                            }
                        }
                        stopTimer();
                        isStopped = true;
                        MusicState.currentSong.progress = 0;
                        MusicState.currentSong.progressSec = 0;
                    }
                    return;
                }
            }
            // Also catches an empty playlist, where the wrap leaves index 0 with no song 0.
            if (currentIndex < 0 || currentIndex >= playList.size()) {
                return;
            }
            resumeOnNext = true;
            MusicState.currentSong.progress = 0;
            MusicState.currentSong.progressSec = 0;
        }
        playItem(playList.get(currentIndex));
    }

    private void stopTimer() {
        synchronized (timerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {

                    Log.e("tmessages", e.toString());
                }
            }
        }
    }

    /**
     * Saves before stopping; clear and next go straight to stop.
     */
    public void saveState(Context context, boolean clear, boolean next) {
        MusicState.saveCurrentSong(context, getCurrentItem());
        MusicState.saveListPosition(context, listPosition);
        MusicState.saveClipIndex(context, clipIndex);
        MusicState.saveCurrentIndex(context, currentIndex);
        MusicState.saveSourceTag(context, sourceTag);
        stop(clear, next);
    }

    /**
     * Reset, stop and release each have their own try, so a failure in reset or stop still lets
     * release run and null the field. MusicState.currentSong is left as it was.
     */
    public void stop(boolean clear, boolean next) {
        pauseItem(getCurrentItem());
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception e) {

            }
            try {
                mediaPlayer.stop();
            } catch (Exception e) {

            }
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {

            }
        } else if (audioTrack != null) {
            synchronized (audioLock) {
                try {
                    audioTrack.pause();
                    audioTrack.flush();
                } catch (Exception e) {

                }
                try {
                    audioTrack.release();
                    audioTrack = null;
                } catch (Exception e) {

                }
            }
        }
        stopTimer();
        isStopped = true;
    }

    public SongItem getCurrentItem() {
        return MusicState.currentSong;
    }

    public boolean isStopped() {
        return isStopped;
    }

    /**
     * Also true while paused, since isStopped is not checked.
     */
    public boolean isPlaying(SongItem song) {
        if ((audioTrack != null || mediaPlayer != null) && song != null && MusicState.currentSong != null && MusicState.currentSong.getId() == song.getId()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without changes when there is no player, the song is null or its id differs.
     * Otherwise isStopped ends true whether the pause works or throws, and the result says which
     * happened.
     */
    public boolean pauseItem(SongItem song) {
        if ((audioTrack == null && mediaPlayer == null) || song == null || MusicState.currentSong == null || (MusicState.currentSong != null && MusicState.currentSong.getId() != song.getId())) {
            return false;
        }
        stopTimer();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            } else if (audioTrack != null) {
                audioTrack.pause();
            }
            isStopped = true;
            return true;
        } catch (Exception e) {
            Log.e("tmessages", e.toString());
        }
        isStopped = true;
        return false;
    }

    /**
     * A different song, or no player, gets a new MediaPlayer. The same song while stopped is
     * resumed. The same song while playing is left alone and still returns true.
     */
    public boolean playItem(SongItem song) {
        if (song == null) {
            return false;
        }
        if ((audioTrack == null && mediaPlayer == null) || MusicState.currentSong == null || song.getId() != MusicState.currentSong.getId()) {
            stop(!resumeOnNext, false);
            resumeOnNext = false;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(useEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(song.getPath());
                // Resets progress, then plays the next song only if MusicState.playlist holds more
                // than one song; otherwise playback stops.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        MusicState.currentSong.progress = 0;
                        MusicState.currentSong.progressSec = 0;

                        if (!MusicState.playlist.isEmpty() && MusicState.playlist.size() > 1) {
                            playNextTrack(true);
                        } else {
                            stop(true, true);
                        }
                    }
                });
                // prepare loads the source synchronously on the calling thread, so getDuration
                // below returns the real length.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // currentSong is cleared only if a player had been created; a failing constructor
                // leaves the state as stop set it.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isStopped = true;
                    MusicState.currentSong = null;
                }
                return false;
            }
            isStopped = false;
            MusicState.currentSong = song;


            if (mediaPlayer != null) {
                try {
                    if (MusicState.currentSong.progress != 0) {
                        // progress is used as a fraction of the length: a 200000 ms song at
                        // progress 0.25 seeks to 50000 ms.
                        int seekTo = (int) (mediaPlayer.getDuration() * MusicState.currentSong.progress);
                        mediaPlayer.seekTo(seekTo);
                    }
                } catch (Exception e2) {
                    MusicState.currentSong.progress = 0;
                    MusicState.currentSong.progressSec = 0;
                }
            } else if (audioTrack != null) {
                if (song.progress == 1) {
                    song.progress = 0;
                }
            }
            return true;
        } else if (isStopped) {
            resumeItem(song);

        }
        return true;
    }

    /**
     * Uses the same guards as pauseItem; on an exception isStopped keeps its value and false is
     * returned.
     */
    public boolean resumeItem(SongItem song) {
        if ((audioTrack == null && mediaPlayer == null) || song == null || MusicState.currentSong == null || (MusicState.currentSong != null && MusicState.currentSong.getId() != song.getId())) {
            return false;
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            } else if (audioTrack != null) {
                audioTrack.play();
            }

            isStopped = false;
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * If media is already MusicState.currentSong (same reference), it goes to playItem and the
     * playlist is untouched. Otherwise the playlist is replaced and searched with indexOf, which
     * uses equals. If media is absent, for example with a null or empty mediaList, both playlists
     * are emptied and false is returned.
     */
    public boolean playFromList(ArrayList<SongItem> mediaList, SongItem media, int listPos, int clipIndex) {


        this.listPosition = listPos;
        this.clipIndex = clipIndex;

        if (MusicState.currentSong == media) {
            return playItem(media);
        }

        // Taken before the clear, so it records whether a list was loaded before this call.
        resumeOnNext = !MusicState.playlist.isEmpty();

        MusicState.playlist.clear();
        if (mediaList != null && mediaList.size() >= 1) {
            MusicState.playlist.addAll(mediaList);
        }
        int index;
        currentIndex = index = MusicState.playlist.indexOf(media);
        if (index == -1) {
            MusicState.playlist.clear();
            MusicState.altPlaylist.clear();
            return false;
        }

        if (useAltPlaylist) {
            currentIndex = 0;
        }

        return playItem(media);
    }
}
