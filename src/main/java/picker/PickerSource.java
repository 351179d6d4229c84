package picker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.AlbumItem;
import model.ImageItem;

/** The device's pictures from MediaStore, newest first. */
public class PickerSource {
    private final Context context;

    public PickerSource(Context context) {
        this.context = context;
    }

    /**
     * Reads the pictures; when albums is given, also fills it with one album per folder, in the order of their
     * newest pictures. A missing media store (null cursor) ends in a NullPointerException.
     */
    public List<ImageItem> load(List<AlbumItem> albums) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        List<ImageItem> images = new ArrayList<>();
        // LinkedHashMap keeps folders in the order first seen. The cursor is newest first, so that
        // is the order of each folder's newest picture.
        Map<String, AlbumItem> byFolder = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Column indexes 0 to 3 follow the projection's order.
            while (cursor.moveToNext()) {
                ImageItem image = new ImageItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
                images.add(image);
                // A null folder name is a valid map key, so such pictures share one album.
                String folder = cursor.getString(3);
                AlbumItem album = byFolder.get(folder);
                if (album == null) {
                    album = new AlbumItem(folder);
                    byFolder.put(folder, album);
                }
                album.getImages().add(image);
            }
        }
        // albums is filled only after the cursor is closed; if the loop throws, albums is left
        // untouched.
        if (albums != null) {
            albums.addAll(byFolder.values());
        }
        return images;
    }
}
