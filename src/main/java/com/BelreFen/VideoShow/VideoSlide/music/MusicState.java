/*
 * Keeps playback state in static fields shared across the app, and writes position markers to the
 * app's preferences. Each save method opens a new PrefsStore and stores its value as a string
 * under a fixed key. Numbers are therefore written as decimal text and must be parsed when read
 * back.
 */
package com.BelreFen.VideoShow.VideoSlide.music;

import android.content.Context;

import app.audio.SongItem;
import common.PrefsStore;

import java.util.ArrayList;

/** The player's playlists and current song, and the preferences that remember where playback was. */
public class MusicState {
    /**
     * final fixes only the reference: the list's contents can still be changed by any caller.
     */
    public static final ArrayList<SongItem> playlist = new ArrayList<>();
    public static final ArrayList<SongItem> altPlaylist = new ArrayList<>();
    public static SongItem currentSong;

    /** Keeps the song's id, or "" when there is none. */
    public static void saveCurrentSong(Context context, SongItem song) {
        // Only the id is stored, so restoring the song means looking it up again by that id.
        new PrefsStore(context).putString("currentSong", song == null ? "" : String.valueOf(song.getId()));
    }

    public static void saveListPosition(Context context, int position) {
        // Example: position 12 is stored as "12" under "listPosition".
        new PrefsStore(context).putString("listPosition", String.valueOf(position));
    }

    public static void saveClipIndex(Context context, int index) {
        new PrefsStore(context).putString("clipIndex", String.valueOf(index));
    }

    public static void saveCurrentIndex(Context context, int index) {
        new PrefsStore(context).putString("currentIndex", String.valueOf(index));
    }

    public static void saveSourceTag(Context context, String tag) {
        new PrefsStore(context).putString("sourceTag", tag);
    }
}
