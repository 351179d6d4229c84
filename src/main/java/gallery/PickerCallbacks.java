package gallery;

import java.util.List;

import model.AlbumItem;
import model.ImageItem;

/** What the picker's controller tells its screen, on the main thread. */
public interface PickerCallbacks {
    /**
     * Tells the screen whether a load is running.
     */
    void setLoading(boolean isLoading);

    /** albums is null outside folder mode. */
    void onImagesLoaded(List<ImageItem> images, List<AlbumItem> albums);

    /** Nothing was found. */
    void hideGallery();

    void onLoadError(Throwable throwable);

    /**
     * Gets the pictures chosen once the selection ends.
     */
    void onSelectionDone(List<ImageItem> selectedImages);
}
