/*
 * Lists the videos found in the app's output folder as a two-column grid and opens a chosen one in
 * PreviewVideoActivity once an interstitial ad closes. onCreate binds the views and starts
 * scanVideos, which reads each file's date, path, name and duration on a worker thread, sorts the
 * list and sends message 100 or 101 to UiHandler. The handler, on the main thread, then builds the
 * grid from the shared videos field or shows the empty view. onDestroy removes any messages still
 * queued, so a pending result is not applied after the screen is destroyed.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.ShareAdActivity;

import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;

import gallery.GridSpacingDecoration;

import recycler.RecyclerHelper;
import studio.VideoAdapter;
import media.VideoItem;
import media.VideoListUtils;

import utils.FileUtils;

import ads.AdConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StudioVideoActivity extends ShareAdActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Created during construction on the main thread, so its messages run there; the scan thread
     * only posts to it.
     */
    private Handler handler = new UiHandler(this);

    /**
     * Filled by the scan thread and read on the main thread only after message 100 arrives; the
     * adapter and openPreview use this same list, so grid positions index it directly.
     */
    private ArrayList<VideoItem> videos;
    private static final String TAG = StudioVideoActivity.class.getSimpleName();


    /**
     * Multiplies by the display density, e.g. 10 dp at density 2.625 gives 26.25, rounded to 26
     * px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the activity
     * alive; if the activity is gone, the message is ignored.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<StudioVideoActivity> activityRef;

        UiHandler(StudioVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StudioVideoActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // 100 means at least one video was read; 101 means the folder is missing,
                    // holds no readable video, or the scan failed.
                    case 100:
                        activity.setupGrid();
                        break;
                    case 101:
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.recyclerView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    private void scanVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(FileUtils.getOutputPath());
                    if (dir.isDirectory()) {
                        videos = new ArrayList<>();
                        String[] files = dir.list();
                        for (int i = 0; i < files.length; i++) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                File p = new File(dir, files[i]);
                                VideoItem info = new VideoItem();
                                // The index is the file's position in the raw listing, so it keeps
                                // gaps where a file fails below and is skipped.
                                info.setIndex(i);
                                info.setDateModified(p.lastModified());
                                Log.d(TAG, "Create time: " + info.getDateModified());
                                info.setPath(p.getAbsolutePath());
                                info.setName(p.getName());
                                // A file whose duration cannot be read makes setDataSource or
                                // parseLong throw; the catch skips just that file so the scan
                                // continues.
                                retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(p));
                                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                Log.d(TAG, "Duration time: " + time);
                                long timeInMillisec = Long.parseLong(time);
                                info.setDuration(timeInMillisec);
                                videos.add(info);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            } finally {
                                // Released for every file, including skipped ones.
                                retriever.release();
                            }
                        }
                        // Sorted before the grid is built, so grid positions follow the sorted
                        // order.
                        VideoListUtils.sort(videos);
                        if (videos.size() > 0)
                            handler.sendEmptyMessage(100);
                        else
                            handler.sendEmptyMessage(101);
                    } else
                        handler.sendEmptyMessage(101);
                } catch (Exception e) {
                    // A failure outside a single file, such as a problem reading the folder, ends
                    // in the empty view.
                    Log.e(TAG, e.getMessage());
                    handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    private void setupGrid() {
        VideoAdapter adapter = new VideoAdapter(this, videos);
        // Two columns with 10 dp gaps, edges included; spanCount below must match this column
        // count.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        int spanCount = 2;
        int spacing = 10;
        int spacingPx = dpToPx(spacing);   // spacing in dp
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacingPx, includeEdge));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // A tap first shows an interstitial and opens the preview only when it is closed; the
        // tapped position is captured for that later call.
        RecyclerHelper.addTo(recyclerView)
                .setOnItemClickListener((parent, position, v) -> showInterstitialAd(new ShareAdActivity.AdClosedListener() {
                    @Override
                    public void onClosed() {
                        openPreview(position);
                    }
                }));
    }

    private void openPreview(int position) {
        Log.e(TAG, "path = " + videos.get(position).getPath());
        Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
        // The preview receives the file's absolute path under AppConstants.pathNewExtraKey.
        intent.putExtra(AppConstants.pathNewExtraKey, videos.get(position).getPath());
        startActivity(intent);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The create button replaces this screen with the image picker.
        if (id == R.id.btn_create) {
            startActivity(new Intent(StudioVideoActivity.this, PickImageActivity.class));
            finish();
        }
    }

    /**
     * Chosen once per instance when the activity is constructed; only a value of 1 preloads the
     * interstitial in onCreate.
     */
    private int layoutMode = AppConstants.randomInt(1, 2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.studio_activity);
        ToolbarView toolbarView = findViewById(R.id.mMainToolbar);
        toolbarView.setBackListener(this);
        toolbarView.setTitle(getString(R.string.studio_activity_name));
        toolbarView.show();
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.ll_no_video);
        Button btn = findViewById(R.id.btn_create);
        btn.setOnClickListener(this);
        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);

        if (layoutMode == 1)
            loadInterstitialAd();
        // Started last, after recyclerView and emptyView are bound, because the handler's messages
        // touch them.
        scanVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued, so setupGrid or the empty view does not run after
        // destruction; the scan thread itself is not stopped.
        handler.removeCallbacksAndMessages(null);
    }
}
