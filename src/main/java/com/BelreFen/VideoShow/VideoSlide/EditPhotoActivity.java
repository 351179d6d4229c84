/*
 * Edits a single photo whose path arrives as a parcelable intent extra, then writes the result
 * back over the same file. onCreate sizes the panels from the screen, and initViews wires the
 * views, builds every tool panel through setupToolsMenu and starts a background task that decodes
 * the photo and derives a blur source. Tool tabs open panels by position, and image tabs rotate,
 * flip or refit the croppable photo. Blur, pattern and color choices change a separate image view,
 * while stickers and rendered text are added as StickerView children. Saving draws the whole
 * preview into a bitmap, stores it and finishes with RESULT_OK.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.ShareAdActivity;

import com.BelreFen.VideoShow.VideoSlide.edit.CropperView;
import com.BelreFen.VideoShow.VideoSlide.edit.color.LineColorPicker;
import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.BlurUtils;

import model.ImageItem;

import recycler.RecyclerHelper;

import utils.BitmapUtils;
import utils.FileUtils;
import utils.ResourceCatalog;

import ads.AdConfig;

import model.ResourceItem;
import sticker.StickerHolder;
import sticker.StickerView;
import task.LoadCallback;
import adapter.PatternAdapter;
import adapter.StickerAdapter;
import colorpicker.OnColorChangedListener;
import cropper.CropperImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity itself listens to the blur seek bar and to the toolbar's save and back actions.
 */
