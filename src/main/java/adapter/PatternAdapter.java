/*
 * Shows an array of image resource ids as square cells of the given pixel size. setItems swaps the
 * array without notifying, so new items show only once the caller notifies or the list rebinds.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.R;

/** A row of pattern pictures (raw resources), each a square of the given size. */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.Holder> {
    private final Context context;
    /**
     * Not final because setItems replaces the whole array.
     */
    private int[] items;
    private final int size;

    public PatternAdapter(Context context, int[] items, int size) {
        this.context = context;
        this.items = items;
        this.size = size;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pattern, parent, false);
        // Replaces the inflated layout's params with RecyclerView ones sized size by size, so the
        // layout file's own dimensions do not count.
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(items[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the current array, so a setItems without a notify can
        // leave it out of step with what is drawn.
        return items.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
