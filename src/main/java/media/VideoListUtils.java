package media;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoListUtils {

    /** Newest first, by date modified; equal dates keep their order. */
    public static void sort(List<VideoItem> videos) {
        Collections.sort(videos, new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem a, VideoItem b) {
                // b before a puts larger dates first; Long.compare avoids the overflow that
                // subtracting two longs could give.
                return Long.compare(b.getDateModified(), a.getDateModified());
            }
        });
    }
}
