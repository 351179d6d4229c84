/*
 * Checks the video preview screen against a one-second clip made with ffmpeg in the app's
 * saved-videos folder and promos served by PromoServer on loopback. setUp starts the server,
 * writes the clip, gives the MediaPlayer shadow the clip's duration and captures the shadow of the
 * player the activity creates. open() hands a promo list to the application and launches the
 * activity on the clip. The tests check playback, the save path, the rate dialog, each share
 * button, and the promo image and its link.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import ads.AdItem;
import ads.AdsFetcher;
import ads.AdsParser;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {
    private PromoServer server;
    private File video;
    private ShadowMediaPlayer player;
    private PreviewVideoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starting the server points the app's promo URLs at its port, so it must come before any
        // fetch.
        server = PromoServer.start();
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM
                + AppConstants.videoMakerFolder + AppConstants.myVideosFolder);
        // mkdirs succeeding means the folder did not exist yet.
        assertTrue(dir.mkdirs());
        video = new File(dir, "clip.mp4");
        // Builds a 1-second 32x32 solid blue clip from ffmpeg's lavfi source; -y overwrites it,
        // and errors go to the test's output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "color=c=blue:s=32x32:d=1", "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // Without registered media info the MediaPlayer shadow cannot prepare the file; 1000 ms
        // matches the clip's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the shadow of the player the activity creates so its state and data source can be
        // checked.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void open(List<AdItem> promos) {
        ((MyApplication) RuntimeEnvironment.getApplication()).setItems(promos);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class)
                .putExtra("path_new", video.getPath());
        activity = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view and takes the started activity off the shadow's queue, so each click sees
     * only its own intent; the result is null if nothing started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playsTheVideoSharesItAndShowsThePromo() throws Exception {
        open(AdsParser.parseAds(AdsFetcher.fetchJson(AppConstants.adsUrl)));
        assertEquals(DataSource.toDataSource(activity, Uri.fromFile(video)), player.getDataSource());
        // Playback is expected to be running on open, without a tap.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        String path = ((TextView) activity.findViewById(R.id.tvSavePath)).getText().toString();
        assertTrue(path, path.endsWith("DCIM/" + AppConstants.videoMakerFolder + AppConstants.myVideosFolder + "/"));
        TextView rate = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.love_app_content), rate.getText().toString());

        // Share more starts a chooser whose EXTRA_INTENT carries the video as a content URI;
        // reading it back must give the file's full length.
        Uri uri = click(R.id.btnShareMore).<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.BelreFen.VideoShow.VideoSlide.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(video.length(), in.readAllBytes().length);
        }

        ComponentName facebook = new ComponentName(AppConstants.facebookPackage, "com.facebook.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(facebook, filter);
        Intent sent = click(R.id.btnShareFace);
        assertEquals(facebook, sent.getComponent());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Instagram and YouTube are not installed here, so those buttons open their store pages.
        assertEquals("market://details?id=" + AppConstants.instagramPackage, click(R.id.btnShareInsta).getDataString());
        assertEquals("market://details?id=" + AppConstants.youtubePackage, click(R.id.btnShareYoutube).getDataString());

        ImageView promo = activity.findViewById(R.id.imgAds);
        // The promo image comes from the server; polling lasts at most 500 rounds of 20 ms, about
        // 10 seconds.
        for (int i = 0; i < 500 && promo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(promo.getDrawable());
        assertTrue(server.requests.contains("promo.png"));
        // Tapping the promo opens the store page of its package.
        assertEquals("market://details?id=org.example.photoframes", click(R.id.imgAds).getDataString());
    }

    @Test
    public void noOtherAppHidesThePromo() throws Exception {
        List<AdItem> promos = AdsParser.parseAds(AdsFetcher.fetchJson(AppConstants.adsUrl));
        // The whole promo block is expected to be hidden once the second promo is no longer marked
        // as an app.
        promos.get(1).setApp(false);
        open(promos);
        assertEquals(View.GONE, activity.findViewById(R.id.includeMain).getVisibility());
    }
}
