/*
 * Feeds a grid with image resource ids, one square cell per id. getView reuses a cell the grid
 * hands back and inflates a new one only when none is given. setItems swaps the array without
 * calling notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.BelreFen.VideoShow.VideoSlide.R;

/** The sticker grid's cells: thumbnails (drawables), each a square of the given size. */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private int[] items;
    private final int size;

    public StickerAdapter(Context context, int[] items, int size) {
        this.context = context;
        this.items = items;
        this.size = size;
    }

    public void setItems(int[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not the resource ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every cell this adapter creates is an ImageView, so any
        // convertView came from here.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
            // AbsListView params suit a grid cell. The size is set only when a cell is created,
            // and reused cells keep it.
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        view.setImageResource(items[position]);
        return view;
    }
}