public class EditPhotoActivity extends ShareAdActivity implements SeekBar.OnSeekBarChangeListener,
        ToolbarView.ToolbarActionListener, ToolbarView.ToolbarBackListener {
    /**
     * Used as the log tag.
     */
    private String className = EditPhotoActivity.class.getSimpleName();
    private ToolbarView toolbar;


    /**
     * The decoded photo shown in the crop view. Rotations and flips replace it with the
     * transformed bitmap, so they accumulate: two left rotations give 180 degrees. It stays null
     * until the load task finishes, which the transform methods check.
     */
    private Bitmap sourceBitmap;
    /**
     * Built once from sourceBitmap by the load task; rotations and flips never update it.
     * copyBlurSource hands out copies, so each blur starts from the same image. While it is null
     * the blur seek bar only stores the radius.
     */
    private Bitmap blurSource;


    /*EDIT VIEW*/
    private ImageItem photoItem;
    /**
     * Shows the photo and provides fill, fit and gesture callbacks.
     */
    private CropperView cropView;

    /*BLUR VIEW*/
    private LinearLayout blurLayout;
    private TextView blurLabel;
    /**
     * Image view that carries the blur, pattern or color tint chosen in the tool panels.
     */
    private ImageView blurImage;

    /*----------------------Pattern View-------------------------------*/
    private AppBarLayout patternBar;
    private AppBarLayout patternItemBar;

    /*----------------------COLOR VIEW-------------------------------*/
    private LinearLayout colorLayout;

    /*----------------------STICKER VIEW-------------------------------*/
    private AppBarLayout stickerBar;
    private LinearLayout stickerLayout;
    /**
     * Parent of every StickerView. Later children draw above earlier ones, which the onTop
     * handlers rely on.
     */
    private RelativeLayout stickerContainer;

    /*----------------------TEXT VIEW-------------------------------*/
    private RelativeLayout textLayout;

    /**
     * Preview area, made square at the screen width; saveImage captures exactly this view.
     */
    private RelativeLayout playerLayout;
    private AppBarLayout toolsBar;
    /**
     * Sticker currently in edit mode, or null. Most actions switch its edit mode off so its
     * handles are not drawn.
     */
    private StickerView activeSticker;
    /**
     * Row of the text sample list that is currently highlighted.
     */
    private View selectedTextView;
    /**
     * Palette from resources shared by both color pickers. They read indexes 0 and 1, so it needs
     * at least two entries.
     */
    private int[] colors;
    /**
     * Typeface of the text panel. It starts as the bundled default and follows the last font row
     * tapped.
     */
    private Typeface typeface;

    /**
     * Blur radius taken from the seek bar; 50 is the radius used for the first blur after loading.
     */
    private int blurRadius = 50;
    /**
     * Height left below the square preview, computed in onCreate. Bars use half of it, and icons
     * and rows use a third.
     */
    private int itemSize = 0;

    /**
     * The value 1 loads an interstitial at start and shows it after saving; any other value saves
     * and finishes directly.
     */
    private int saveMode = AppConstants.randomInt(1, 2);

    /**
     * Sticker bar and grid are hidden together, including right after a sticker is picked, so the
     * panel closes on a choice.
     */
    private void hideStickerPanel() {
        stickerBar.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
    }

    private void hideTextPanel() {
        textLayout.setVisibility(View.GONE);
    }

    /**
     * Main color picker. The chosen color is set as a color filter on blurImage; a pattern pick or
     * a new blur clears it again by setting 0.
     */
    private void setupColorPicker() {
        colorLayout = findViewById(R.id.viewColorPick);

        LineColorPicker picker = findViewById(R.id.lineColorPick);
        picker.setColors(colors);
        picker.setSelectedColor(colors[1]);
        picker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                Log.d(className, "Selected color " + Integer.toHexString(c));
                blurImage.setColorFilter(c);
            }
        });
    }

    /**
     * Builds the pattern panel: one tab per pattern group over a horizontal list of that group's
     * patterns, starting with group 0. Both bars are half of itemSize tall, and tab icons are a
     * third.
     */
    private void setupPatternPanel() {
        patternBar = findViewById(R.id.appBarPattern);
        patternItemBar = findViewById(R.id.appBarPatternItem);
        patternItemBar.getLayoutParams().height = itemSize / 2;

        final List<ResourceItem> items = ResourceCatalog.getPatterns();

        final RecyclerView recycler = patternItemBar.findViewById(R.id.recycler_pattern);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        final PatternAdapter adapter = new PatternAdapter(this,
                items.get(0).getResIds(), itemSize / 2);
        recycler.setLayoutManager(manager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);

        final TabLayout layout = findViewById(R.id.tabsPattern);
        layout.setMinimumHeight(itemSize / 2);
        layout.setTabMode(TabLayout.MODE_FIXED);
        // One custom tab per group, with its icon centered at a third of itemSize square.
        for (int i = 0; i < items.size(); i++) {
            TabLayout.Tab tab = layout.newTab();
            RelativeLayout rlTab = new RelativeLayout(this);
            ImageView imgTab = new ImageView(this);
            rlTab.addView(imgTab);
            tab.setCustomView(rlTab);
            imgTab.setImageResource(items.get(i).getIconRes());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize / 3, itemSize / 3);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imgTab.setLayoutParams(params);
            layout.addTab(tab);
        }

        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs swaps the list's resource ids for the chosen group and redraws
                // it.
                adapter.setItems(items.get(tab.getPosition()).getResIds());
                adapter.notifyDataSetChanged();
            }
        });

        // A tap clears any tint, copies the pattern's raw resource to the temp file, decodes it
        // and shows the pattern bitmap built from it. The id comes from the tab selected now and
        // the tapped position: tab 1, position 3 uses items.get(1).getResIds()[3].
        RecyclerHelper.addTo(recycler).setOnItemClickListener(new RecyclerHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View v) {
                blurImage.setColorFilter(0);
                Bitmap b = BitmapUtils.createPatternBitmap(loadBitmap(copyRawToTemp(items.get(layout.getSelectedTabPosition()).getResIds()[position])));
                blurImage.setImageBitmap(b);
            }
        });
    }

    /**
     * Builds the sticker panel: one tab per sticker group over a six-column grid of the selected
     * group. Picking a sticker adds it to the preview and closes the panel.
     */
    private void setupStickerPanel() {

        stickerContainer = findViewById(R.id.rlMainSticker);
        stickerLayout = findViewById(R.id.viewSticker);

        final List<ResourceItem> items = ResourceCatalog.getStickers();

        stickerBar = findViewById(R.id.appBarSticker);
        final TabLayout layout = findViewById(R.id.tabsSticker);
        layout.setMinimumHeight(itemSize / 2);
        layout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < items.size(); i++) {
            TabLayout.Tab tab = layout.newTab();
            RelativeLayout rlTab = new RelativeLayout(this);
            ImageView imgTab = new ImageView(this);
            rlTab.addView(imgTab);
            tab.setCustomView(rlTab);
            imgTab.setImageResource(items.get(i).getIconRes());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize / 3, itemSize / 3);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imgTab.setLayoutParams(params);
            layout.addTab(tab);
        }

        final GridView grid = findViewById(R.id.gridSticker);
        int gridSpacing = dipToPixels(1f);
        int gridCols = 6;
        // Width left after seven gaps, split over six columns. A 1080 px screen with 3 px gaps
        // gives (1080 − 21) / 6 = 176 px, since integer division drops the half pixel.
        int stickerSize = (AppConstants.screenWidth - (gridCols + 1) * gridSpacing) / gridCols;
        grid.setNumColumns(gridCols);
        grid.setColumnWidth(stickerSize);
        final StickerAdapter adapter = new StickerAdapter(this,
                items.get(0).getResIds(), stickerSize);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceItem item = items.get(layout.getSelectedTabPosition());
                // Sticker files are numbered from 1, so grid position 0 loads assetsPath + "1"
                // from the selected group.
                addStickerFromAsset(item.assetsPath, position);
                hideStickerPanel();
            }
        });

        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.setItems(items.get(tab.getPosition()).getResIds());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the text panel. Sample texts, font rows, a color line and a size bar all edit one
     * EditText, and the finish button turns its current look into a bitmap sticker.
     */
    private void setupTextPanel() {
        textLayout = findViewById(R.id.viewText);
        // Panel height is two thirds of the screen width, e.g. 720 px on a 1080 px wide screen.
        textLayout.getLayoutParams().height = AppConstants.screenWidth * 2 / 3;
        final EditText editText = findViewById(R.id.edtMain);
        typeface = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");

        LinearLayout llTextList = findViewById(R.id.llListText);
        // Samples are rebuilt on each call, so the labels show the time at which the panel was
        // built.
        for (int i = 0; i < getTextSamples().length; i++) {
            final int index = i;
            final View item = View.inflate(this, R.layout.item_text, null);

            ImageView imgBg = item.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().height = itemSize / 3;

            TextView txtNumber = item.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().height = itemSize / 3;
            txtNumber.setText(getTextSamples()[i]);
            txtNumber.setTypeface(typeface);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first tap, the previous-selection step paints this same item dark and
                    // the next step paints it light, so the result matches a normal selection. A
                    // tap on the row already selected does nothing.
                    if (selectedTextView == null) {
                        selectedTextView = item;
                    } else if (selectedTextView == item) {
                        return;
                    }
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimaryDark));
                    selectedTextView = item;
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimary));
                    // Reads a fresh array, so a time or date sample is filled in with the time of
                    // the tap, not the time of setup.
                    editText.setText(getTextSamples()[index]);
                }
            });
            llTextList.addView(item);
        }

        final LinearLayout llFontList = findViewById(R.id.llListFont);
        llFontList.getLayoutParams().height = itemSize / 3;
        String[] mTypefaceList = getResources().getStringArray(R.array.fonts_items);
        for (int i = 0; i < mTypefaceList.length; i++) {
            View item = View.inflate(this, R.layout.row_typeface, null);
            // Each font row loads its typeface once here and keeps it for its own click handler.
            final Typeface fontFace = Typeface.createFromAsset(getAssets(), "font/" + mTypefaceList[i]);
            TextView mRowTypefaceView = item.findViewById(R.id.txt_name);
            mRowTypefaceView.setTypeface(fontFace);
            mRowTypefaceView.getLayoutParams().height = itemSize / 3;
            mRowTypefaceView.getLayoutParams().width = itemSize / 3;
            mRowTypefaceView.setText(getResources().getString(R.string.strFont));
            mRowTypefaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setTypeface(fontFace);
                    typeface = fontFace;
                }
            });
            llFontList.addView(item);
        }

        final LineColorPicker colorPicker = findViewById(R.id.lineColorPickText);
        colorPicker.getLayoutParams().height = itemSize / 3;
        colorPicker.setColors(colors);
        // The text color picker starts on colors[0], while the main picker starts on colors[1].
        colorPicker.setSelectedColor(colors[0]);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                editText.setTextColor(c);
                editText.setHintTextColor(c);
            }
        });

        SeekBar sBarTextSize = findViewById(R.id.sliderAlphaText);
        sBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is used directly as the text size in pixels.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so a changed value passes through it. The current
        // text size in pixels becomes the starting position, clamped by SeekBar to its range.
        sBarTextSize.setProgress((int) editText.getTextSize());


        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanel();
            }
        });

        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text leaves the panel open and adds nothing.
                if (editText.getText().toString().length() == 0)
                    return;
                // Background, cursor, error and selection are cleared first so only the text
                // pixels end up in the bitmap; the cursor is restored after drawing.
                editText.setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorTranparent));
                editText.setCursorVisible(false);
                editText.setSelectAllOnFocus(false);
                editText.setError(null);
                editText.setSelected(false);
                editText.clearComposingText();
                // The bitmap takes the EditText's current on-screen size, which must be above zero
                // for createBitmap to succeed.
                Bitmap b = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                editText.layout(0, 0, editText.getWidth(), editText.getHeight());
                editText.draw(c);
                // The rendered text becomes an ordinary sticker and is made active.
                addStickerView(b);
                editText.setCursorVisible(true);
                hideTextPanel();
            }
        });

        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFontList.setVisibility(View.VISIBLE);
                findViewById(R.id.hzFont).bringToFront();
            }
        });

        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.setVisibility(View.VISIBLE);
                colorPicker.bringToFront();
            }
        });
    }

    /**
     * Fills the tool tabs and then builds all panels. It runs from initViews after colors,
     * blurImage and itemSize exist, because the panel setup reads them.
     */
    private void setupToolsMenu() {

        TabLayout layout = findViewById(R.id.tabsToolsMenu);

        layout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary),
                ContextCompat.getColor(this, R.color.textColorPrimary));

        // Tabs are added in ToolType order because the listener maps a tab position through
        // ToolType.values()[position]; reordering one without the other opens the wrong panel.
        for (ToolItem item : new ToolItem().getToolItems()) {
            layout.addTab(
                    layout.newTab().setText(item.getTitle()).setIcon(item.getIconRes()));
        }
        // Selected before the listener is attached, so no panel opens at start.
        layout.getTabAt(0).select();
        layout.getLayoutParams().height = itemSize / 2;
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting reopens only the sticker and text panels, the two that close
                // themselves after use.
                ToolType type = ToolType.values()[tab.getPosition()];
                if (type == ToolType.STICKER) {
                    showStickerPanel();
                }
                if (type == ToolType.TEXT) {
                    showTextPanel();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onToolSelected(tab.getPosition());

            }
        });

        setupMainTabs();

        setupPatternPanel();

        setupColorPicker();

        setupStickerPanel();

        setupTextPanel();
    }

    /**
     * Image action tabs. Both a first tap and a repeated tap run the action, so tapping the
     * left-rotate tab twice rotates twice. Positions map to ImageAction in getImageItems order.
     */
    private void setupMainTabs() {
        TabLayout layout = findViewById(R.id.tabsTools);

        layout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary),
                ContextCompat.getColor(this, R.color.textColorPrimary));

        for (ToolItem item : new ToolItem().getImageItems()) {
            layout.addTab(layout.newTab().setIcon(item.getIconRes()));
        }
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                applyImageAction(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyImageAction(tab.getPosition());
            }
        });
    }


    /**
     * Wires the views and starts loading. The photo is decoded off the UI thread. On success the
     * crop view gets it, and blurImage gets a copy of the blur source shrunk by 10 and blurred
     * with radius 50. On failure the activity finishes. Without the intent extra, no load starts.
     */
    private void initViews() {

        colors = getResources().getIntArray(R.array.color_items);

        playerLayout = findViewById(R.id.rlPlayerVideo);
        playerLayout.getLayoutParams().height = AppConstants.screenWidth;

        RelativeLayout viewMenuBot = findViewById(R.id.viewMenuBot);
        viewMenuBot.getLayoutParams().height = itemSize / 2;

        toolsBar = findViewById(R.id.appBarTools);

        /* BLUR IMAGE VIEW */
        blurLayout = findViewById(R.id.llBlur);
        SeekBar seekbarBlur = findViewById(R.id.seekbarBlur);
        seekbarBlur.setOnSeekBarChangeListener(this);
        blurLabel = findViewById(R.id.tvBlur);
        blurImage = findViewById(R.id.image_blur);

        /* CROP IMAGE VIEW */
        cropView = findViewById(R.id.image_crop);
        cropView.fitImage();
        // During a crop gesture the grid is shown and sticker editing is switched off; the grid
        // hides when the gesture ends.
        cropView.getmImageView().setGestureCallback(new CropperImageView.GestureCallback() {
            @Override
            public void onGestureCompleted() {
                cropView.getmGridView().setShowGrid(false);
            }

            @Override
            public void onGestureStarted() {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                cropView.getmGridView().setShowGrid(true);
            }
        });

        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
        setupToolsMenu();

        // The interstitial is loaded early only when saving will show it.
        if (saveMode == 1) loadInterstitialAd();

        photoItem = getIntent().getParcelableExtra(AppConstants.pathNewExtraKey);
        if (photoItem != null) {
            showProgressDialog(getString(R.string.strTitleTextDialog));
            executeTask(new LoadCallback() {
                @Override
                public void doInBackground(boolean inBackground) {
                    sourceBitmap = BitmapFactory.decodeFile(photoItem.getPath());

                    if (sourceBitmap != null) {
                        // Derived only when decoding succeeded; onPostExecute checks the same
                        // field to choose between showing the image and finishing.
                        blurSource = BitmapUtils.createBlurSource(sourceBitmap);
                    }
                }

                @Override
                public void onPostExecute() {
                    hideProgressDialog();
                    if (sourceBitmap != null) {

                        cropView.setImageBitmap(sourceBitmap);

                        Bitmap b = copyBlurSource();
                        final Bitmap bb = BitmapUtils.scaleDown(b, 10);
                        blurImage.setImageBitmap(
                                BlurUtils.blur(bb, blurRadius, true)
                        );
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    private void resetCropper() {
        cropView.fitImage();
    }

    //create sample text
    private String[] getTextSamples() {
        // Returns fourteen samples: four fixed strings and ten formats of one timestamp, so all
        // time samples agree. At 14:05, for example, "HH:mm" gives "14:05".
        long date = System.currentTimeMillis();
        String[] sampleTxt = {
                "#PixelForge",
                "#Quickeditor",
                "Merry Christmas",
                "Happy New Year",
                DateFormat.format("HH:mm", new Date(date)).toString(),
                DateFormat.format("HH:mm a", new Date(date)).toString(),
                DateFormat.format("HH:mm:ss", new Date(date)).toString(),
                DateFormat.format("dd/MM/yyyy", new Date(date)).toString(),
                DateFormat.format("MM/dd/yyyy", new Date(date)).toString(),
                DateFormat.format("MMM dd, yyyy", new Date(date)).toString(),
                DateFormat.format("MMMM dd, yyyy", new Date(date)).toString(),
                DateFormat.format("dd MMMM yyyy", new Date(date)).toString(),
                DateFormat.format("EEE", new Date(date)).toString(),
                DateFormat.format("EEEE", new Date(date)).toString(),
        };
        return sampleTxt;
    }

    /**
     * Rotation replaces sourceBitmap and reloads the crop view; before loading ends it does
     * nothing.
     */
    private void rotateLeft() {
        if (sourceBitmap != null) {
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, -90.0F);
            cropView.setImageBitmap(sourceBitmap);
        }
    }

    private void rotateRight() {
        if (sourceBitmap != null) {
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, 90.0F);
            cropView.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * Saves by overwriting the original file with the rendered preview, while a progress dialog
     * stays up.
     */
    private void saveImage() {
        showProgressDialog(getString(R.string.str_save_image));

        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

        // The whole preview is captured as it is shown, on the UI thread, so blur, pattern, crop
        // and stickers are all saved as displayed. Stickers are taken out of edit mode first so
        // their handles are not drawn.
        final Bitmap b = Bitmap.createBitmap(playerLayout.getWidth(), playerLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        playerLayout.draw(c);
        executeTask(new LoadCallback() {
            @Override
            public void doInBackground(boolean inBackground) {
                // In the background, the old file is deleted and the capture is written at the
                // same path.
                FileUtils.deleteFile(photoItem.getPath());
                BitmapUtils.saveBitmap(photoItem.getPath(), b);
            }

            @Override
            public void onPostExecute() {
                // With saveMode 1, the dialog stays up until the interstitial closes. Both
                // branches then register the file with the media scanner and return RESULT_OK.
                if (saveMode == 1) {
                    showInterstitialAd(new ShareAdActivity.AdClosedListener() {
                        @Override
                        public void onClosed() {
                            hideProgressDialog();
                            scanMediaFile(photoItem.getPath());
                            finishWithResult();
                        }
                    });
                } else {
                    hideProgressDialog();
                    scanMediaFile(photoItem.getPath());
                    finishWithResult();
                }

            }
        });
    }

    /**
     * Only one sticker shows edit handles, because the previous one leaves edit mode first. The
     * argument must not be null.
     */
    private void setActiveSticker(StickerView activeSticker) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = activeSticker;
        this.activeSticker.setInEdit(true);
    }


    /**
     * The blur, color and tools panels are never set GONE in this class, so a later panel is
     * raised over them with bringToFront.
     */
    private void showBlurPanel() {
        blurLayout.setVisibility(View.VISIBLE);
        blurLayout.bringToFront();
    }

    private void showColorPanel() {
        colorLayout.setVisibility(View.VISIBLE);
        colorLayout.bringToFront();
    }

    private void showPatternPanel() {
        patternBar.setVisibility(View.VISIBLE);
        patternItemBar.setVisibility(View.VISIBLE);
        patternBar.bringToFront();
    }

    private void showStickerPanel() {
        stickerBar.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerBar.bringToFront();
    }

    private void showTextPanel() {
        textLayout.setVisibility(View.VISIBLE);
        textLayout.bringToFront();
    }

    private void showToolsPanel() {
        toolsBar.setVisibility(View.VISIBLE);
        toolsBar.bringToFront();
    }

    /**
     * Adds a bitmap, here the rendered text, as a sticker that fills the container and makes it
     * active. On delete the listener removes it; on edit it moves edit mode. On top it removes and
     * re-adds the sticker so it becomes the last child and draws above the others.
     */
    private void addStickerView(Bitmap bitmap) {


        final StickerView stickerView = new StickerView(this, false);

        stickerView.setBitmap(bitmap);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, params);

        final StickerHolder holder = new StickerHolder(stickerView, bitmap);

        setActiveSticker(stickerView);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerContainer.removeView(holder.stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                stickerContainer.removeView(holder.stickerView);
                stickerContainer.addView(stickerView, params);
            }
        });
    }

    /**
     * The success result carries an empty intent; the saved image exists only at the original
     * path.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }


    /**
     * Tool tab handler. It leaves sticker edit, hides the panels that can be closed, then opens
     * the one for ToolType.values()[toolId]. toolId must be below the six ToolType values.
     */
    private void onToolSelected(int toolId) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

        hidePatternPanel();
        hideStickerPanel();

        hideTextPanel();

        ToolType type = ToolType.values()[toolId];
        switch (type) {
            case BLUR:
                showBlurPanel();
                break;
            case PATTERN:
                showPatternPanel();
                break;
            case COLOR:
                showColorPanel();
                break;
            case STICKER:
                showStickerPanel();
                break;
            case TEXT:
                showTextPanel();
                break;
            case TOOLS:
                showToolsPanel();
                break;
            default:
                break;
        }
    }

    /**
     * position must index ImageAction in getImageItems order: 0 fills, 1 fits the image inside, 2
     * and 3 rotate, 4 and 5 flip.
     */
    private void applyImageAction(int position) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        ImageAction action = ImageAction.values()[position];
        switch (action) {
            case FILL:
                cropFill();
                break;
            case INSIDE:
                resetCropper();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case VERTICAL:
                flipVertical();
                break;
            default:
                break;
        }
    }

    /**
     * Copies a raw resource into temp.png in the app's data folder and returns that path. Each
     * call overwrites the same file, so callers decode it at once. On an exception it logs and
     * returns whatever fileName holds by then.
     */
    private String copyRawToTemp(int resId) {
        Resources resources = getResources();
        String fileName = "";
        try {
            InputStream inputStream = resources.openRawResource(resId);
            fileName = "/data/data/" + getPackageName() + "/" + "temp.png";
            OutputStream ouStream = new FileOutputStream(fileName);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) != -1)
                ouStream.write(buffer, 0, length);


            inputStream.close();
            ouStream.flush();
            ouStream.close();

            return fileName;

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return fileName;
    }

    /**
     * Does the same copy for an asset under the ecoticon folder, into the same temp.png, so a
     * pattern copy and a sticker copy overwrite each other.
     */
    private String copyAssetToTemp(String fileName) {
        String ouFileName = "";
        try {
            InputStream inputStream = getAssets().open("ecoticon/" + fileName);
            ouFileName = "/data/data/" + getPackageName() + "/" + "temp.png";
            OutputStream ouStream = new FileOutputStream(ouFileName);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                ouStream.write(buffer, 0, length);
            }

            inputStream.close();
            ouStream.flush();
            ouStream.close();

            return ouFileName;

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return ouFileName;
    }


    /**
     * Fill and fit change only the crop view's placement, not sourceBitmap.
     */
    private void cropFill() {
        cropView.fillImage();
    }

    private void flipHorizontal() {
        if (sourceBitmap != null) {
            sourceBitmap = BitmapUtils.flipHorizontal(sourceBitmap);
            cropView.setImageBitmap(sourceBitmap);
        }
    }

    private void flipVertical() {
        if (sourceBitmap != null) {
            sourceBitmap = BitmapUtils.flipVertical(sourceBitmap);
            cropView.setImageBitmap(sourceBitmap);
        }

    }

    /**
     * Decodes the file as ARGB_8888; BitmapFactory returns null when the file can't be decoded.
     */
    private Bitmap loadBitmap(String url) {
        File imgFile = new File(url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
    }


    private void hidePatternPanel() {
        patternBar.setVisibility(View.GONE);
        patternItemBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Scales a fresh copy of the blur source down by 2 and blurs it with blurRadius, which
     * onStopTrackingTouch has just set to value. Nothing is shown if a step yields null or a
     * recycled bitmap, or if value is 0; onStopTrackingTouch sends 0 to resetBlur instead.
     */
    public void applyBlur(int value) {
        Bitmap blur = BitmapUtils.scaleDown(copyBlurSource(), 2);


        if (blur == null) {
            return;
        }

        Bitmap b = BlurUtils.blur(blur, blurRadius, true);
        if (b == null || b.isRecycled()) {
            return;
        }

        if (value == 0) {
            return;
        }

        blurImage.setImageBitmap(b);
    }

    /**
     * Shows the unblurred blur source at half scale; used when the bar is moved to 0.
     */
    public void resetBlur() {
        Bitmap bitmapCrop = BitmapUtils.scaleDown(copyBlurSource(), 2);
        if (bitmapCrop != null) {
            blurImage.setImageBitmap(bitmapCrop);
        }
    }

    /**
     * Loads sticker number position + 1 from assets, resizes it and adds it the same way as
     * addStickerView, with its own params and holder.
     */
    public void addStickerFromAsset(String assetsPath, int position) {
        final StickerView mStickerView = new StickerView(this);
        Bitmap stickerBitmap = loadBitmap(copyAssetToTemp(assetsPath + (position + 1)));
        // Stickers are resized to the screen width.
        stickerBitmap = BitmapUtils.resize(stickerBitmap, AppConstants.screenWidth);
        mStickerView.setBitmap(stickerBitmap);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        stickerContainer.addView(mStickerView, params);
        final StickerHolder holder = new StickerHolder(mStickerView, stickerBitmap);
        setActiveSticker(mStickerView);
        mStickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerContainer.removeView(holder.stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                stickerContainer.removeView(holder.stickerView);
                stickerContainer.addView(stickerView, params);
            }
        });
    }


    /**
     * Back leaves with RESULT_CANCELED and without saving.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super and setContentView because screenWidth and screenHeight are read
        // below; requestWindowFeature must also come before setContentView.
        AppConstants.init(this);

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);

        toolbar = findViewById(R.id.mMainToolbar);
        toolbar
                .setActionListener(this)
                .setBackListener(this);

        toolbar.setTitle(getString(R.string.edit_activity_name));
        toolbar.setActionText(getString(R.string.strSave));

        int previewSize = AppConstants.screenWidth;
        int toolsBotH = dipToPixels(50f);
        int statusBarH = dipToPixels(60f);

        // Height left under the square preview, the bottom tools and the status bar. If 50 dp =
        // 150 px and 60 dp = 180 px on a 1080 × 1920 screen: 1920 − (1080 + 150 + 180) = 510 px.
        itemSize = (AppConstants.screenHeight - (previewSize + toolsBotH + statusBarH));

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back; the call to super still runs afterwards.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * While the thumb is dragged only the label changes; blurring waits until the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blurLabel.setText("Blur: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress becomes the radius and any tint is cleared. A value of 0 shows the unblurred
        // copy, and other values blur. Without a blur source the bar only sets the radius.
        blurRadius = seekBar.getProgress();
        if (blurSource != null) {
            blurImage.setColorFilter(0);
            if (blurRadius <= 0) {
                resetBlur();
            } else {
                applyBlur(blurRadius);
            }
        }
    }

    /**
     * Only declaration order matters, since tabs map through values()[position] and the int
     * argument is not stored.
     */
    public enum ToolType {
        BLUR(0),
        PATTERN(1),
        COLOR(2),
        STICKER(3),
        TEXT(4),
        TOOLS(5);

        ToolType(int value) {
        }
    }

    /**
     * Same as ToolType: only the order counts, and it must match the image tabs.
     */
    public enum ImageAction {
        FILL(0),
        INSIDE(1),
        LEFT(2),
        RIGHT(3),
        HORIZONTAL(4),
        VERTICAL(5);

        ImageAction(int value) {
        }
    }

    /**
     * Title and icon for one tab. The list methods are instance methods, so callers create an
     * empty ToolItem just to call them.
     */
    private class ToolItem {

        String title = "";

        int iconRes = -1;

        ToolItem() {
        }

        ToolItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Order must match ToolType.
         */
        ArrayList<ToolItem> getToolItems() {
            ArrayList<ToolItem> items = new ArrayList<>();
            items.add(new ToolItem("BLUR", R.drawable.ic_invert_colors));
            items.add(new ToolItem("PATTERN", R.drawable.ic_texture));
            items.add(new ToolItem("COLOR", R.drawable.ic_palette));
            items.add(new ToolItem("STICKER", R.drawable.ic_insert_emoticon));
            items.add(new ToolItem("TEXT", R.drawable.ic_format_color));
            items.add(new ToolItem("TOOLS", R.drawable.ic_tune));
            return items;
        }

        /**
         * Order must match ImageAction. Titles go unused because only icons are set on these tabs.
         */
        ArrayList<ToolItem> getImageItems() {
            ArrayList<ToolItem> items = new ArrayList<>();
            items.add(new ToolItem("Fill", R.mipmap.ic_fullscreen_white));
            items.add(new ToolItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            items.add(new ToolItem("Left", R.mipmap.ic_rotate_left_white));
            items.add(new ToolItem("Right", R.mipmap.ic_rotate_right_white));
            items.add(new ToolItem("Horizontal", R.mipmap.ic_flip_h_white));
            items.add(new ToolItem("Vertical", R.mipmap.ic_flip_v_white));
            return items;

        }
    }

    /**
     * Returns a mutable copy of blurSource in its own config, or null before loading, so blurs
     * never start from an already processed image.
     */
    protected Bitmap copyBlurSource() {
        if (blurSource == null) {
            return null;
        } else {
            return blurSource.copy(blurSource.getConfig(), true);
        }
    }

    /**
     * The toolbar action button saves.
     */
    @Override
    public void onNextClick() {
        saveImage();
    }

}
