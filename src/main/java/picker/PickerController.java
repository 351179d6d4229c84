/*
 * Runs a PickerSource load on a new thread and posts either its result or its RuntimeException to
 * the main looper for the attached PickerCallbacks. loadImages does nothing without an attached
 * view. Each answer runs only if, when the post runs, a view is still attached and its thread is
 * still the current loader, so detachView, abortLoading or a newer loadImages silence an older
 * load.
 */
package picker;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import gallery.PickerCallbacks;
import model.AlbumItem;
import model.ImageItem;

/** Loads the pictures off the main thread and answers the attached screen on the main thread. */
public class PickerController {
    private final PickerSource source;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PickerCallbacks view;
    /** The running load; a load that is no longer this one (aborted) answers nothing. */
    private Thread loader;

    public PickerController(PickerSource source) {
        this.source = source;
    }

    public void attachView(PickerCallbacks view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void abortLoading() {
        loader = null;
    }

    public void loadImages(final boolean folderMode) {
        if (view == null) {
            return;
        }
        view.setLoading(true);
        loader = new Thread() {
            @Override
            public void run() {
                // In folder mode an empty list goes to the source to be filled with albums;
                // otherwise null is passed, so no albums are built.
                final List<AlbumItem> albums = folderMode ? new ArrayList<AlbumItem>() : null;
                try {
                    final List<ImageItem> images = source.load(albums);
                    answer(this, new Runnable() {
                        @Override
                        public void run() {
                            view.onImagesLoaded(images, albums);
                            // With nothing to show (no albums in folder mode, otherwise no
                            // pictures) the gallery is hidden and setLoading(false) is not called.
                            if (albums != null ? albums.isEmpty() : images.isEmpty()) {
                                view.hideGallery();
                            } else {
                                view.setLoading(false);
                            }
                        }
                    });
                } catch (final RuntimeException e) {
                    answer(this, new Runnable() {
                        @Override
                        public void run() {
                            view.onLoadError(e);
                        }
                    });
                }
            }
        };
        loader.start();
    }

    private void answer(final Thread from, final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted runnable runs, not when it was queued, so a load aborted
                // or superseded in between answers nothing.
                if (view != null && loader == from) {
                    answer.run();
                }
            }
        });
    }

    public void deliverSelection(List<ImageItem> selected) {
        if (view != null) {
            view.onSelectionDone(selected);
        }
    }
}
