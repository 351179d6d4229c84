/*
 * Builds a slideshow video from numbered images, lets the user choose frame, music and effect
 * options, and saves the result. Each FFmpeg run goes through executeFfmpeg with a result code. On
 * success, EncodeResultTask posts that code to messageHandler, which starts the next step: 111
 * plays the silent slideshow, 110 muxes a looped audio track, 112 plays the video with music, and
 * 113 opens the saved bordered video. The fields slideVideoPath, mergedVideoPath, mergeAudioPath
 * and hasMusic carry state between these steps and decide which file is played or saved.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import app.video.VideoEncodeActivity;

import adapter.PreviewAdapter;
import ads.AdConfig;
import dialog.ExitDialog;
import dialog.ExitDialogListener;
import model.ResourceItem;
import app.audio.AudioPlayer;
import app.audio.SongItem;
import actiondialog.ActionDialog;
import actiondialog.ButtonAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import task.LoadCallback;
import utils.BitmapUtils;
import utils.FfmpegCommands;
import utils.FileUtils;
import utils.ResourceCatalog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoMakerActivity extends VideoEncodeActivity
        implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarActionListener {
    static final String TAG = VideoMakerActivity.class.getSimpleName();

    /**
     * Output of the audio concat run, set by mergeAudioTracks. Code 110 copies it into
     * selectedMusic so that the mux uses the looped track instead of the single song.
     */
    private String mergeAudioPath = null;
    private ExitDialog exitDialog;

    /**
     * Target file of the bordered save. It is kept in a field because handler code 113 reads it
     * only after the FFmpeg run ends.
     */
    protected String outputPath;
    /**
     * Half of the vertical space left after the square preview and two fixed dp bars. It is
     * computed in onCreate and subtracted again in the recycler height sums.
     */
    private int centerOffset;
    /**
     * Silent slideshow in the temp folder, written by createSlideVideo. It is the base video for
     * muxing, and the file saved when no music is applied.
     */
    private String slideVideoPath = null;
    /**
     * Slideshow with audio under a fixed temp name. muxAudioIntoVideo deletes and rewrites it each
     * time a song is applied; it stays null until the first mux.
     */
    private String mergedVideoPath = null;
    /**
     * Player position stored in onPause, only while the player was playing, and sought back to in
     * onResume.
     */
    private int playbackPosition;
    /**
     * Position of the chosen tab; updateTabVisibility compares it with the TabType values.
     */
    private int selectedTab;
    private BetterVideoPlayer videoPlayer;
    private ImageView albumArtView;
    private Button musicChangeButton;
    private Button deleteMusicButton;
    private TextView songNameView;
    private TextView artistNameView;
    private AppBarLayout frameAppBar;
    private LinearLayout musicPanel;
    private AppBarLayout effectAppBar;
    /**
     * Seconds per image, read from the intent in createSlideVideo with 1 as the default.
     */
    private float slideDuration = 1.0F;
    /**
     * Set by setBorderImage. saveVideo checks it to choose between an FFmpeg border pass and a
     * plain copy of the temp video.
     */
    private boolean hasBorder;
    private String borderPath;
    private List<Integer> frameIds;
    /**
     * Picks mergedVideoPath over slideVideoPath when playing or saving. It is set when a song is
     * shown or muxed and cleared when the song is deleted.
     */
    private boolean hasMusic;
    /**
     * The maker's own copy of the picked song. Its path is rewritten to the looped audio (code
     * 110) or wrapped in quotes before muxing.
     */
    private SongItem selectedMusic;
    private List<Integer> effectIds;
    private TextView checkDataView;
    /**
     * Set once openPreview runs. After that, the exit dialog's save just finishes instead of
     * asking for a name again.
     */
    private boolean previewed;
    private String videoName;
    /**
     * Built on the main looper, so the follow-up steps of an encode touch views on the UI thread.
     * msg.what is the result code that was given to executeFfmpeg.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 112:
                    hasMusic = true;
                    setPlayerSource(mergedVideoPath);
                    break;
                case 113:
                    openPreviewLater(outputPath);
                    break;

                case 110:
                    // The concat has finished: point the song at the looped audio file, then mux
                    // it onto the silent slideshow.
                    selectedMusic.setPath(mergeAudioPath);
                    muxAudioIntoVideo(slideVideoPath);
                    break;

                case 111:
                    setPlayerSource(slideVideoPath);
                    break;
                default:
                    Log.e(TAG, "Nothing!");
                    break;
            }
        }
    };

    public VideoMakerActivity() {
        centerOffset = 0;
        slideVideoPath = null;
        mergedVideoPath = null;
    }

    private void openMusicPicker() {
        Intent selMusicInt = new Intent(this, MusicActivity.class);
        // Request code 3 is the only one onActivityResult checks before applying the chosen song.
        startActivityForResult(selMusicInt, 3);
    }

    private void setupFilterRecycler() {
        // Height left below the square preview. On a 1080 x 2280 screen where dipToPixels gives
        // 150 and 180, centerOffset is (2280 - 1410) / 2 = 435, so this comes to 2280 - (330 + 435
        // + 1080) = 435 px; the adapter is given the same value.
        int vidPreviewHeightPx = AppConstants.screenHeight - (dipToPixels(50.0F) + dipToPixels(60.0F)
                + centerOffset + AppConstants.screenWidth);
        RecyclerView filterRecycler = findViewById(R.id.recycler_filter_video);
        filterRecycler.getLayoutParams().height = vidPreviewHeightPx;
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        // Same adapter class as the frame list, but passed true here where the frame list passes
        // false.
        PreviewAdapter filterAdapter = new PreviewAdapter(this, effectIds, vidPreviewHeightPx, true);
        filterRecycler.setLayoutManager(llm);
        filterRecycler.setItemAnimator(new DefaultItemAnimator());
        filterRecycler.setAdapter(filterAdapter);
    }

    private void setupFrameRecycler() {
        // With one frame id or none, the list is not set up and checkDataView is not hidden, so
        // tapping it can retry through onClick.
        if (frameIds.size() > 1) {
            checkDataView.setVisibility(View.GONE);

            int vidPreviewHeightPx = AppConstants.screenHeight - (dipToPixels(50.0F) + dipToPixels(60.0F) + centerOffset + AppConstants.screenWidth);
            RecyclerView frameRecycler = findViewById(R.id.recycler_frame_video);
            frameRecycler.getLayoutParams().height = vidPreviewHeightPx;
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(RecyclerView.HORIZONTAL);
            PreviewAdapter frameAdapter = new PreviewAdapter(this, frameIds, vidPreviewHeightPx, false);
            frameRecycler.setLayoutManager(llm);
            frameRecycler.setItemAnimator(new DefaultItemAnimator());
            frameRecycler.setAdapter(frameAdapter);
        }
    }

    private void initMusicViews() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);

        //The buttons to change or delete the chosen music
        musicChangeButton = findViewById(R.id.btnMusicChange);
        deleteMusicButton = findViewById(R.id.btnDeleteMusic);
        deleteMusicButton.setOnClickListener(this);
        // The delete button shows only when a song is applied; setMusicInfo and the delete click
        // switch it later.
        if (!hasMusic) {
            deleteMusicButton.setVisibility(View.GONE);
        }
        musicChangeButton.setOnClickListener(this);

        //views for currently selected music
        songNameView = findViewById(R.id.txt_playesongname);
        artistNameView = findViewById(R.id.txt_songartistname);
        albumArtView = findViewById(R.id.img_bottom_slideone);
    }

    private void initVideoPlayer() {
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
    }

    private void initTabs() {
        TabLayout tabLayout = findViewById(R.id.tabsToolsMenu);
        if (tabLayout != null) {
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary),
                    ContextCompat.getColor(this, R.color.textColorPrimary));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
            // Tabs are added in the order Theme, Music, Effect, so positions 0, 1 and 2 match
            // TabType FRAME, MUSIC and EFFECT.
            tabLayout.addTab(tabLayout.newTab().setText("Theme").setIcon(R.drawable.ic_palette));
            tabLayout.addTab(tabLayout.newTab().setText("Music").setIcon(R.drawable.ic_music_maker));
            tabLayout.addTab(tabLayout.newTab().setText("Effect").setIcon(R.drawable.ic_invert_colors));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting a tab runs the panel switch again, which brings that tab's panel
                    // back to the front.
                    updateTabVisibility();
                }


                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedTab = tab.getPosition();
                    updateTabVisibility();
                }
            });
        }
    }

    private void initPreviewArea() {
        RelativeLayout videoViewWrap = findViewById(R.id.rlVideoView);
        // The preview area is a square as tall as the screen is wide; centerOffset and the
        // recycler heights are computed on that basis.
        videoViewWrap.getLayoutParams().height = AppConstants.screenWidth;
        initVideoPlayer();
        // Starts the first FFmpeg run at once; the player gets a source only when code 111 comes
        // back.
        createSlideVideo();
    }

    private void initViews() {
        frameAppBar = findViewById(R.id.appBarFrame);
        musicPanel = findViewById(R.id.llVideoMusic);
        effectAppBar = findViewById(R.id.appBarEffect);
        checkDataView = findViewById(R.id.tvCheckData);
        checkDataView.setOnClickListener(this);

        initTabs();
        initMusicViews();
        // Frames and effects are loaded after the music views and before the encode, each building
        // its own list from ResourceCatalog.
        loadFrames();
        loadEffects();

        initPreviewArea();
        exitDialog = new ExitDialog(this);

        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
        loadInterstitialAd();
        startProgressPolling();
    }

    private void openPreview(String path) {
        // Marks the video as already saved, which the exit dialog reads through setSaved in
        // onBackPressed.
        previewed = true;
        Intent playInt = new Intent(this, PreviewVideoActivity.class);
        playInt.putExtra(AppConstants.pathNewExtraKey, path);
        startActivity(playInt);
    }

    private void loadEffects() {
        // Clears the old list, then replaces the field with the catalog's list for category 1, so
        // the recycler built next sees the new ids.
        effectIds.clear();
        int filterIndex = 1; //Filter index
        ResourceItem filterCategory = ResourceCatalog.getCategories().get(filterIndex);
        effectIds = ResourceCatalog.getResourceIds(filterCategory.getName());
        setupFilterRecycler();
    }

    private void loadFrames() {
        //populate the frame ids from the frame category
        int frameCatIndex = 0; //Frame Index
        frameIds.clear();
        ResourceItem frameCategory = ResourceCatalog.getCategories().get(frameCatIndex);
        // Category 0 holds the frame ids; the field is replaced by the catalog's list before the
        // frame recycler is built.
        frameIds = ResourceCatalog.getResourceIds(frameCategory.getName());
        setupFrameRecycler();
    }

    private void mergeAudioTracks(ArrayList<String> musicTracks, String backMusicName) {
        // Writes an FFmpeg concat list with one line per track, in the form file '<track path>',
        // and joins the tracks into one file. The output's extension is taken from the song's
        // name, so the joined file keeps the song's format.
        String concatListPath = FileUtils.getTempPath() + "/" + AppConstants.concatListFileName;
        mergeAudioPath = FileUtils.getTempPath() + "/."
                + "merge_audio_file" + "." + FileUtils.getExtension(backMusicName);
        // Removes the old list and the old output first, so a previous run's files are not reused.
        FileUtils.deleteFile(concatListPath);
        FileUtils.deleteFile(mergeAudioPath);
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(concatListPath);

            for (int i = 0; i < musicTracks.size(); i++) {
                pw.write("file '" + musicTracks.get(i) + "'");
                pw.println();
            }
            pw.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        String cmd = FfmpegCommands.concatAudio(concatListPath, mergeAudioPath);
        // Code 110 makes the handler mux this joined track onto the slideshow.
        executeFfmpeg(cmd, 110);
    }

    private void openPreviewLater(String path) {
        // The preview opens only from the callback handed to showInterstitialAd.
        showInterstitialAd(() -> openPreview(path));
    }

    private void setPlayerSource(String path) {
        // A null path, such as mergedVideoPath before any mux, leaves the player as it is.
        if (path != null) {
            // The player is reset before the new source is set, so switching between the silent
            // and the music video starts from the beginning.
            videoPlayer.reset();
            videoPlayer.setSource(Uri.fromFile(new File(path)));
            videoPlayer.start();
        }
    }

    private void showFileNameDialog() {
        new ActionDialog.Builder(this)
                .content(R.string.type_name_video)
                .inputRange(0, 30,
                        R.color.colorAccent)
                .negativeText(R.string.cancel).input(getString(R.string.app_name), null,
                new ActionDialog.InputCallback() {
                    @Override
                    public void onInput(ActionDialog dialog, CharSequence input) {
                        // Empty input gives the app name with spaces removed plus the current
                        // millisecond count, so an app name "My App" gives "MyApp" followed by the
                        // digits. Any other input only has its spaces removed.
                        if (input.length() == 0) {
                            videoName = getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis();
                        } else {
                            videoName = input.toString().replace(" ", "");
                        }
                        // If the name is already used in the output folder, a toast is shown and
                        // the dialog reopens. This repeats until the name is free or the user
                        // cancels.
                        if (new File(FileUtils.getOutputPath()
                                + "/" + videoName + ".mp4").exists()) {
                            showToast(getString(R.string.type_name_exited));
                            showFileNameDialog();
                        } else {
                            saveVideo();
                        }
                    }
                })
                .onNegative(new ActionDialog.ButtonCallback() {
                    @Override
                    public void onClick(ActionDialog dialog, ButtonAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showEffectTab() {
        if (effectIds.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            effectAppBar.setVisibility(View.VISIBLE);
            effectAppBar.bringToFront();
        } else {
            checkDataView.setVisibility(View.VISIBLE);
            checkDataView.bringToFront();
        }
    }

    private void showFrameTab() {
        if (frameIds.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            frameAppBar.setVisibility(View.VISIBLE);
            frameAppBar.bringToFront();
        } else {
            checkDataView.setVisibility(View.VISIBLE);
            checkDataView.bringToFront();
        }
    }

    private void showMusicTab() {
        musicPanel.setVisibility(View.VISIBLE);
        musicPanel.bringToFront();
    }

    private void updateTabVisibility() {
        if (selectedTab == TabType.FRAME.getValue()) {
            showFrameTab();
        } else if (selectedTab == TabType.MUSIC.getValue()) {
            showMusicTab();
        } else if (selectedTab == TabType.EFFECT.getValue()) {
            showEffectTab();
        }
    }

    private void saveVideo() {
        // A border has to be burned in by FFmpeg, which writes the output file itself. Without a
        // border, the current temp video (with music if hasMusic) is copied unchanged.
        if (hasBorder) {
            applyBorderAndSave(hasMusic ? mergedVideoPath : slideVideoPath);
        } else {
            String outputFile = FileUtils.getOutputPath() + "/" + videoName + ".mp4";
            startEncodingProgress(getString(R.string.str_create_complete));

            // The copy is done in doInBackground. The progress UI is hidden and the preview opened
            // from onPostExecute once the copy ends.
            executeTask(new LoadCallback() {
                @Override
                public void doInBackground(boolean inBackground) {
                    FileUtils.copyFile(hasMusic ? mergedVideoPath : slideVideoPath, outputFile);
                }

                @Override
                public void onPostExecute() {
                    dismissProgressAndReset();
                    openPreviewLater(outputFile);
                }
            });
        }
    }

    private void createSlideVideo() {
        // The temp folder holds the slideshow, the concat list and the muxed files, so it is
        // created first.
        FileUtils.createFolder(FileUtils.getTempPath());

        File f = new File(FileUtils.getImagesPath());
        // Only the number of files is used. The input names are then built as .0.jpg up to
        // .(n-1).jpg, so the folder's files must follow that numbering; a null listing counts as
        // 0.
        File[] dir = f.listFiles();
        int length = 0;
        if (dir != null) {
            length = dir.length;
        }
        Log.e(TAG, "Size images: " + length);

        /*
         * Create a list of images
         */
        ArrayList<String> inputImages = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            inputImages
                    .add(FileUtils.getImagesPath()
                            + "/." + i + ".jpg");
        }

        /*
         * Load input image duration in seconds
         */
        Intent photoDataInt = getIntent();
        slideDuration = photoDataInt.getFloatExtra(SortAndEditActivity.EXTRA_SENT_DURATION, 1);
        // Total length in ms. Five images at 1 s give 5000. At any other duration, 0.1 s per image
        // is added: five images at 2 s give 10000 + 500 = 10500. onActivityResult compares the
        // song's length with this value.
        totalDurationMs = (slideDuration == 1.0f) ? (int) ((slideDuration * length) * 1000) : (int) (((slideDuration * length) * 1000) + ((0.1f * length) * 1000));
        slideVideoPath = FileUtils.getTempPath() + "/."
                + "slide_video_tmp.mp4";
        // One image uses the single-image command for slideDuration seconds. More images use the
        // slideshow command over the %d.jpg pattern of the numbered files.
        String cmd = (length == 1)
                ? FfmpegCommands.singleImageVideo(FileUtils.getImagesPath() + "/.0.jpg",
                slideVideoPath, slideDuration, AppConstants.targetHeight)
                : FfmpegCommands.slideshow(slideDuration, 0.2f,
                FileUtils.getImagesPath() + "/."
                        + "%d.jpg", slideVideoPath, AppConstants.targetHeight);

        // Code 111: on success, the handler plays this silent slideshow.
        executeFfmpeg(cmd, 111);
    }


    /**
     * Each run shows the progress UI and passes its code to a new EncodeCallback. That callback
     * dismisses the progress, and on return code 0 the code reaches messageHandler. A failed run
     * is only logged.
     */
    public void executeFfmpeg(String cmd, int resultCode) {
        startEncodingProgress("Encoding video");
        runFFmpegAsync(new EncodeCallback(this, resultCode), cmd);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    //Shows the chosen song's details, or clears them when null
    public void setMusicInfo(SongItem songChoice) {
        if (songChoice != null) {
            // Album art is loaded by song id from the media store's albumart URI, with the default
            // image shown while loading.
            String uri = "content://media/external/audio/media/" + songChoice.getId() + "/albumart";
            Glide.with(this).load(uri)
                    .placeholder(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(albumArtView);
            songNameView.setText(songChoice.getTitle());
            artistNameView.setText(songChoice.getArtist());
            deleteMusicButton.setVisibility(View.VISIBLE);
            musicChangeButton.setVisibility(View.GONE);
            // hasMusic turns true as soon as a song is shown; handler code 112 sets it again when
            // the mux ends.
            hasMusic = true;
        } else {
            Glide.with(this)
                    .load(R.mipmap.bg_default_album_art)
                    .placeholder(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(albumArtView);
            songNameView.setText("");
            artistNameView.setText("");
            hasMusic = false;
        }
    }

    public void setBorderImage(String data) {
        // Null removes the border and reloads the current video. A path only sets the decoded
        // bitmap as the player's overlay; the border is written into a file only at save time,
        // through applyBorderAndSave.
        if (data == null) {
            videoPlayer.setBorder(android.R.color.transparent);
            hasBorder = false;
            setPlayerSource(hasMusic ? mergedVideoPath : slideVideoPath);
        } else {
            hasBorder = true;
            borderPath = data;
            Bitmap bm = BitmapUtils.decodeFile(data);
            videoPlayer.setBorder(bm);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A song is applied only for request code 3 with RESULT_OK. The song itself comes from the
        // AudioPlayer's current item, not from the intent.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 3) {
            AudioPlayer musicLib = AudioPlayer.getInstance();
            SongItem chosen = musicLib.getCurrentItem();
            // The maker's own copy: the paths it sets below leave the player's song as it is.
            selectedMusic = chosen == null ? null : new SongItem(chosen.getId(), chosen.getTitle(),
                    chosen.getArtist(), chosen.getName(), chosen.getPath(), chosen.getDuration());
            if (selectedMusic != null) {
                setMusicInfo(selectedMusic);
                // Duration is parsed as ms. A song of unknown length (0 or not a number) is
                // muxed as it is, like one that covers the video.
                long ms;
                try {
                    ms = Long.parseLong(selectedMusic.getDuration());
                } catch (NumberFormatException e) {
                    ms = 0;
                }
                // A song shorter than the video is repeated. With totalDurationMs 10500 and a 4000
                // ms song, cnt is 2 and the loop adds 3 copies, 12000 ms, which covers the video.
                if (ms > 0 && ms < totalDurationMs) {
                    ArrayList<String> musicTracks = new ArrayList<String>();
                    int cnt = (int) (totalDurationMs / ms);
                    for (int i = 0; i <= cnt; i++) {
                        musicTracks.add(selectedMusic.getPath());
                    }
                    mergeAudioTracks(musicTracks, selectedMusic.getName());
                } else {
                    muxAudioIntoVideo(slideVideoPath);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        ExitDialogListener listener =
                new ExitDialogListener() {
                    @Override
                    public void onExit() {
                        if (videoPlayer != null) {
                            videoPlayer.release();
                        }
                        finish();
                    }

                    @Override
                    public void onSave() {
                        // After a preview the video is already in the output folder, so saving
                        // just releases the player and leaves. Otherwise the name dialog starts
                        // the save.
                        if (previewed) {
                            if (videoPlayer != null) {
                                videoPlayer.release();
                            }

                            finish();
                        } else {
                            showFileNameDialog();
                        }
                    }
                };
        // The dialog is told whether a save already happened before it is shown.
        exitDialog.setSaved(previewed);
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Tapping the no-data notice reloads both catalogs and rebuilds the lists.
            case R.id.tvCheckData:
                loadEffects();
                loadFrames();
                break;
            case R.id.rlAddMusic:
                openMusicPicker();
                break;
            case R.id.btnMusicChange:
                openMusicPicker();
                break;
            case R.id.btnDeleteMusic:
                // Removing the song plays the silent slideshow again. mergedVideoPath is kept, but
                // hasMusic set to false stops it from being played or saved.
                deleteMusicButton.setVisibility(View.GONE);
                musicChangeButton.setVisibility(View.VISIBLE);
                setMusicInfo(null);
                setPlayerSource(slideVideoPath);
                hasMusic = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // AppConstants has to be initialised before any layout maths, including centerOffset below
        // and the recycler heights in initViews.
        AppConstants.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_maker);
        // The lists must exist before initViews, because loadFrames and loadEffects clear them
        // before replacing them.
        selectedTab = 0;
        hasBorder = false;
        borderPath = "";
        frameIds = new ArrayList<>();
        hasMusic = false;
        effectIds = new ArrayList<>();
        previewed = false;
        videoName = "";
        //The toolbar view
        ToolbarView mainToolbar = findViewById(R.id.mMainToolbar);
        mainToolbar.setBackListener(this).setActionListener(this);
        mainToolbar.setTitle(getString(R.string.video_maker_name));
        mainToolbar.setActionText(getString(R.string.strSave));

        // The screen height minus the square preview and the 50 dp and 60 dp bars, halved. The
        // same sum reappears in the recycler heights.
        centerOffset =
                (AppConstants.screenHeight - (AppConstants.screenWidth
                        + dipToPixels(50.0F) + dipToPixels(60.0F))) / 2;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // The position is stored only while playing, so a player that is already paused keeps
            // the last stored value.
            if (videoPlayer.isPlaying()) {
                playbackPosition = videoPlayer.getCurrentPosition();
                videoPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        activateVideoTabWithTime();
        super.onResume();

        if (videoPlayer != null) {
            // Seeks to the position stored in onPause, or to 0 if none was ever stored.
            videoPlayer.seekTo(playbackPosition);
            videoPlayer.resume();
        }
    }

    @Override
    public void onNextClick() {
        // The toolbar's action button, labelled with the save text, opens the same naming dialog
        // as the exit dialog's save.
        showFileNameDialog();
    }

    public void muxAudioIntoVideo(String videoPath) {
        // The fixed temp file is deleted before it is rebuilt, so a new song replaces the earlier
        // mix.
        FileUtils.deleteFile(mergedVideoPath);
        mergedVideoPath = FileUtils.getTempPath() + "/" + ".temp_video_audio.mp4";
        // A path containing spaces is wrapped in quotes for the command string, in the maker's own
        // copy of the song, which each applied song makes anew.
        if (selectedMusic.getPath().contains(" ")) {
            selectedMusic.setPath("\"" + selectedMusic.getPath() + "\"");
        }

        // Code 112: on success, the handler sets hasMusic and plays mergedVideoPath.
        String cmd = FfmpegCommands.mergeAudioVideo(videoPath,
                selectedMusic.getPath(), mergedVideoPath);

        executeFfmpeg(cmd, 112);
    }


    public void applyBorderAndSave(String videoPath) {
        // Uses the videoName chosen in the naming dialog; code 113 later opens this file for
        // preview.
        outputPath = FileUtils.getOutputPath() + "/" + videoName + ".mp4";
        String cmd = FfmpegCommands.addBorder(videoPath, borderPath, outputPath);
        executeFfmpeg(cmd, 113);
    }

    /**
     * Tab positions, in the order the tabs are added in initTabs.
     */
    private enum TabType {
        FRAME(0), MUSIC(1), EFFECT(2);

        public int value;

        TabType(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }
}
