/*
 * Lets the user reorder, edit, delete or shuffle the chosen images and pick a per-image duration
 * before handing off to VideoMakerActivity. Images arrive as a parcelable list under "ARRAY_IMAGE"
 * and live in ImageGridAdapter, whose list every action edits in place. Drag and drop goes through
 * touchCallback, and edits go through EditPhotoActivity with request code 245. The toolbar's next
 * action exports the list in its current order as numbered JPEG files on a background task with a
 * progress dialog, then shows an interstitial and opens the video maker with the chosen duration.
 * Until the export finishes, back asks for confirmation through the exit dialog.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ImageGridAdapter;
import adapter.ImageItemListener;
import app.video.ShareAdActivity;
import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;
import com.bumptech.glide.Glide;
import dialog.ExitDialog;
import dialog.ExitDialogListener;
import actiondialog.ActionDialog;
import actiondialog.ButtonAction;
import model.ImageItem;
import task.LoadCallback;
import utils.BitmapUtils;
import utils.FileUtils;

import ads.AdConfig;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This screen helps edit an item, or rearrange the items using drag and drop.
 */
public class SortAndEditActivity extends ShareAdActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarActionListener {

    private static final String TAG = SortAndEditActivity.class.getName();

    /**
     * Intent key under which the chosen duration is sent as a float.
     */
    public static String EXTRA_SENT_DURATION = "SENT_DURATION";
    /**
     * One index serves both durationValues and durationLabels; the default 2 selects 1f.
     */
    private int durationIndex = 2;
    private float[] durationValues = new float[] {0.1f, 0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 4f, 5f, 10f};
    private String[] durationLabels;
    /**
     * Set once the export completes; from then on back closes without asking.
     */
    private boolean exportDone = false;
    /**
     * Position of the item sent for editing, or -1 before any edit.
     */
    private int editPosition = -1;

    private ToolbarView toolbar;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageGridAdapter adapter;
    private ExitDialog exitDialog;
    private TextView timeText;
    private ActionDialog exportDialog;

    private ImageItemListener<ImageItem> adapterListener = new ImageItemListener<ImageItem>() {
        @Override
        public void onItemClick(View view, ImageItem entity) {
            editImage(entity);
        }

        @Override
        public void onItemDelete(ImageItem entity) {
            deleteImage(entity);
        }
    };

