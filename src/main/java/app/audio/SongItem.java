package app.audio;

/** A song of the device's music library; the duration is in milliseconds, as text. */
public class SongItem {
    /** How far playback got, as a fraction of the duration, and in seconds. */
    public float progress;
    /**
     * Whole seconds of progress, kept beside the fraction above.
     */
    public int progressSec;

    private final long id;
    private final String title;
    private final String artist;
    private final String name;
    /**
     * Milliseconds kept as text, not a number.
     */
    private final String duration;
    /**
     * The only field that can change after construction.
     */
    private String path;

    public SongItem(long id, String title, String artist, String name, String path, String duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }
}
