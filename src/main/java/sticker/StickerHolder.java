package sticker;

import android.graphics.Bitmap;

/** A sticker's view and the picture it shows. */
public class StickerHolder {
    public final StickerView stickerView;
    /**
     * Kept beside its view; both are held as given.
     */
    public final Bitmap bitmap;

    public StickerHolder(StickerView stickerView, Bitmap bitmap) {
        this.stickerView = stickerView;
        this.bitmap = bitmap;
    }
}