    private ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is enabled up, down, to the start and to the end; swiping is not used.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Accepting every move lets the drag go on; the list itself is changed in onMoved.
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Uses the holders' current adapter positions rather than fromPos and toPos.
            adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            // After the drop, a full refresh rebinds every cell so each one shows its final place.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Posted through the text view so the export loop can call it off the UI thread; it shows, for
     * example, "2/5".
     */
    private void updateProgress(final int i, final int count) {
        progressText.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(i);
                progressText.setText(i + "/" + count);
            }
        });
    }

    private void showDurationDialog() {
        // The choice is kept here and only becomes the duration on OK.
        final int[] chosenIndex = {durationIndex};
        new ActionDialog.Builder(this).title(R.string.tittle_change_duration).items(R.array.duration_config)
                .itemsCallbackSingleChoice(durationIndex, new ActionDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(ActionDialog dialog, View itemView, int which, CharSequence text) {
                        chosenIndex[0] = which;
                        return true;
                    }
                }).alwaysCallSingleChoiceCallback().positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new ActionDialog.ButtonCallback() {
            @Override
            public void onClick(ActionDialog dialog, ButtonAction which) {
                dialog.dismiss();
                durationIndex = chosenIndex[0];
                // The label is read from durationLabels at the same index as the value that is
                // later sent.
                timeText.setText("Time(" + durationLabels[durationIndex] + ")");
            }
        }).onNegative(new ActionDialog.ButtonCallback() {
            @Override
            public void onClick(ActionDialog dialog, ButtonAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Does nothing for an empty list, or when the dialog has no custom view.
     */
    private void exportImages(final ArrayList<ImageItem> images) {
        if (images.size() > 0) {
            exportDialog = new ActionDialog.Builder(this).cancelable(false).canceledOnTouchOutside(false).title(R.string.strTitleTextDialog).titleColor(ContextCompat.getColor(this, R.color.textColorPrimary)).contentColor(ContextCompat.getColor(this, R.color.textColorPrimary)).customView(R.layout.dialog_download, false).show();
            View view = exportDialog.getCustomView();
            if (view != null) {
                final int count = images.size();
                progressText = view.findViewById(R.id.txtPercent);
                progressBar = view.findViewById(R.id.progressBar);
                // The bar's maximum is the image count, so the value i fills it as i out of count.
                progressBar.setMax(count);
                progressText.setText("0/" + count);

                executeTask(new LoadCallback() {
                    @Override
                    public void doInBackground(boolean inBackground) {
                        String directoryPath = FileUtils.getImagesPath();
                        FileUtils.createFolder(directoryPath);

                        // Files are named by list position with a leading dot, so three images
                        // give .0.jpg, .1.jpg and .2.jpg in on-screen order, with progress 1/3,
                        // 2/3 and 3/3.
                        for (int i = 1; i <= count; i++) {
                            int position = i - 1;

                            String path = FileUtils.getImagesPath() + "/" + "." + position + ".jpg";
                            ImageItem item = images.get(position);
                            // Decoded scaled against the screen width; an image that fails to
                            // decode writes no file and does not advance the progress for its
                            // step.
                            Bitmap bitmap = BitmapUtils.decodeScaled(item.getPath(), AppConstants.screenWidth);
                            if (bitmap != null) {
                                BitmapUtils.saveBitmap(path, bitmap);
                                updateProgress(i, count);
                            }
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        // Set before the ad and the hand-off, so coming back to this screen later
                        // closes it without asking.
                        exportDone = true;
                        exportDialog.dismiss();

                        // show interstitial ads after finish
                        showInterstitialAd(new ShareAdActivity.AdClosedListener() {
                            @Override
                            public void onClosed() {

                                // handle event after close ads
                                openVideoMaker(durationValues[durationIndex]);
                            }
                        });
                    }
                });
            }
        }
    }

    private void openVideoMaker(float time) {
        Intent intent = new Intent(this, VideoMakerActivity.class);
        intent.putExtra(EXTRA_SENT_DURATION, time);
        startActivity(intent);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Delete Image from the list.
     */
    public void deleteImage(ImageItem entity) {
        // Deletion needs at least two items, so the list never becomes empty.
        if (adapter.getItemCount() >= 2) {
            int position = adapter.getItems().indexOf(entity);
            adapter.getItems().remove(position);
            adapter.notifyItemRemoved(position);
            // Rebinds every item from the removed position onward, so their shown positions
            // refresh.
            adapter.notifyItemRangeChanged(position, adapter.getItemCount());
        } else {
            showToast("You can't make video with 0 image!");
        }
    }

    /**
     * Edit Image from the List.
     */
    public void editImage(ImageItem entity) {
        // The position is saved so the result handler knows which cell to redraw; the item itself
        // goes to the editor as a parcelable extra.
        editPosition = adapter.getItems().indexOf(entity);
        Log.e("SORT", "pos = " + editPosition);
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra(AppConstants.pathNewExtraKey, entity);
        startActivityForResult(intent, 245);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 245) {
                // Only the edited cell is redrawn; a cancelled edit leaves the grid as it was.
                if (editPosition != -1) {
                    adapter.notifyItemChanged(editPosition);
                }
                Log.e(TAG, "RESULT_OK");
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 245) {
                Log.e(TAG, "RESULT_CANCELED");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Before the export, leaving needs confirmation; cancel keeps the screen open.
        if (!exportDone) {
            ExitDialogListener listener = new ExitDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onExit() {
                    finish();
                }
            };
            exitDialog.setListener(listener);
            exitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTime:
                // change time for image
                showDurationDialog();

                break;
            case R.id.btnSwap:
                // shuffle all images
                Collections.shuffle(adapter.getItems());
                adapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of the layout code below, which reads AppConstants.screenWidth.
        AppConstants.init(this);
        super.onCreate(savedInstanceState);
        // Has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);

        // initialize the toolbar
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this).setActionListener(this);
        toolbar.setTitle(getString(R.string.rearrange_activity_name));

        // initialize duration config
        durationLabels = getResources().getStringArray(R.array.duration_config);

        // resize the bottom bar
        LinearLayout bottomFunction = findViewById(R.id.bottom_function);
        // The bottom bar is one sixth of the screen width tall: 1080 gives 180.
        bottomFunction.getLayoutParams().height = AppConstants.screenWidth / 6;

        // shuffle and duration buttons
        LinearLayout btnSwap = findViewById(R.id.btnSwap);
        LinearLayout btnTime = findViewById(R.id.btnTime);
        btnSwap.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        showToast(getString(R.string.drag_photos_des));

        // initialize time label
        timeText = findViewById(R.id.tvTime);

        // The same three-column width as the video grid: the screen width less four one-dp gaps,
        // divided by three.
        int columnWidth = (AppConstants.screenWidth - ((3 + 1) * dipToPixels(1.0F))) / 3;
        // initialize all items from intent
        Intent intent = getIntent();
        if (intent != null) {
            // Clears Glide's memory cache before the grid loads its thumbnails.
            Glide.get(this).clearMemory();

            ArrayList<ImageItem> mList = intent.getParcelableArrayListExtra("ARRAY_IMAGE");
            // A single image defaults to index 8, value 5f, and the label is updated to match.
            if (mList.size() == 1) {
                durationIndex = 8;
                timeText.setText(String.format("Time(%s)", durationLabels[8]));
            }

            adapter = new ImageGridAdapter(this, mList, columnWidth);
            adapter.setListener(adapterListener);

            // setup recycler view
            RecyclerView dynamicGridView = findViewById(R.id.dynamic_grid);
            dynamicGridView.setLayoutManager(new GridLayoutManager(this, 3));
            dynamicGridView.setHasFixedSize(true);
            dynamicGridView.setAdapter(adapter);
            // Attaches drag and drop to the grid.
            new ItemTouchHelper(touchCallback).attachToRecyclerView(dynamicGridView);
        }

        // init exit dialog
        exitDialog = new ExitDialog(this);
        exitDialog.setCloseOnExit(true);

        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
        // Loaded now so that it can be shown after the export.
        loadInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through the same confirmation as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNextClick() {
        // Exports the list in its current, possibly rearranged, order.
        exportImages(adapter.getItems());
    }
}
