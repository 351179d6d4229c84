/*
 * Lets the user trim each chosen video and saves the result with FFmpeg. onCreate builds a
 * MergeClip per video that spans its whole length. onItemClick loads a clip into the two sliders
 * and the player, and the sliders then write straight into that clip's start and end. Saving runs
 * as a chain of runStep and onStepDone: each FFmpeg run reports back through enqueueUiAction,
 * whose onStepDone starts the next step. The cuts therefore run one at a time, followed by a join
 * in join mode. A nonzero return code stops the chain, and the preview opens only after the last
 * step.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.util.ArrayList;

import ads.AdConfig;
import app.merge.MergeAdapter;
import app.merge.MergeClip;
import app.merge.OnMergeItemClickListener;
import app.util.DurationFormatter;
import app.video.VideoEncodeActivity;
import media.VideoItem;
import utils.FfmpegCommands;
import utils.FileUtils;

/**
 * Joins the chosen videos (join mode) or cuts the one chosen (cut mode). Each clip starts whole;
 * the two sliders set the selected clip's start and end. Saving cuts every clip, then joins the
 * cuts; in cut mode the single cut is the result.
 */
public class MergeActivity extends VideoEncodeActivity implements OnMergeItemClickListener, SeekBar.OnSeekBarChangeListener,
        ToolbarView.ToolbarBackListener, ToolbarView.ToolbarActionListener {
    private static final String TAG = MergeActivity.class.getSimpleName();

    /**
     * One clip per incoming video, in intent order. MergeAdapter shows this same list.
     */
    private final ArrayList<MergeClip> clips = new ArrayList<>();
    /**
     * The output file of each cut step, with indexes matching clips.
     */
    private final ArrayList<String> cuts = new ArrayList<>();
    /** The clip the sliders edit; null while the sliders are being set for another clip. */
    private MergeClip current;
    /**
     * Defaults to true when the intent carries no mode extra.
     */
    private boolean joinMode;
    private String outputPath;

    private MergeAdapter adapter;
    private BetterVideoPlayer videoPlayer;
    private SeekBar startBar, endBar;
    private TextView startText, endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.init(this);
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_merge);

        joinMode = getIntent().getBooleanExtra(AppConstants.mergeActivityKey, true);
        ToolbarView toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this).setActionListener(this);
        toolbar.setTitle(getString(joinMode ? R.string.merge_activity_name : R.string.cut_activity_name));
        toolbar.setActionText(getString(R.string.merge_save));

        // The intent must carry this list, because the loop below needs it to be non-null.
        ArrayList<VideoItem> videos = getIntent().getParcelableArrayListExtra(AppConstants.pathListMergeExtraKey);
        for (VideoItem video : videos) {
            MergeClip clip = new MergeClip();
            clip.setPath(video.getPath());
            // An unreadable video gets duration 0, so both its sliders end up with a max of 0.
            clip.setDuration(readDuration(video.getPath()));
            clip.setStartTime(0);
            // A new clip spans the whole video, from 0 to its full length.
            clip.setEndTime(clip.getDuration());
            clips.add(clip);
        }

        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
        startBar = findViewById(R.id.sb_start_merge);
        endBar = findViewById(R.id.sb_end_merge);
        startText = findViewById(R.id.tv_start_merge);
        endText = findViewById(R.id.tv_end_merge);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_merge);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MergeAdapter(this, clips, this);
        recyclerView.setAdapter(adapter);

        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
        startProgressPolling();
        // Selects the first clip, so the intent must bring at least one video.
        onItemClick(0);
    }

    /** The video's length in ms from its metadata; 0 when it cannot be read. */
    private long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.fromFile(new File(path)));
            // A missing duration makes extractMetadata return null. parseLong then throws, and the
            // catch turns that into 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e(TAG, "no duration for " + path + ": " + e);
            return 0;
        } finally {
            try {
                // Any exception from release is swallowed, so it cannot replace the value already
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Marks the clip's row, puts its times on the sliders and plays it. */
    @Override
    public void onItemClick(int position) {
        adapter.selectItem(position);
        MergeClip clip = clips.get(position);
        // Cleared because the setProgress calls below fire onProgressChanged. That callback then
        // returns early, instead of writing this clip's times into the previous clip or clamping
        // against it.
        current = null;
        // Max is set before progress because a SeekBar clamps progress to its current max, which
        // may still be the previous clip's shorter length.
        startBar.setMax((int) clip.getDuration());
        endBar.setMax((int) clip.getDuration());
        startBar.setProgress((int) clip.getStartTime());
        endBar.setProgress((int) clip.getEndTime());
        startText.setText(DurationFormatter.format(clip.getStartTime()));
        endText.setText(DurationFormatter.format(clip.getEndTime()));
        // Only from here on do slider moves edit this clip.
        current = clip;
        videoPlayer.reset();
        videoPlayer.setSource(Uri.fromFile(new File(clip.getPath())));
        videoPlayer.start();
    }

    /** The start stays at or before the end: a slider pushed past the other stops there. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (current == null) {
            return;
        }
        boolean start = seekBar == startBar;
        // Clamps each edge against the other. With end 8000, dragging start to 9000 gives 8000.
        // With start 3000, dragging end to 1000 gives 3000.
        long time = start ? Math.min(progress, current.getEndTime()) : Math.max(progress, current.getStartTime());
        if (start) {
            current.setStartTime(time);
        } else {
            current.setEndTime(time);
        }
        (start ? startText : endText).setText(DurationFormatter.format(time));
        if (time != progress) {
            // Pushes the slider back. This fires onProgressChanged again with progress equal to
            // time, which ends the loop after one more pass.
            seekBar.setProgress((int) time);
        }
        // The player jumps to whichever edge was just set.
        videoPlayer.seekTo((int) time);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Cuts every clip into the work folder (in cut mode straight to the result), then joins them. */
    @Override
    public void onNextClick() {
        videoPlayer.pause();
        FileUtils.createFolder(FileUtils.getTempPath());
        new File(FileUtils.getOutputPath()).mkdirs();
        // The millisecond timestamp keeps each saved name distinct.
        outputPath = FileUtils.getOutputPath() + "/" + (joinMode ? "Join_" : "Cut_") + System.currentTimeMillis() + ".mp4";
        cuts.clear();
        for (int i = 0; i < clips.size(); i++) {
            // In join mode each cut goes to its own hidden temp file named by its index. In cut
            // mode every entry is outputPath itself.
            cuts.add(joinMode ? FileUtils.getTempPath() + "/.cut_" + i + ".mp4" : outputPath);
        }
        startEncodingProgress(getString(R.string.merge_progress));
        // Starts the chain at the first clip. Each later step is started only from onStepDone.
        runStep(0);
    }

    /** Step i < clips cuts clip i; the step after the last clip joins the cuts (join mode only). */
    private void runStep(final int step) {
        String cmd;
        if (step < clips.size()) {
            MergeClip clip = clips.get(step);
            // Set to this cut's length and never below 1. For example, start 2000 and end 7000
            // give 5000.
            totalDurationMs = (int) Math.max(1, clip.getEndTime() - clip.getStartTime());
            // The input path is quoted so that spaces in it survive the command line.
            cmd = FfmpegCommands.cut("\"" + clip.getPath() + "\"", clip.getStartTime(), clip.getEndTime(), cuts.get(step));
        } else {
            // The join's length is the sum of the trimmed lengths. For example, cuts of 5000 and
            // 3000 give 8000.
            totalDurationMs = 0;
            for (MergeClip clip : clips) {
                totalDurationMs += (int) (clip.getEndTime() - clip.getStartTime());
            }
            totalDurationMs = Math.max(1, totalDurationMs);
            cmd = FfmpegCommands.join(cuts, outputPath, AppConstants.targetHeight);
        }
        // The FFmpeg callback is queued onto the UI side through enqueueUiAction before onStepDone
        // touches any views.
        runFFmpegAsync((executionId, returnCode) -> enqueueUiAction(() -> {
            onStepDone(step, returnCode);
            return null;
        }), cmd);
    }

    private void onStepDone(int step, int returnCode) {
        // With two clips, join mode runs steps 0, 1 and 2, and step 2 (the join) is last. Cut mode
        // runs steps 0 and 1, and step 1 is last.
        boolean last = joinMode ? step == clips.size() : step == clips.size() - 1;
        if (returnCode != 0 || last) {
            // The progress display is kept up between steps and dismissed only on failure or when
            // the last step finishes.
            dismissProgressAndReset();
        }
        if (returnCode != 0) {
            Log.e(TAG, String.format("Step %d failed with rc=%d", step, returnCode));
            showToast(getString(R.string.merge_failed));
        } else if (last) {
            Intent intent = new Intent(this, PreviewVideoActivity.class);
            intent.putExtra(AppConstants.pathNewExtraKey, outputPath);
            startActivity(intent);
        } else {
            // The next step starts only after this one returns 0.
            runStep(step + 1);
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        // As in the video maker: the statistics callback is the process's, so each screen claims it.
        activateVideoTabWithTime();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback while the screen is hidden, after the base class has paused.
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the screen is gone.
        videoPlayer.release();
    }
}
