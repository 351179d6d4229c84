/*
 * Shows a splash screen while it gets the app's ad list, then opens MenuActivity after a
 * one-second delay. When the device is online, LoadAdsTask downloads the JSON on a background
 * thread, stores its text in preferences under adsKey and parses it. Back on the main thread, a
 * non-empty list is handed to the application; any other outcome falls back to loadCachedAds,
 * which parses the stored text instead. Offline, the cache is used straight away. Every path that
 * runs while the activity is not finishing ends in openMenuDelayed, so the menu opens whether or
 * not ads were found.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.video.ShareAdActivity;

import com.moviemaker.mylibs.progressview.GeometricProgressView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import common.PrefsStore;

import ads.AdItem;
import ads.AdsFetcher;
import ads.AdsParser;

import network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ShareAdActivity {

    private static final String TAG = "SplashActivity";
    private MyApplication app;
    /**
     * Starts as an empty list, so when the download fails doInBackground returns this empty list,
     * onPostExecute takes the no-ads branch and falls back to the cache; the field is also written
     * from the background thread.
     */
    private List<AdItem> ads = new ArrayList<>();
    private PrefsStore prefs;
    /**
     * Preference key written in doInBackground and read in loadCachedAds.
     */
    private String adsKey = "data_AdsApp";

    /**
     * Reads the JSON text saved by the last successful download; the empty default means nothing
     * was cached, and the application's items are then left untouched. The menu opens in either
     * case.
     */
    private void loadCachedAds() {
        String cachedData = prefs.getString(adsKey, "");
        if (cachedData.length() != 0) {
            this.ads = parseAds(cachedData);
            this.app.setItems(ads);
        }
        openMenuDelayed();
    }

    /**
     * Returns null instead of throwing when the cached text is not valid JSON, so loadCachedAds
     * then passes null to the application.
     */
    private List<AdItem> parseAds(String rawJson) {
        try {
            return AdsParser.parseAds(new JSONObject(rawJson));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException jsonObjectToObjectAds");
            return null;
        }
    }

    /**
     * Posting from the UI thread binds the new Handler to the main looper; after 1000 ms it starts
     * MenuActivity and finishes the splash so Back does not return to it.
     */
    private void openMenuDelayed() {
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
            startActivity(intent);
            finish();
        }, 1000));
    }

    /**
     * Downloads the ads list, caches it and hands it to the application;
     * falls back to the cached list when nothing usable arrives.
     */
    private class LoadAdsTask extends AsyncTask<String, Void, List<AdItem>> {
        Throwable error;
        private final WeakReference<Activity> activityRef;

        private LoadAdsTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        /**
         * Catches any failure and returns null, which doInBackground treats as nothing downloaded.
         */
        private JSONObject fetchJson(String urlString) {
            JSONObject jsonObject = null;
            try {
                jsonObject = AdsFetcher.fetchJson(urlString);
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
            return jsonObject;
        }

        @Override
        protected List<AdItem> doInBackground(String... strings) {
            try {
                JSONObject jsonObject = fetchJson(strings[0]);
                if (jsonObject != null) {
                    // The raw text is cached before parsing, so a later offline start can reuse it
                    // even if parsing here throws.
                    prefs.putString(adsKey, jsonObject.toString());
                    ads = AdsParser.parseAds(jsonObject);
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Returns whatever ads holds: the new list on success, otherwise its earlier value.
            return ads;
        }

        @Override
        protected void onPostExecute(List<AdItem> result) {
            super.onPostExecute(result);
            // Nothing runs once the activity is finishing, so a closed splash does not open the
            // menu.
            if (!activityRef.get().isFinishing()) {
                String logMessage;
                if (error instanceof IOException) {
                    logMessage = "Lỗi Timeout";
                    Log.e(TAG, logMessage);
                } else if (error != null) {
                    logMessage = "Lỗi Null erroe";
                    Log.e(TAG, logMessage);
                } else {
                    ads = result;
                    if (ads != null) {
                        if (ads.size() != 0) {
                            app.setItems(ads);
                            openMenuDelayed();
                            return;
                        } else {
                            logMessage = "Lỗi không có ads";
                            Log.e(TAG, logMessage);
                        }
                    } else {
                        logMessage = "Lỗi result = null";
                        Log.e(TAG, logMessage);
                    }
                }
                // Reached for every outcome except a non-empty list, which returned above.
                loadCachedAds();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called first because the code below reads AppConstants.screenWidth and
        // AppConstants.adsUrl.
        AppConstants.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = (MyApplication) this.getApplicationContext();
        if (this.getSupportActionBar() != null)
            this.getSupportActionBar().hide();
        setTranslucentStatus(true);

        GeometricProgressView progressView = findViewById(R.id.progressView1);
        progressView.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        progressView.setNumberOfAngles(3);
        ImageView imgLogo = findViewById(R.id.imgLogo);
        // The logo takes half the screen width, e.g. 540 px on a 1080 px screen.
        int imageWidth = (AppConstants.screenWidth / 2);
        imgLogo.getLayoutParams().width = imageWidth;
        // A random value picks the spinner shape: 1 gives a triangle, any other value a kite.
        int layoutMode = AppConstants.randomInt(1, 2);
        if (layoutMode == 1)
            progressView.setType(GeometricProgressView.Type.TRIANGLE);
        else
            progressView.setType(GeometricProgressView.Type.KITE);
        // Must be set before either branch below, since both the task and loadCachedAds read it.
        prefs = new PrefsStore(this);
        if (NetworkUtils.isOnline(this)) {
            new LoadAdsTask(this).execute(AppConstants.adsUrl);
        } else {
            loadCachedAds();
        }
    }
}
