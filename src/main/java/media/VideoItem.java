/*
 * Holds one video's fields behind setters, and only path, dateModified and duration have getters.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. The uri is kept as a String.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

/** One video of the device or of the saved-videos folder; passed between screens as a Parcelable. */
public class VideoItem implements Parcelable {
    private int id;
    private String name;
    private String path;
    private String uri;
    private long dateModified;
    private long duration;
    private int index;

    public VideoItem() {
    }

    /**
     * Reads must follow writeToParcel's order and types exactly: an int, three strings, two longs
     * and an int. Reordering one side shifts every field after the change.
     */
    protected VideoItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        uri = in.readString();
        dateModified = in.readLong();
        duration = in.readLong();
        index = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(uri);
        dest.writeLong(dateModified);
        dest.writeLong(duration);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        // 0 marks the parcel as holding no file descriptors.
        return 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        // Written and read as a long, like duration.
        this.dateModified = dateModified;
    }

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
