/*
 * Shows the picked pictures as thumbnails, each with a delete icon whose drawable comes from the
 * constructor. Tapping a delete icon calls PickImageActivity.removeSelectedImage with that
 * picture. The adapter notifies only in setImages, which redraws every cell.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.PickImageActivity;
import com.BelreFen.VideoShow.VideoSlide.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model.ImageItem;

/** The strip of picked pictures, in order; each one's delete icon takes it out of the screen's pick. */
public class SelectedThumbAdapter extends RecyclerView.Adapter<SelectedThumbAdapter.Holder> {
    private final PickImageActivity activity;
    /**
     * A drawable resource id, set on every delete icon at bind time.
     */
    private final int deleteIcon;
    private List<ImageItem> images = new ArrayList<>();

    public SelectedThumbAdapter(PickImageActivity activity, int deleteIcon) {
        this.activity = activity;
        this.deleteIcon = deleteIcon;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_selected_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ImageItem image = images.get(position);
        Glide.with(activity).load(image.getPath()).into(holder.thumb);
        holder.delete.setImageResource(deleteIcon);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the picture captured at bind time, so the removal does not depend on the
                // cell's current position.
                activity.removeSelectedImage(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView delete;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.iv_thumb);
            delete = view.findViewById(R.id.iv_thumb_delete);
        }
    }
}
