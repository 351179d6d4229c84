package model;

import java.util.ArrayList;
import java.util.List;

/** A folder holding pictures: its name and its pictures; the first one is its cover. */
public class AlbumItem {
    private final String name;
    /**
     * Mutable and handed out as is: PickerSource adds pictures through getImages(), so the first
     * one added is the cover.
     */
    private final List<ImageItem> images = new ArrayList<>();

    public AlbumItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageItem> getImages() {
        return images;
    }
}
