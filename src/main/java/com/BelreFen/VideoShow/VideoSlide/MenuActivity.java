/*
 * Serves as the home menu that opens the app's other screens and runs a storage permission flow.
 * onCreate styles the toolbar, calls checkStoragePermission and then setupViews. If permission is
 * already held, FileUtils.scanMedia runs on a new thread; otherwise it is requested with code 222,
 * and onRequestPermissionsResult starts the same scan once it is granted. Screens that work on
 * media open only while hasStoragePermission is true, and a tap without it reruns the permission
 * check. setupViews also picks a promoted app from the application's ad list and prepares the exit
 * dialog that onBackPressed shows.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import actiondialog.ActionDialog;
import actiondialog.ButtonAction;

import app.video.ShareAdActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import ads.AdItem;
import ads.AdConfig;
import dialog.ExitDialog;
import dialog.ExitDialogListener;
import utils.FileUtils;
import styleddialog.StyledDialog;

public class MenuActivity extends ShareAdActivity implements View.OnClickListener {




    /**
     * Built in setupViews during onCreate, so it exists before onBackPressed can use it.
     */
    private ExitDialog exitDialog;

    private void openPickImage()
    {
        if (hasStoragePermission())
        {
            Intent intent = new Intent(MenuActivity.this, PickImageActivity.class);
            startActivity(intent);
        }
        else
        {
            checkStoragePermission();
        }
    }

    /**
     * The flag is passed to SelectMyVideoActivity under AppConstants.mergeActivityKey: the join
     * button passes true and the cut button passes false, so one screen serves both tasks.
     */
    private void openSelectVideo(boolean isJoinVideo)
    {
        if (hasStoragePermission())
        {
            Intent intent = new Intent(MenuActivity.this,SelectMyVideoActivity.class);
            intent.putExtra(AppConstants.mergeActivityKey,isJoinVideo);
            startActivity(intent);
        }
        else
        {
            checkStoragePermission();
        }
    }

    private void openStudioVideo()
    {
        if (hasStoragePermission())
        {
            Intent intent = new Intent(MenuActivity.this, StudioVideoActivity.class);
            startActivity(intent);
        }
        else
        {
            checkStoragePermission();
        }
    }

    @Override
    public void onClick(View v) {
        // The media buttons go through permission-gated helpers, while More Apps and About open
        // without any permission check.
        switch (v.getId())
        {
            case R.id.btnPhotoVideo:
                openPickImage();
                break;
            case R.id.btnJoinVideo:
               openSelectVideo(true);
                break;
            case R.id.btnCutVideo:
                openSelectVideo(false);
                break;
            case R.id.btnMoreApp:
                openDeveloperPage();
                break;
            case R.id.btnMyVideo:
               openStudioVideo();
                break;
            case R.id.btnAbout:
                Intent intent = new Intent(MenuActivity.this,AboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView titleHead = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        titleHead.setText(toolbar.getTitle());
        titleHead.setTypeface(Typeface.createFromAsset(getAssets(),"font/menu.ttf"));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        setTranslucentStatus(true);
        // Runs on every creation, so when permission is already held, each onCreate starts another
        // background scan.
        checkStoragePermission();
        setupViews();


    }

    private void setupViews() {
        LinearLayout btnPhotoVideo = findViewById(R.id.btnPhotoVideo);
        btnPhotoVideo.setOnClickListener(this);

        LinearLayout btnCutVideo = findViewById(R.id.btnCutVideo);
        btnCutVideo.setOnClickListener(this);

        LinearLayout btnJoinVideo = findViewById(R.id.btnJoinVideo);
        btnJoinVideo.setOnClickListener(this);


        LinearLayout btnMoreApp = findViewById(R.id.btnMoreApp);
        btnMoreApp.setOnClickListener(this);


        LinearLayout btnMyVideo = findViewById(R.id.btnMyVideo);
        btnMyVideo.setOnClickListener(this);

        LinearLayout btnAbout = findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(this);

        ImageView imgAds = findViewById(R.id.imgAds);


        // The application context is cast to MyApplication to read its ad items; if the list is
        // empty, the loop is skipped and promoApp stays null.
        List<AdItem> lstApps = ((MyApplication)getApplicationContext()).getItems();
        if (lstApps.size() > 0)
        {
            for (int i = 0; i < lstApps.size(); i++) {
                AdItem app = lstApps.get(i);
                // pick the first enabled app that is not this one
                if (!app.getPackageName().equals(getPackageName()) && app.isApp())
                {

                    // Stops at the first match: for a list holding this app first and a second
                    // entry with isApp true, the second entry is promoted.
                    promoApp = app;
                    break;
                }
            }
        }

        View includeMain = findViewById(R.id.includeMain);

        // With no promoted app, the whole includeMain block is hidden rather than left empty.
        if( promoApp != null)
        {
            // The image URL joins AppConstants.adImageBaseUrl with the item's image path, and
            // thumbnail(0.5f) has Glide show a half-size version while the full image loads.
            Glide.with(this).load(AppConstants.adImageBaseUrl + promoApp
                    .getUrlImage()).thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imgAds);

            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarketPage(promoApp
                            .getPackageName());
                }
            });
        }
        else
        {
            includeMain.setVisibility(View.GONE);
        }

        exitDialog = new ExitDialog(this);
        // The exit dialog is set to close itself when the exit choice is made.
        exitDialog.setCloseOnExit(true);
        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);



    }

    /**
     * The field initializer runs when the object is built, before onCreate, so setupViews always
     * starts from null.
     */
    private AdItem promoApp = null;






    /**
     * Each call starts a new thread that no field keeps and nothing waits on, so the menu stays
     * responsive during the scan.
     */
    private void scanMediaInBackground() {
        Thread trd = new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.scanMedia();
            }
        });

        trd.start();
    }


    // asks for storage permission where it is missing, otherwise starts the background work
    public void  checkStoragePermission()
    {
        // Before Android 6.0, permissions are granted at install time, so no runtime request is
        // needed and the scan starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED)
            {
                requestStoragePermission();
            }
            else
            {
                // run in a background thread if we have storage permission
                scanMediaInBackground();
            }
        }
        else
        {
            scanMediaInBackground();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 is the request code used in both calls in requestStoragePermission, and any other
        // code is passed to super.
        if( requestCode == 222)
        {
            // Exactly one permission is requested, so one granted result is required; an empty
            // array, as from a cancelled request, counts as denied and shows the error dialog.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                scanMediaInBackground();
            }
            else
            {
                showErrorDialog(R.string.request_permission_storage);
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // shows a rationale dialog first when one should be shown, then requests storage permission
    public void  requestStoragePermission()
    {
        // Rationale is asked for when the user has already denied the permission without blocking
        // further prompts, so the dialog explains the need first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MenuActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // A final reference is needed so the anonymous callback below can pass the activity to
            // requestPermissions.
            final Activity activity = MenuActivity.this;

            new StyledDialog.Builder(MenuActivity.this)
                    .setTitle(R.string.storage)
                    .setDescription(R.string.request_permission_storage)
                    .setHeaderColor(R.color.colorAccent)
                    .withAnimation(true)
                    .withOverlay(true)
                    .setHeaderDrawable(R.drawable.image)
                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .onPositive(new ActionDialog.ButtonCallback() {
                        @Override
                        public void onClick(ActionDialog dialog, ButtonAction which) {
                            ActivityCompat.requestPermissions(activity, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 222);


                        }
                    })
                    .onNegative(new ActionDialog.ButtonCallback() {
                        @Override
                        public void onClick(ActionDialog dialog, ButtonAction which) {
                            // Cancel only closes the dialog: no request is made and no scan starts
                            // until another gated tap calls checkStoragePermission again.
                            dialog.dismiss();
                        }
                    })
                    .show();

        }
        else
        {
            // no rationale needed, so request storage permission directly
            ActivityCompat.requestPermissions(MenuActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    222);

        }
    }

    @Override
    public void onBackPressed() {

        // onCancel does nothing, which leaves the user on the menu, and only onExit ends the
        // activity.
        ExitDialogListener listener =new ExitDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onExit() {
                MenuActivity.this.finish();
            }
        };

        // The listener is set again on each back press, just before the dialog is shown.
        exitDialog.setListener(listener);
        exitDialog.show();


    }
}
