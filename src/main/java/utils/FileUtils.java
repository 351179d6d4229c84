package utils;

import android.os.Environment;
import android.util.Log;

import com.BelreFen.VideoShow.VideoSlide.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's folders under DCIM/videoMakerFolder and small file helpers. */
public class FileUtils {

    /** The app's folder so named (an AppConstants ...Folder) under DCIM. */
    public static String folder(String sub) {
        // Nothing is put between DCIM and videoMakerFolder, or between that and sub, so every
        // AppConstants folder value must start with its own "/".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM
                + AppConstants.videoMakerFolder + sub;
    }

    /** The picked pictures' copies. */
    public static String getImageFolder() {
        return folder(AppConstants.imagesTmpFolder);
    }

    /** The slideshow's frames, named .0.jpg, .1.jpg, ... */
    public static String getImagesPath() {
        return folder(AppConstants.imagesFolder);
    }

    /** Work files of the video maker. */
    public static String getTempPath() {
        return folder(AppConstants.videoTmpFolder);
    }

    /** The saved videos. */
    public static String getOutputPath() {
        return folder(AppConstants.myVideosFolder);
    }

    /** Makes the app's folders. */
    public static void scanMedia() {
        for (String sub : new String[]{AppConstants.imagesTmpFolder, AppConstants.imagesFolder,
                AppConstants.videoTmpFolder, AppConstants.myVideosFolder, AppConstants.framesFolder,
                AppConstants.effectsFolder}) {
            // mkdirs returns false for a folder that already exists, and the result is ignored, so
            // calling this again does no harm.
            new File(folder(sub)).mkdirs();
        }
    }

    /** Empties the folder's files, then makes the folder. */
    public static void createFolder(String path) {
        File dir = new File(path);
        // listFiles gives null when the folder does not exist yet, and then only mkdirs runs. Only
        // direct children are deleted, and File.delete leaves any non-empty subfolder in place.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.mkdirs();
    }

    /** The text after the name's last dot ("" without one). */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // For example, "a.b.mp4" gives "mp4" and "clip." gives "". A dot in a folder name counts
        // too: "dir.x/file" gives "x/file".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Deletes the file, if any (null names none). */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Copies a file, making the target's folder. */
    public static void copyFile(String from, String to) {
        // The target path must have a folder part, or getParentFile is null.
        new File(to).getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failure is only logged and the method returns normally, so the caller cannot tell
            // a failed copy from a good one.
            Log.e("FileUtils", "copy failed: " + e.getMessage());
        }
    }
}
