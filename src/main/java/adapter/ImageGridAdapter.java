/*
 * Shows a list of pictures as square cells, each numbered by its position and given a delete
 * button. Taps on the picture or on the button go to the listener from setListener. Taps call that
 * listener directly, so it has to be set before the first tap. The adapter works on the caller's
 * list itself, so moveItem reorders the same list that getItems returns.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;

import model.ImageItem;

/** The arrange grid: a square cell per picture with its number, from 1, and a delete button. */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    private final Context context;
    private final ArrayList<ImageItem> items;
    /**
     * Cell edge in pixels, applied to both width and height so every cell is square.
     */
    private final int cellSize;
    private ImageItemListener<ImageItem> listener;

    public ImageGridAdapter(Context context, ArrayList<ImageItem> items, int cellSize) {
        this.context = context;
        this.items = items;
        this.cellSize = cellSize;
    }

    public void setListener(ImageItemListener<ImageItem> listener) {
        this.listener = listener;
    }

    public ArrayList<ImageItem> getItems() {
        return items;
    }

    /** Takes the picture at from and puts it at to; those between shift by one. */
    public void moveItem(int from, int to) {
        // Example with A,B,C,D and moveItem(0, 2): remove(0) returns A and leaves B,C,D, then
        // add(2, A) gives B,C,A,D. notifyItemMoved then animates just that one move.
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        // The params exist because the view is inflated against the parent with attach false. They
        // are overwritten here so the layout's own size is ignored.
        view.getLayoutParams().width = cellSize;
        view.getLayoutParams().height = cellSize;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ImageItem item = items.get(position);
        // Numbering is one-based, so position 0 shows "1".
        holder.number.setText(String.valueOf(position + 1));
        // Keyed by the file's time too, so a picture edited in place shows anew.
        File file = new File(item.getPath());
        Glide.with(context).load(file).signature(new ObjectKey(file.lastModified())).centerCrop().into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners get the item captured at this bind, not a position looked up at
                // tap time.
                listener.onItemClick(v, item);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;
        final View delete;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.img_grid_item);
            number = view.findViewById(R.id.tv_grid_number);
            delete = view.findViewById(R.id.btn_grid_delete);
        }
    }
}
