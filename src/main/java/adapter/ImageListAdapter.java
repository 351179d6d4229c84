/*
 * Shows the picker's pictures and tracks which ones are picked. A tap reports only the adapter
 * position to the SelectionListener, which can look the picture up with getImage and then call
 * addSelection or removeSelection. addSelection also hands the picture to
 * PickImageActivity.addSelectedImage. removeSelection and clearSelection change only this
 * adapter's list. Every change redraws all cells, so each cell's mark follows the selected list.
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

import listener.SelectionListener;
import model.ImageItem;

/** The picker's grid of pictures; a picked one carries a mark. A pick also goes to the screen's strip. */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.Holder> {
    private final PickImageActivity activity;
    private List<ImageItem> images;
    private final SelectionListener listener;
    /**
     * Holds picks in the order they were added, and each cell's mark is decided by contains on
     * this list. getSelectedImages returns this list object itself, so callers see later changes
     * to it.
     */
    private final List<ImageItem> selected = new ArrayList<>();

    public ImageListAdapter(PickImageActivity activity, List<ImageItem> images, SelectionListener listener) {
        this.activity = activity;
        this.images = images;
        this.listener = listener;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public ImageItem getImage(int position) {
        return images.get(position);
    }

    public void addSelection(ImageItem image) {
        selected.add(image);
        activity.addSelectedImage(image);
        notifyDataSetChanged();
    }

    public void removeSelection(ImageItem image) {
        // remove(Object) takes out only the first entry that is equal by ImageItem's equals.
        selected.remove(image);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public List<ImageItem> getSelectedImages() {
        return selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_pick_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageItem image = images.get(position);
        Glide.with(activity).load(image.getPath()).into(holder.image);
        // GONE also clears a mark left on a recycled cell that showed a picked picture before.
        holder.mark.setVisibility(selected.contains(image) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, so it stays correct after the list
                // shifts. It can be RecyclerView.NO_POSITION (-1) if the holder is no longer
                // bound.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View mark;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_pick_image);
            mark = view.findViewById(R.id.v_pick_mark);
        }
    }
}
