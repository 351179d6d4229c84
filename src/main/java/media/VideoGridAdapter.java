/*
 * A GridView adapter that makes square cells by setting each new cell's height to the column
 * width. It loads the first frame from the video's path with Glide. The duration in milliseconds
 * is shown as text through DurationFormatter. Recycled cells keep their height and only get
 * rebound.
 */
package media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BelreFen.VideoShow.VideoSlide.R;
import com.bumptech.glide.Glide;

import java.util.List;

import app.util.DurationFormatter;

/** The picker's grid: a square cell per video with its first frame and its duration. */
public class VideoGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<VideoItem> videos;
    /**
     * The cell side in pixels. Only the height is set from it; the grid sets the width.
     */
    private final int columnWidth;

    public VideoGridAdapter(Context context, List<VideoItem> videos, int columnWidth) {
        this.context = context;
        this.videos = videos;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            // Inflating with the parent gives the view layout params, so they exist here to edit.
            // A recycled view already has this height.
            view.getLayoutParams().height = columnWidth;
        }
        VideoItem video = videos.get(position);
        Glide.with(context).load(video.getPath()).into((ImageView) view.findViewById(R.id.iv_video_thumb));
        ((TextView) view.findViewById(R.id.tv_video_duration)).setText(DurationFormatter.format(video.getDuration()));
        return view;
    }
}
