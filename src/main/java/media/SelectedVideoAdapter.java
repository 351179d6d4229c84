/*
 * Binds each VideoItem to a row inflated from item_video_selected and loads that row's thumbnail
 * from the item's path with Glide. The adapter keeps the caller's list itself. Edits to that list
 * therefore show only once the caller notifies the adapter.
 */
package media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.R;
import com.bumptech.glide.Glide;

import java.util.List;

/** The strip of chosen videos, a thumbnail each; shows changes to the list after a notify call. */
public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.Holder> {
    private final Context context;
    /**
     * The caller's list itself, so getItemCount always reads its current size.
     */
    private final List<VideoItem> videos;

    public SelectedVideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide replaces any earlier load on the same ImageView, so a recycled holder shows its
        // new item's thumbnail.
        Glide.with(context).load(videos.get(position).getPath()).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_selected_thumb);
        }
    }
}
