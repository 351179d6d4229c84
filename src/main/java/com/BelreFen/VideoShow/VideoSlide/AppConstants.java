package com.BelreFen.VideoShow.VideoSlide;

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
}
