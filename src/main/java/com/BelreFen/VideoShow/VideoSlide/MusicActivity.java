/*
 * Shows every song the music library loads, previews songs through the shared AudioPlayer
 * singleton, and shows the current song in a bottom bar. onCreate creates the Glide request
 * manager, wires views and the list adapter in initViews, then starts loadSongs. The load callback
 * swaps in the song list, refreshes the adapter and syncs the bottom bar with the player. Tapping
 * a row pauses that song if it is the one playing, or otherwise plays it from the full list. The
 * bottom-bar button toggles whatever item the player holds, and onPause pauses any playing
 * preview.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.video.ShareAdActivity;

import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;
import com.BelreFen.VideoShow.VideoSlide.music.MusicLibrary;
import com.BelreFen.VideoShow.VideoSlide.music.PlayPauseView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.audio.AudioPlayer;
import app.audio.SongItem;
import app.util.DurationFormatter;

import java.util.ArrayList;

import ads.AdConfig;

/**
 * Lists every song from the music library, plays a preview when a row is tapped, and returns
 * RESULT_OK from Apply or RESULT_CANCELED from back.
 */
public class MusicActivity extends ShareAdActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener {

    private ListView listSongs;
    private SongAdapter songAdapter;
    private ToolbarView toolbar;
    private RequestManager requestManager;
    /**
     * Starts empty so the list shows zero rows until the library callback replaces the whole list;
     * getView and the row click handler both index into whatever list this field holds at that
     * moment.
     */
    private ArrayList<SongItem> songs = new ArrayList<>();

    private Button btnApply;

    private TextView txt_songname, txt_songartistname;
    /**
     * Also serves as the bottom-bar play button: its id is bottombar_play, which onClick matches.
     */
    private PlayPauseView play_pause_view;
    private ImageView img_bottom_slideone;

