package listener;

import model.AlbumItem;

/** A tap on an album of the picker. */
public interface AlbumClickListener {
    /**
     * Called with the album that was tapped.
     */
    void onAlbumClick(AlbumItem album);
}
