/*
 * Shows a list of MergeClip items as rows, each with a 1-based number, a formatted duration, a
 * Glide thumbnail loaded from the clip's path and a highlight when selected. Row clicks report the
 * bound position to the listener. selectItem marks one clip selected and rebinds all rows. The
 * adapter keeps the caller's list itself, so changes to it show up after a notify call.
 */
package app.merge;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import app.util.DurationFormatter;

public class MergeAdapter extends RecyclerView.Adapter<MergeAdapter.MergeViewHolder> {

    List<MergeClip> clips;
    private Context context;
    private RequestManager requestManager;
    private OnMergeItemClickListener listener;


    public MergeAdapter(Context context, List<MergeClip> clips, OnMergeItemClickListener listener) {
        this.context = context;
        this.clips = clips;
        // Request manager tied to the given context, reused for every thumbnail.
        this.requestManager = Glide.with(context);
        this.listener = listener;
    }

    @Override
    public MergeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_merge_item, viewGroup, false);
        return new MergeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MergeViewHolder holder, int position) {
        final MergeClip clip = clips.get(position);
        // Adds 1 so the first row shows 1.
        holder.positionText.setText("" + (position + 1));
        // Both branches set the background and the marker, because a recycled holder keeps
        // whatever the previous row set.
        if (clip.isSelected()) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextButton));
            holder.markerImage.setVisibility(View.GONE);
        } else {
            holder.markerImage.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.durationText.setVisibility(View.VISIBLE);
        holder.durationText.setText(DurationFormatter.format(clip.getDuration()));

        requestManager.load(clip.getPath()).into(holder.thumbImage);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was last bound.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    @Override
    public void onViewRecycled(MergeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public static class MergeViewHolder extends RecyclerView.ViewHolder {

        ImageView markerImage;
        ImageView thumbImage;
        TextView durationText;
        RelativeLayout itemLayout;
        TextView positionText;

        MergeViewHolder(View itemView) {
            super(itemView);
            markerImage = itemView.findViewById(R.id.iv_marker_image_merge);
            thumbImage = itemView.findViewById(R.id.iv_thumb_image_merge);
            durationText = itemView.findViewById(R.id.tv_duration_merge);
            itemLayout = itemView.findViewById(R.id.layout_item_merge);
            positionText = itemView.findViewById(R.id.tv_pos);
        }
    }

    /**
     * Every clip is written, so at most one stays selected; a position outside the list leaves
     * none selected. notifyDataSetChanged then rebinds all rows so the highlights match.
     */
    public void selectItem(int position) {
        for (int i = 0; i < clips.size(); i++) {
            MergeClip clip = clips.get(i);
            if (i == position) {
                clip.setSelected(true);
            } else {
                clip.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
}