    /**
     * Builds one row per entry of the activity's songs list, read directly from the enclosing
     * activity, so anyone replacing that list must call notifyDataSetChanged afterwards.
     */
    public class SongAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SongAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The load callback stores whatever list the library passes, so a null list is
            // reported as zero rows.
            if (MusicActivity.this.songs != null) {
                return MusicActivity.this.songs.size();
            }
            return 0;
        }

        /**
         * Rows are looked up by position in songs, not through getItem or getItemId, which here
         * return null and 0 for every position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            SongRowHolder songRowHolder;
            // A recycled row already carries its SongRowHolder as its tag, so the findViewById
            // lookups happen only when a row is first inflated.
            if (view == null) {
                songRowHolder = new SongRowHolder();
                view = this.inflater.inflate(R.layout.songs_item, null);
                songRowHolder.txt_song_name = view.findViewById(R.id.inflate_allsong_textsongname);
                songRowHolder.txt_artistname_duration = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                songRowHolder.img_song_thumb = view.findViewById(R.id.inflate_allsong_imgSongThumb);
                view.setTag(songRowHolder);
            } else {
                songRowHolder = (SongRowHolder) view.getTag();
            }
            String durationstr = "";
            SongItem songItem = MusicActivity.this.songs.get(i);
            // The duration is stored as text; if it does not parse as a long, the duration part is
            // dropped and the second line shows only the artist, e.g. "abc" gives "Artist" while a
            // valid value gives "<formatted> | Artist".
            try {
                durationstr = DurationFormatter.format(Long.parseLong(songItem.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                durationstr = "";
            }
            TextView textView = songRowHolder.txt_artistname_duration;
            StringBuilder stringBuilder = new StringBuilder();
            String str = "";
            if (!durationstr.isEmpty()) {
                str = durationstr + " | ";
            }
            stringBuilder.append(str);
            stringBuilder.append(songItem.getArtist());
            textView.setText(stringBuilder.toString());
            songRowHolder.txt_song_name.setText(songItem.getTitle());
            String uri = "content://media/external/audio/media/" + songItem.getId() + "/albumart";
            RequestBuilder<Drawable> request = MusicActivity.this.requestManager.load(uri).placeholder(R.mipmap.bg_default_album_art);
            request.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(songRowHolder.img_song_thumb);
            // A new listener is set on every bind, so a recycled row never keeps a listener for
            // its old position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The song is read again at click time, so if songs was replaced after
                    // binding, the entry now at that index is used.
                    SongItem clickedSong = MusicActivity.this.songs.get(i);
                    showSongInfo(clickedSong);
                    if (clickedSong != null) {
                        // Only when the player reports this very song as playing and not stopped
                        // is it paused; any other case, a different song or this one stopped,
                        // starts playback from the full list at this song under the All filter.
                        if (AudioPlayer.getInstance().isPlaying(clickedSong) && !AudioPlayer.getInstance().isStopped()) {
                            AudioPlayer.getInstance().pauseItem(clickedSong);
                            play_pause_view.setPausedState();
                        } else {
                            AudioPlayer.getInstance().playFromList(MusicActivity.this.songs, clickedSong, MusicLibrary.SongFilter.All.ordinal(), -1);
                            play_pause_view.setPlayingState();
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Caches the three row views on the row's tag so rebinding skips view lookups.
         */
        class SongRowHolder {
            ImageView img_song_thumb;
            TextView txt_artistname_duration;
            TextView txt_song_name;

            SongRowHolder() {
            }
        }
    }

    /**
     * The toolbar's back arrow goes through onBackPressed, so it also returns RESULT_CANCELED.
     */
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Fills the bottom bar with the song's art, title and artist, using the same album-art URI and
     * placeholder as the list rows; called from row taps and from refreshPlayback.
     */
    public void showSongInfo(SongItem songItem) {
        String uri = "content://media/external/audio/media/" + songItem.getId() + "/albumart";
        RequestBuilder<Drawable> request = requestManager.load(uri).placeholder(R.mipmap.bg_default_album_art);
        request.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img_bottom_slideone);

        txt_songname.setText(songItem.getTitle());
        txt_songartistname.setText(songItem.getArtist());
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED, so the caller knows no music was applied.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottombar_play:
                // With no current item there is nothing to resume or pause, so the tap is ignored.
                if (AudioPlayer.getInstance().getCurrentItem() != null) {
                   togglePlayback();
                    return;
                }
                return;
            case R.id.btnApply:
                // When the player is stopped, saveState is called before returning; onDestroy
                // makes the same call under the same condition.
                if (AudioPlayer.getInstance().isStopped()) {
                    AudioPlayer.getInstance().saveState(this, true, true);
                }
                // RESULT_OK tells the caller a song was chosen.
                setResult(RESULT_OK, new Intent());
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Precondition: the player has a current item, which onClick checks first. A stopped player
     * resumes that item and the button shows playing; otherwise it is paused and the button shows
     * paused.
     */
    private void togglePlayback(){
        if (AudioPlayer.getInstance().isStopped()) {
            AudioPlayer.getInstance().resumeItem(AudioPlayer.getInstance().getCurrentItem());
             play_pause_view.setPlayingState();
        } else {
            AudioPlayer.getInstance().pauseItem(AudioPlayer.getInstance().getCurrentItem());
            play_pause_view.setPausedState();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_audio);

        // Glide.with(this) ties image loads to this activity's lifecycle; it must be set before
        // initViews installs the adapter, since every row bind and showSongInfo load through it.
        requestManager= Glide.with(this);

        this.toolbar = findViewById(R.id.mMainToolbar);
        this.toolbar.setBackListener(this);
        this.toolbar.setTitle(getString(R.string.music_activity_name));
        this.toolbar.hideActionButton();
        initViews();

       // Runs after initViews because the load callback uses songAdapter and the bottom-bar views,
       // which would still be null before.
       loadSongs();
    }

    /**
     * Binds the bottom bar, registers this activity as click listener for the play button and
     * Apply so onClick can dispatch by view id, and attaches the song adapter to the list.
     */
    private void initViews() {

        txt_songname=findViewById(R.id.txt_playesongname);
        txt_songartistname=findViewById(R.id.txt_songartistname);
        play_pause_view=findViewById(R.id.bottombar_play);
        img_bottom_slideone = findViewById(R.id.img_bottom_slideone);

        play_pause_view.setOnClickListener(this);
        btnApply=findViewById(R.id.btnApply);
        btnApply.setOnClickListener(this);

        listSongs = findViewById(R.id.recycler_allSongs);
        this.songAdapter = new SongAdapter(this);
        listSongs.setAdapter(songAdapter);

        loadBannerAd( R.id.admobBanner, AdConfig.BANNER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AudioPlayer.getInstance().isStopped()) {
            AudioPlayer.getInstance().saveState(this, true, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing preview is paused when the activity leaves the foreground, and the button is
        // set to paused so it matches on return.
        if (!AudioPlayer.getInstance().isStopped()) {
            AudioPlayer.getInstance().pauseItem(AudioPlayer.getInstance().getCurrentItem());
            play_pause_view.setPausedState();
        }
    }

    /**
     * Nothing is refreshed here; the button keeps the state onPause left.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The callback is registered on MusicLibrary before loading starts so it is in place whenever
     * the result arrives.
     */
    private void loadSongs() {
        MusicLibrary library = MusicLibrary.getInstance();
        MusicLibrary.setSongsCallback(new MusicLibrary.SongsCallback() {
            @Override
            public void onSongsLoaded(ArrayList<SongItem> arrayList) {
                // The list is replaced as a whole and the adapter told to redraw before the bottom
                // bar is synced.
                MusicActivity.this.songs = arrayList;
                MusicActivity.this.songAdapter.notifyDataSetChanged();
                refreshPlayback();
            }
        });
        library.loadSongs(this, -1L, MusicLibrary.SongFilter.All, "");

    }

    /**
     * Shows the player's current item in the bottom bar, e.g. a song still held from earlier, with
     * the button set to paused if stopped and playing otherwise; with no current item the bar is
     * left untouched.
     */
    private void refreshPlayback() {
        SongItem currentSongItem = AudioPlayer.getInstance().getCurrentItem();
        if (currentSongItem != null) {
            if (AudioPlayer.getInstance().isStopped()) {
                play_pause_view.setPausedState();
            } else {
                play_pause_view.setPlayingState();
            }
            showSongInfo(currentSongItem);
        }
    }
}
