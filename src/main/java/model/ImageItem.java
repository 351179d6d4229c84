/*
 * Carries one picture's media id, file name and path, and flattens them into a Parcel so lists of
 * pictures can be handed between screens; writing and reading must keep the same order: id as a
 * long, then name, then path.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture on the device: its media id, file name and path. Screens pass lists of them. */
public class ImageItem implements Parcelable {
    private final long id;
    private final String name;
    private String path;

    public ImageItem(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    /**
     * Reads the values back in the order writeToParcel wrote them, so reordering either side would
     * swap name and path.
     */
    protected ImageItem(Parcel in) {
        this(in.readLong(), in.readString(), in.readString());
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * Path is the only value that can change after construction; id and name stay fixed.
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
