package model;

/** A category of bundled pictures: its name, the pictures' resource ids, its tab icon and its asset folder. */
public class ResourceItem {
    private final String name;
    /**
     * Held as given; getResIds returns this same array, so changes made through it reach this
     * item.
     */
    private final int[] resIds;
    private final int iconRes;
    /** Prefix of the category's pictures under assets/ecoticon/; a picture's number follows it. */
    public final String assetsPath;

    public ResourceItem(String name, int[] resIds, int iconRes, String assetsPath) {
        this.name = name;
        this.resIds = resIds;
        this.iconRes = iconRes;
        this.assetsPath = assetsPath;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public int[] getResIds() {
        return resIds;
    }

    public int getIconRes() {
        return iconRes;
    }
}
