/*
 * Lets the user browse albums and pick images, then copies the chosen ones upright into the image
 * folder and opens SortAndEditActivity with the copies. initViews builds the toolbar, the
 * horizontal strip of picked thumbnails, the grid and a PickerController attached to this
 * activity, then starts the load, whose results come back through onImagesLoaded, setLoading and
 * onLoadError. The grid swaps between the album adapter and the image adapter, saving the album
 * scroll position on each album tap and restoring it on back. selectedImages feeds both the strip
 * and the copy task, while the title count is read from the image adapter.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.ShareAdActivity;

import adapter.AlbumListAdapter;
import adapter.ImageListAdapter;
import adapter.SelectedThumbAdapter;
import adapter.SpacingDecoration;

import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;

import picker.PickerController;
import picker.PickerSource;
import picker.SelectionConfig;

import listener.AlbumClickListener;
import listener.SelectionListener;

import model.AlbumItem;
import model.ImageItem;

import gallery.GridSpacingDecoration;
import gallery.PickerCallbacks;

import utils.BitmapUtils;
import utils.FileUtils;

import task.LoadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ads.AdConfig;

public class PickImageActivity extends ShareAdActivity implements ToolbarView.ToolbarActionListener, ToolbarView.ToolbarBackListener, PickerCallbacks, SelectionListener {

    /**
     * Created and attached in initViews, then stopped and detached in onDestroy.
     */
    private PickerController pickerController;
    public SelectionConfig selectionConfig;
    private TextView selectedTitleView, emptyView;
    private ToolbarView toolbar;
    private SelectedThumbAdapter selectedAdapter;
    private RecyclerView galleryRecycler;
    private GridSpacingDecoration gridDecoration;

    public ImageListAdapter imageAdapter;
    private AlbumListAdapter albumAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Null until the first album tap; holds the album grid's scroll state so showAlbums can
     * restore it when the user returns.
     */
    private Parcelable scrollState;
    /**
     * Set by configureGrid from the screen orientation; the grid switches between these two when
     * it swaps adapters.
     */
    private int gallerySpanCount;
    private int albumSpanCount;

    private RecyclerView selectedRecycler;

    /**
     * The same list object is handed to selectedAdapter on each change and is what Next copies.
     */
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();

    // ,,,,,,,,,,,,,,,,,,,,,,,,,,,, Activity Events  ,,,,,,,,,,,,,,,,,,,,,,,,,,,,
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window settings must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers destruction before initViews created the controller; loading is stopped
        // before the view is detached from it.
        if (pickerController != null) {
            pickerController.abortLoading();
            pickerController.detachView();
        }
    }

    // ,,,,,,,,,,,,,,,,,,,,,,,,,,,, Actions  ,,,,,,,,,,,,,,,,,,,,,,,,,,,,
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onNextClick() {
        // With nothing selected no copying starts and a toast asks for more photos.
        if (selectedImages.size() > 0) {
            processImages(selectedImages);
        } else {
            showToast(getString(R.string.strMinPhotoCount));
        }
    }

    // ,,,,,,,,,,,,,,,,,,,,,,,,,,,, Methods  ,,,,,,,,,,,,,,,,,,,,,,,,,,,,

    private void processImages(final ArrayList<ImageItem> items) {

        // The dialog is shown before the background work and hidden in onPostExecute, just before
        // the next screen opens.
        showProgressDialog(getString(R.string.str_create_images));
        // Filled on the background thread and only read in onPostExecute, after the work has
        // finished.
        final ArrayList<ImageItem> copies = new ArrayList<>();
        executeTask(new LoadCallback() {
            @Override
            public void doInBackground(boolean inBackground) {
                FileUtils.createFolder(FileUtils.getImageFolder());
                if(items!=null) {
                    if (items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            String path = items.get(i).getPath();
                            if (path != null) {
                                // Copies are named by index in items with a leading dot, e.g. the
                                // third item becomes "<folder>/.2.jpg"; if item 1 fails to decode,
                                // the copies are .0.jpg and .2.jpg, and a later run overwrites
                                // files of the same index.
                                String prefix = FileUtils.getImageFolder() + "/.";
                                String newPath = prefix + i + ".jpg";
                             // The source is decoded at full size, then copied once more with the
                             // matrix below.
                             Bitmap bm = BitmapFactory.decodeFile(path);
                                // A file the decoder can't read gets no copy.
                                if (bm == null) {
                                    continue;
                                }
                                Matrix matrix = new Matrix();
                                // Rotate the copy upright according to the EXIF orientation tag.
                                try {
                                    ExifInterface exif = new ExifInterface(path);
                                    // Only the three pure rotations turn the copy; undefined,
                                    // normal and mirrored tags fall to default and leave the
                                    // matrix as identity.
                                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                    switch (orientation) {
                                        case ExifInterface.ORIENTATION_ROTATE_90:
                                            matrix.postRotate(90);
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_180:
                                            matrix.postRotate(180);
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_270:
                                            matrix.postRotate(270);
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The matrix is applied while copying, so a 4000x3000 image tagged
                                // ROTATE_90 is saved as 3000x4000.
                                Bitmap mapImage = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                                BitmapUtils.saveBitmap(newPath, mapImage);
                                bm.recycle();
                               // The next screen gets items pointing at the saved copies; the picked
                               // items keep their originals, so a later Done (after coming back)
                               // copies them again rather than the copies it just emptied.
                               copies.add(new ImageItem(items.get(i).getId(), new File(newPath).getName(), newPath));
                            }

                        }
                    }
                }
            }

            @Override
            public void onPostExecute() {

                hideProgressDialog();
                openSortAndEdit(copies);
            }
        });
    }

    /**
     * Stops any load in progress before asking for a new one, in album or flat mode as
     * selectionConfig says.
     */
    private void refreshPickerState() {

        pickerController.abortLoading();
        pickerController.loadImages(selectionConfig.isFolderMode());
    }

    private void initViews() {

        emptyView = findViewById(R.id.selected_photos_empty);
        selectedTitleView = findViewById(R.id.tv_selected_title);

        selectedRecycler = findViewById(R.id.rc_selected_photos);
        toolbar = findViewById(R.id.mMainToolbar);

        Button btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        toolbar.setBackListener(this).setActionListener(this);
        toolbar.setTitle(getString(R.string.pick_images_activity));
        // The title starts at zero before any image is picked.
        showSelectedCount(0);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(PickImageActivity.this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(horizontalLayoutManager);
        // Adds 5dp spacing between thumbnails in the strip.
        selectedRecycler.addItemDecoration(new SpacingDecoration(dipToPixelsWithContext(this, 5), 0));
        selectedRecycler.setHasFixedSize(true);

        selectedAdapter = new SelectedThumbAdapter(this, R.mipmap.icon_delete);
        selectedAdapter.setImages(selectedImages);
        selectedRecycler.setAdapter(selectedAdapter);

        // Must be attached before refreshPickerState runs, since the load's results come back
        // through this activity's callbacks.
        pickerController = new PickerController(new PickerSource(this));
        pickerController.attachView(this);

        galleryRecycler = findViewById(R.id.recyclerView);

        selectionConfig = new SelectionConfig(this);
        selectionConfig.setMultipleMode(true);
        selectionConfig.setFolderMode(true);
        selectionConfig.setLimit(50);
        // Starts empty and gets its images on each album tap; this activity receives its item
        // clicks in onItemClick.
        this.imageAdapter = new ImageListAdapter(this, new ArrayList(), this);
        this.albumAdapter = new AlbumListAdapter(PickImageActivity.this, new AlbumClickListener() {
            @Override
            public void onAlbumClick(AlbumItem album) {
                if (album != null) {
                    // The album grid's scroll state is saved before its adapter is swapped out, so
                    // back can return to the same spot.
                    PickImageActivity.this.scrollState = galleryRecycler.getLayoutManager().onSaveInstanceState();
                    PickImageActivity.this.showImages(album.getImages());
                    // The title becomes "../" plus the album name, e.g. "../Camera".
                    toolbar.setTitle("../" + album.getName());
                }
            }
        });
        // With folder mode on and no adapter set yet, isAlbumListShown is true, so the grid starts
        // with the album span, e.g. 2 in portrait.
        configureGrid(getResources().getConfiguration().orientation);
        // Runs last because it reads selectionConfig, and results arrive in the adapters created
        // above.
        refreshPickerState();

        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
    }

    /**
     * The list travels under the key "ARRAY_IMAGE"; this activity stays on the back stack.
     */
    private void openSortAndEdit(ArrayList<ImageItem> items) {
        Intent intent = new Intent(this, SortAndEditActivity.class);
        intent.putParcelableArrayListExtra("ARRAY_IMAGE", items);
        startActivity(intent);
    }

    private void configureGrid(int orientation) {
        // Portrait gives 3 image columns and 2 album columns; any other orientation gives 5 and 4.
        gallerySpanCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 5;
        albumSpanCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 4;
        // The span matches whichever adapter the grid is showing when this runs.
        int spanCount = (isAlbumListShown()) ? albumSpanCount : gallerySpanCount;
        gridLayoutManager = new GridLayoutManager(this, spanCount);
        galleryRecycler.setLayoutManager(gridLayoutManager);
        galleryRecycler.setHasFixedSize(true);
        applySpanCount(spanCount);
    }

    /**
     * Empties the shared list in place, clears the grid adapter's own selection, shows the empty
     * label and resets the count.
     */
    private void clearSelection() {
        selectedImages.clear();
        selectedAdapter.setImages(selectedImages);
        imageAdapter.clearSelection();
        emptyView.setVisibility(View.VISIBLE);
        refreshSelectedCount();
    }

    private void showImages(List<ImageItem> images) {

        imageAdapter.setImages(images);
        // The span is set before the adapter swap so the first layout uses the image grid's column
        // count.
        applySpanCount(gallerySpanCount);
        galleryRecycler.setAdapter(imageAdapter);
    }

    private void applySpanCount(int spanCount) {

        gridLayoutManager.setSpanCount(spanCount);
        // The old decoration is removed first; otherwise each span change would stack another
        // spacing decoration on the grid.
        if (this.gridDecoration != null) {
            galleryRecycler.removeItemDecoration(gridDecoration);
        }
        gridDecoration = new GridSpacingDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.item_padding), false);
        galleryRecycler.addItemDecoration(gridDecoration);
    }

    private void showSelectedCount(int selectedPhotos) {
        // Masking with 0xFFFFFF drops the alpha byte, e.g. a colour of 0xFF212121 becomes
        // "#212121", the form the font tag expects.
        String color = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.textColorPrimary)));
        String accentColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.colorAccent)));
        String text = "<font color='" + color + "'>Selected </font><b><font color='" + accentColor + "'>" + selectedPhotos + "</font></b>" + "<font color='" + color + "'> image(s)</font>";

        // The two-argument fromHtml exists only from API 24 on; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedTitleView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectedTitleView.setText(Html.fromHtml(text));
        }
    }

    /**
     * A null list keeps the albums already in the adapter, which is how onBackPressed re-shows
     * them.
     */
    public void showAlbums(List<AlbumItem> albums) {
        if (albums != null) {
            this.albumAdapter.setAlbums(albums);
        }
        applySpanCount(this.albumSpanCount);
        this.galleryRecycler.setAdapter(this.albumAdapter);
        // scrollState is set only after an album tap, so the first time albums are shown it is
        // null and nothing is restored.
        if (this.scrollState != null) {
            this.gridLayoutManager.setSpanCount(this.albumSpanCount);
            this.galleryRecycler.getLayoutManager().onRestoreInstanceState(this.scrollState);
        }
    }

    @Override
    public void hideGallery() {
        this.galleryRecycler.setVisibility(View.GONE);
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // The grid is hidden while loading and shown again when loading ends.
        this.galleryRecycler.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onImagesLoaded(List<ImageItem> images, List<AlbumItem> albums) {
        // initViews turns folder mode on, so loaded albums are what the grid shows first.
        if (selectionConfig.isFolderMode()) {
            showAlbums(albums);
        } else {
            showImages(new ArrayList<ImageItem>());
        }
    }

    @Override
    public void onLoadError(Throwable throwable) {
        String message;
        // A NullPointerException is reported as missing images; every other error gets the generic
        // message.
        if (throwable instanceof NullPointerException) {
            message = "Images not exist";
        } else {
            message = "Unknown Error";
        }
        showToast(message);

    }

    @Override
    public void onItemClick(View view, int position) {
        selectImageAt(position);
    }

    /**
     * When getMode() returns 2, an image is added only while fewer than the limit are selected and
     * its file is non-empty, e.g. with a limit of 50 the 51st tap shows the max-count toast. Any
     * other mode keeps a single selection, replacing the previous one, and hands it straight to
     * the controller when return-after-first is set. The title count is refreshed in every case.
     */
    private void selectImageAt(int location) {
        ImageItem image = imageAdapter.getImage(location);
        if (selectionConfig.getMode() == 2) {
            if (imageAdapter.getSelectedCount() < selectionConfig.getLimit()) {
                File fileTemp = new File(image.getPath());
                // File.length returns 0 both for an empty file and for one that no longer exists,
                // so both are refused.
                if (fileTemp.length() != 0) {
                    imageAdapter.addSelection(image);
                } else {
                    Toast.makeText(PickImageActivity.this, R.string.strImageNotAvailable, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, String.format(getString(R.string.strMaxPhotoCount), selectionConfig.getLimit()), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (imageAdapter.getSelectedCount() > 0) {
                imageAdapter.clearSelection();
            }
            imageAdapter.addSelection(image);
            if (selectionConfig.isReturnAfterFirst()) {
                List<ImageItem> selected = imageAdapter.getSelectedImages();
                pickerController.deliverSelection(selected);
            }
        }
        refreshSelectedCount();
    }

    /**
     * The count shown comes from the image adapter's selection, not from selectedImages; an empty
     * selection shows 0.
     */
    public void refreshSelectedCount() {
        if (imageAdapter != null) {
            showSelectedCount(imageAdapter.getSelectedImages().isEmpty() ? 0 : imageAdapter.getSelectedCount());
        }
    }

    /**
     * True in folder mode while the grid has no adapter yet or shows the album adapter; false in
     * flat mode.
     */
    public boolean isAlbumListShown() {
        return selectionConfig.isFolderMode()
                && (galleryRecycler.getAdapter() == null || galleryRecycler.getAdapter() instanceof AlbumListAdapter);
    }

    @Override
    public void onSelectionDone(List<ImageItem> selectedImages) {
        Intent intent = new Intent();
        // The cast requires the list passed in to actually be an ArrayList; it is returned under
        // "selectedImages" with RESULT_OK.
        intent.putParcelableArrayListExtra("selectedImages", (ArrayList<? extends Parcelable>) selectedImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The list is changed on the calling thread while the strip update is posted to the UI thread,
     * which then scrolls to the last thumbnail, e.g. position 2 of 3.
     */
    public void addSelectedImage(final ImageItem image) {
        selectedImages.add(image);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedImages.size() >= 1) {
                    emptyView.setVisibility(View.GONE);
                }
                selectedAdapter.setImages(selectedImages);
                selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });
    }

    public void removeSelectedImage(ImageItem image) {
        this.selectedImages.remove(image);
        selectedAdapter.setImages(this.selectedImages);
        if (selectedImages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Images whose id is -1 are left in the grid adapter's selection; others are deselected
        // there too.
        if (image.getId() != -1) {
            this.imageAdapter.removeSelection(image);
        }
        refreshSelectedCount();
    }

    @Override
    public void onBackPressed() {
        // In flat mode, or when albums are already showing, back leaves the screen; inside an
        // album it resets the title and returns to the album list at its saved scroll position.
        if (!selectionConfig.isFolderMode() || isAlbumListShown()) {
            super.onBackPressed();
            return;
        }
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.pick_images_activity));
        }
        showAlbums(null);
    }
}
