package app.merge;

/**
 * Holds one clip for merging: its file path, start and end times, duration, and a selection flag
 * that MergeAdapter reads to highlight a row. Each value is set on its own; duration is not
 * computed from the start and end times.
 */
public class MergeClip {

    private long startTime;
    private long endTime;
    private long duration;
    private String path;
    private boolean selected = false;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
