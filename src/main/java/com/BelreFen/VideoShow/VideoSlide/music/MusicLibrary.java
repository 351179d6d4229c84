/*
 * Queries the platform's audio media store on a new background thread and delivers the result
 * through one static callback, posted to the main looper. getInstance lazily creates a single
 * shared instance. setSongsCallback replaces a static callback shared by all callers, so whichever
 * callback is set at delivery time gets each list. Each loadSongs call starts its own thread, so
 * overlapping calls each deliver a list, in the order their queries finish.
 */
package com.BelreFen.VideoShow.VideoSlide.music;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.audio.SongItem;

import java.util.ArrayList;

/** Reads the device's songs from MediaStore off the main thread and hands them to the callback on it. */
public class MusicLibrary {

    public enum SongFilter {All}

    public interface SongsCallback {
        void onSongsLoaded(ArrayList<SongItem> songs);
    }

    /**
     * Created on the first getInstance call. That method is synchronized, so two threads cannot
     * each create one.
     */
    private static MusicLibrary instance;
    /**
     * This is read when the result is delivered, not when loadSongs is called. A callback set or
     * cleared while the query runs therefore decides who receives the songs.
     */
    private static SongsCallback songsCallback;
    /**
     * Bound to the main looper whatever thread creates the instance, so results always arrive on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MusicLibrary getInstance() {
        if (instance == null) {
            instance = new MusicLibrary();
        }
        return instance;
    }

    public static void setSongsCallback(SongsCallback callback) {
        songsCallback = callback;
    }

    /** With the All filter every song is read, by title; albumId and text narrow nothing then. */
    public void loadSongs(Context context, long albumId, SongFilter filter, String text) {
        // The background thread keeps the application context, not the caller's, so it holds no
        // reference to an activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SongItem> songs = new ArrayList<>();
                String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
                // The order of columns fixes the cursor indexes read below: 0 is the id, 1 the
                // title, 2 the artist, 3 the display name, 4 the data and 5 the duration, read as
                // a string.
                Cursor cursor = appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        columns, null, null, MediaStore.Audio.Media.TITLE + " ASC");
                // A null cursor leaves songs empty, and the empty list is still posted.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        songs.add(new SongItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4), cursor.getString(5)));
                    }
                    cursor.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no callback set at this moment, the loaded list is dropped.
                        if (songsCallback != null) {
                            songsCallback.onSongsLoaded(songs);
                        }
                    }
                });
            }
        }).start();
    }
}
