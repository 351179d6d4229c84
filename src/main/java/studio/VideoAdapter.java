/*
 * Binds a list supplied by the caller to grid cells: each cell is inflated from item_video, Glide
 * loads the video's path into its thumbnail, and DurationFormatter turns the duration into its
 * label. The adapter keeps a reference to the list, so after changing it the caller must call the
 * notify methods.
 */
package studio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.R;
import com.bumptech.glide.Glide;

import java.util.List;

import app.util.DurationFormatter;
import media.VideoItem;

/** My videos: a grid cell per saved video with its first frame and its duration. */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
    private final Context context;
    private final List<VideoItem> videos;

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the cell itself; the parent
        // still supplies layout parameters.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem video = videos.get(position);
        // Loading into a recycled cell's ImageView replaces any earlier Glide load on it, so an
        // old thumbnail does not arrive late.
        Glide.with(context).load(video.getPath()).into(holder.thumb);
        holder.duration.setText(DurationFormatter.format(video.getDuration()));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_video_thumb);
            duration = view.findViewById(R.id.tv_video_duration);
        }
    }
}
