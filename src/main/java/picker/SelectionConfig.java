package picker;

import android.content.Context;

/** The picker's settings: single (1) or multiple (2) mode, albums first (folder mode), the limit, and whether a single pick returns at once. */
public class SelectionConfig {
    private int mode = 1;
    private boolean folderMode;
    /**
     * 0 until setLimit is called.
     */
    private int limit;
    /**
     * True from the start and with no setter here, so a single pick returns at once.
     */
    private boolean returnAfterFirst = true;

    public SelectionConfig(Context context) {
    }

    public void setMultipleMode(boolean multiple) {
        mode = multiple ? 2 : 1;
    }

    public int getMode() {
        return mode;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public boolean isFolderMode() {
        return folderMode;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isReturnAfterFirst() {
        return returnAfterFirst;
    }
}
