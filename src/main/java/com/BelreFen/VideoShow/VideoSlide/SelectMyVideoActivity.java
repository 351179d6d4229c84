/*
 * Lists the device's videos in a grid so the user can pick one or several for MergeActivity.
 * loadVideos queries the media store on a worker thread, reads each file's duration, fills the
 * videos list, and then signals ActivityHandler on the UI thread with 100 (videos found, build the
 * grid) or 101 (none found or failure, show the empty view). In merge mode each tap adds a video
 * to selectedVideos, up to seven, shown in a horizontal strip and sent on by the toolbar's next
 * action. In single mode one tap replaces the selection and opens the next screen at once. The
 * mode comes from the intent and defaults to merge.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.ShareAdActivity;
import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;

import media.SelectedVideoAdapter;
import media.VideoGridAdapter;
import media.VideoItem;
import media.VideoListUtils;
import ads.AdConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectMyVideoActivity extends ShareAdActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarActionListener {
    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();

    /**
     * Filled only by the loader thread; the grid reads it after message 100 arrives.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Shared by the grid clicks, the strip adapter and openMergeScreen, so a change made by one is
     * seen by the others.
     */
    private ArrayList<VideoItem> selectedVideos;
    private boolean mergeMode = true;

    private SelectedVideoAdapter selectedAdapter;
    private LinearLayout emptyView;
    private GridView gridView;
    private RecyclerView recyclerView;

    /**
     * Built during field setup on the UI thread, so the plain constructor binds it to the main
     * looper and its messages run there.
     */
    private final Handler handler = new ActivityHandler(this);

    /**
     * Sends the selection together with the current mode; an empty selection shows a toast
     * instead.
     */
    private void openMergeScreen() {
        if (selectedVideos.size() > 0) {
            Intent intent = new Intent(SelectMyVideoActivity.this, MergeActivity.class);
            intent.putParcelableArrayListExtra(AppConstants.pathListMergeExtraKey, selectedVideos);
            intent.putExtra(AppConstants.mergeActivityKey, mergeMode);
            startActivity(intent);
        } else {
            showToast(getString(R.string.min_video_merge));
        }
    }

    private void setupGrid() {
        // Three columns with four one-dp gaps: if dipToPixels(1.0F) is 3 on a 1080 px screen, each
        // column is (1080 - 4 * 3) / 3 = 356 px.
        int columnWidth = (AppConstants.screenWidth - ((3 + 1) * dipToPixels(1.0F))) / 3;
        gridView.setNumColumns(3);
        gridView.setColumnWidth(columnWidth);

        VideoGridAdapter adapter = new VideoGridAdapter(SelectMyVideoActivity.this, videos, columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single mode the list is cleared first, so exactly the tapped video is passed
                // on.
                if (!mergeMode) {
                    selectedVideos.clear();
                    selectedVideos.add(videos.get(position));
                    openMergeScreen();
                } else {
                    // Caps the merge selection at seven; duplicates are allowed, as no check is
                    // made.
                    if (selectedVideos.size() < 7) {
                        selectedVideos.add(videos.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        // The scroll runs after a short delay so the strip has taken the new item
                        // before moving to its last position.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(selectedVideos.size() - 1);
                            }
                        }, 100);
                    } else {
                        showToast(getString(R.string.max_video_merge));
                    }
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        selectedAdapter = new SelectedVideoAdapter(this, selectedVideos);
        recyclerView.setAdapter(selectedAdapter);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * The progress dialog is shown here on the UI thread and hidden by the handler for both
     * outcomes.
     */
    public void loadVideos() {
        showProgressDialog("Loading all videos");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    Uri allVideosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID,
                            MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Video.Media.DATA};
                    // The query sorts newest taken first; VideoListUtils.sort is then applied to
                    // the kept list.
                    cursor = getApplicationContext().getContentResolver().query(allVideosUri, projection, null, null, "datetaken DESC");
                    int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int column_index_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    int column_index_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int column_index_date = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    int column_index_uri = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    while (cursor.moveToNext()) {
                        String videoPath = cursor.getString(column_index_data);
                        String nameOfFile = cursor.getString(column_index_name);
                        int id = cursor.getInt(column_index_id);
                        long modifiedDate = cursor.getLong(column_index_date);
                        String uri = cursor.getString(column_index_uri);
                        Log.e("pathVideo", videoPath);
                        Log.e("nameVideo", nameOfFile);
                        Log.e("idVideo", "" + id);
                        Log.e("modifiedDate", "" + modifiedDate);

                        VideoItem item = new VideoItem();
                        item.setId(id);
                        item.setDateModified(modifiedDate);
                        item.setPath(videoPath);
                        item.setName(nameOfFile);
                        item.setUri(uri);

                        // A new retriever is made for each row and released in finally, which runs
                        // even when continue skips the row.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // Duration is read from each file's metadata; a video that can't be read,
                        // or has no duration, is skipped without ending the load.
                        try {
                            retriever.setDataSource(SelectMyVideoActivity.this, Uri.parse(videoPath));
                            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            Log.e(TAG, "Duration time: " + time);
                            // Long.parseLong of a null or non-numeric duration throws, so such a
                            // row lands in the catch and is skipped.
                            item.setDuration(Long.parseLong(time));
                        } catch (Exception e) {
                            Log.e(TAG, "Skipped " + videoPath + ": " + e);
                            continue;
                        } finally {
                            retriever.release();
                        }

                        videos.add(item);
                    }

                    VideoListUtils.sort(videos);
                    // An empty result and a failed query both end in message 101, the empty view.
                    if (videos.size() > 0) {
                        handler.sendEmptyMessage(100);
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                    handler.sendEmptyMessage(101);
                } finally {
                    // Closes the cursor on every path, including after a failure.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_create) {
            // The create button leads to picking images instead of videos.
            startActivity(new Intent(this, PickImageActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.init(this);
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_video_activity);

        ToolbarView mainToolbar = findViewById(R.id.mMainToolbar);
        mainToolbar.setBackListener(this).setActionListener(this);
        // Read before the views are set up, since it decides the title, the action button and the
        // bottom menu.
        mergeMode = getIntent().getBooleanExtra(AppConstants.mergeActivityKey, true);
        LinearLayout bottomMenu = findViewById(R.id.ll_bottom);
        if (!mergeMode) {
            mainToolbar.setTitle(getResources().getString(R.string.select_video_activity_name));
            mainToolbar.hideActionButton();
            bottomMenu.setVisibility(View.GONE);
        } else {
            mainToolbar.setTitle(getResources().getString(R.string.select_videos_activity_name));
        }

        gridView = findViewById(R.id.gridViewVideo);
        emptyView = findViewById(R.id.ll_no_video);
        recyclerView = findViewById(R.id.recycler_video_select);
        Button btnCreate = findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(this);

        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
        // Has to be assigned before loadVideos, because the handler's setupGrid passes it to the
        // strip adapter.
        selectedVideos = new ArrayList<>();
        loadVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a load finishing after destroy does not touch this screen's
        // views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNextClick() {
        openMergeScreen();
    }

    /**
     * Holds the activity weakly so a pending message does not keep a destroyed screen in memory;
     * once the reference is cleared, a message does nothing.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<SelectMyVideoActivity> activityRef;

        ActivityHandler(SelectMyVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectMyVideoActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 100 hides the progress dialog and builds the grid; 101 hides it and swaps
                    // the grid for the empty view.
                    case 100:
                        activity.hideProgressDialog();
                        activity.setupGrid();
                        break;
                    case 101:
                        activity.hideProgressDialog();
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.gridView.setVisibility(View.GONE);
                        break;
                }

            }
        }
    }

}
