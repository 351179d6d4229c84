package com.BelreFen.VideoShow.VideoSlide;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Random;

public class AppConstants {
    public static String admobBannerId = "ca-app-pub-0000000000000000/0000000000";
    public static String admobInterstitialId = "ca-app-pub-0000000000000000/1111111111";
    public static String videoMakerFolder = "/VideoMakerPhotoWithSong";
    public static String imagesFolder = "/.Images";
    public static String imagesTmpFolder = "/.ImagesTMP";
    public static String framesFolder = "/.Frames";
    public static String videoTmpFolder = "/.VideoTMP";
    public static String effectsFolder = "/.Effects";
    public static String myVideosFolder = "/MyVideos";
    /**
     * Name of the FFmpeg concat list written in the temp folder when a song is repeated.
     */
    static String concatListFileName = "in.txt";
    public static String imageFileName = "IMG.png";
    static String pathNewExtraKey = "path_new";
    static String pathListMergeExtraKey = "path_list_merge_video";
    public static String mergeActivityKey = "mergectivity";
    static String facebookPackage = "com.facebook.katana";
    static String instagramPackage = "com.instagram.android";
    static String youtubePackage = "com.google.android.youtube";
    /**
     * Output video height in pixels, passed to the slideshow and single-image commands.
     */
    static int targetHeight = 720;

    public static int screenWidth;
    public static int screenHeight;
    /** Where the splash fetches the promo list; a setting, pointed at this machine in runs and tests. */
    public static String adsUrl = "http://localhost:8080/ads/data.json";
    /** Prefix of a promo item's image path; a setting like adsUrl. */
    public static String adImageBaseUrl = "http://localhost:8080/ads/";
    public static String playStorePrefix = "https://play.google.com/store/apps/details?id=";
    public static String developerId = "BelreFen";
    public static String webPageUrl = "play.google.com/store/apps/developer?id=BelreFen";
    private static final Random random = new Random();

    /** Reads the screen size from the activity's display. */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static void initActivity(Activity activity) {
        init(activity);
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
