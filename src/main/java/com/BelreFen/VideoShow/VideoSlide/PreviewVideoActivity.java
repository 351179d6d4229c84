/*
 * Plays back a video whose file path arrives in the launching intent, and offers ways to share it
 * and to open a promoted app. onCreate sizes the player area, reads the path, hands it to the
 * player and to scanMediaFile, then wires the four share buttons, which all read the same
 * currentVideoPath field. The playback position is carried across pause and resume through
 * savedPosition, and the player is released both on back and on destroy.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.video.ShareAdActivity;
import com.BelreFen.VideoShow.VideoSlide.gallerynew.ui.ToolbarView;
import com.bumptech.glide.Glide;
import com.libs.player.BetterVideoPlayer;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

import ads.AdConfig;
import ads.AdItem;

public class PreviewVideoActivity extends ShareAdActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener {

    /**
     * Set in setupVideoPlayer; it stays null when onCreate gets no intent, which is why back and
     * destroy check it before releasing.
     */
    private BetterVideoPlayer videoPlayer;
    private String currentVideoPath;
    /**
     * Written by onPause only while the video is playing; zero means there is nothing to restore.
     */
    private int savedPosition;

    /**
     * The path is wrapped as a file Uri; with auto play on, playback starts once the source is
     * set.
     */
    private void setupVideoPlayer(String path) {
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);

        File file = new File(path);
        Uri source = Uri.fromFile(file);
        videoPlayer.setSource(source);
    }

    /**
     * Picks the first promoted entry that is an app and is not this app itself: with entries A
     * (this package), B (not an app) and C (an app), C is shown. When no entry qualifies, the
     * whole includeMain block is hidden rather than showing an empty image.
     */
    private void loadAdBanner() {
        loadBannerAd(R.id.admobBanner, AdConfig.BANNER);
        final ImageView imgAds = findViewById(R.id.imgAds);

        // promoted apps held by the application
        MyApplication application = (MyApplication) getApplicationContext();
        List<AdItem> ads = application.getItems();

        // find the ad to show
        AdItem ad = null;

        if (ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                AdItem adTmp = ads.get(i);

                // skip this app's own package
                if (!adTmp.getPackageName().equals(getPackageName())) {
                    if (adTmp.isApp()) {
                        ad = adTmp;
                        break;
                    }
                }
            }
        }

        View includeMain = findViewById(R.id.includeMain);
        if (ad != null) {
            // The package is captured in a final local so the click listener can open its store
            // page later.
            final String adPackage = ad.getPackageName();
            // The image URL is the shared base plus the entry's relative image path; Glide shows a
            // half-size thumbnail first and caches all versions on disk.
            Glide.with(this)
                    .load(AppConstants.adImageBaseUrl + ad.getUrlImage())
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAds);

            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMarketPage(adPackage);
                }
            });
        } else {
            includeMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Releases the player before finishing; super is not called, so finish() alone closes the
        // screen.
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String appName;
        String storeLink;
        // Each share branch does nothing if no path arrived; the shared text carries the app name
        // and a store link made of the store prefix plus this app's package.
        if (id == R.id.btnShareMore) {
            if (currentVideoPath != null) {
                storeLink = AppConstants.playStorePrefix + getPackageName();
                appName = getString(R.string.app_name);
                shareFile(currentVideoPath, appName, storeLink);
            }
        } else if (id == R.id.btnShareFace) {
            if (currentVideoPath != null) {
                // share to facebook
                appName = getString(R.string.app_name);
                storeLink = AppConstants.playStorePrefix + getPackageName();
                shareToPackage(currentVideoPath, appName, storeLink, AppConstants.facebookPackage);
            }
        } else if (id == R.id.btnShareInsta) {
            if (currentVideoPath != null) {
                // share to instagram
                appName = getString(R.string.app_name);
                storeLink = AppConstants.playStorePrefix + getPackageName();
                shareToPackage(currentVideoPath, appName, storeLink, AppConstants.instagramPackage);
            }
        } else if (id == R.id.btnShareYoutube) {
            if (currentVideoPath != null) {
                // share to youtube
                appName = getString(R.string.app_name);
                storeLink = AppConstants.playStorePrefix + getPackageName();
                shareToPackage(currentVideoPath, appName, storeLink, AppConstants.youtubePackage);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of the layout code below, which reads AppConstants.screenWidth.
        AppConstants.init(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);

        ToolbarView mainToolbar = findViewById(R.id.mMainToolbar);
        mainToolbar.setBackListener(this);
        mainToolbar.setTitle(getString(R.string.preview_activity_name));
        mainToolbar.hideActionButton();

        RelativeLayout relativeLayout = findViewById(R.id.rlPlayerVideo);
        // Makes the player area a square two thirds of the screen width, dividing first: 1080
        // gives 1080 / 3 * 2 = 720, while 1000 gives 333 * 2 = 666.
        relativeLayout.getLayoutParams().height = AppConstants.screenWidth / 3 * 2;
        relativeLayout.getLayoutParams().width = AppConstants.screenWidth / 3 * 2;

        TextView tvSavePath = findViewById(R.id.tvSavePath);
        // Shows the save location as DCIM followed by the app's folder names.
        tvSavePath.setText(getString(R.string.video_save_des) + Environment.DIRECTORY_DCIM +
                "/" + AppConstants.videoMakerFolder + AppConstants.myVideosFolder + "/");

        Intent intent = getIntent();
        if (intent != null) {
            currentVideoPath = intent.getStringExtra(AppConstants.pathNewExtraKey);
            setupVideoPlayer(currentVideoPath);
            scanMediaFile(currentVideoPath);
        }

        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);

        // banner and promoted app on this screen
        loadAdBanner();

        showRateDialogWithChance(1);
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is recorded, so a video the user paused stays paused after resume.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            savedPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A saved position of 0 means nothing to restore, so playback is not forced. It is
        // cleared once restored, so a later pause by the user holds.
        if (videoPlayer != null && savedPosition > 0) {
            videoPlayer.seekTo(savedPosition);
            videoPlayer.start();
            savedPosition = 0;
        }
    }
}
