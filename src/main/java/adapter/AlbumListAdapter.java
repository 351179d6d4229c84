/*
 * Shows albums as rows of a cover picture and a name, and reports a tap on a row to the listener
 * along with that row's album. The whole list is swapped by setAlbums, which redraws every row.
 * Rows are inflated from one layout and bound by position.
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

import java.util.ArrayList;
import java.util.List;

import listener.AlbumClickListener;
import model.AlbumItem;

/** The picker's albums: the cover (first picture) and name of each; a tap opens the album. */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.Holder> {
    private final Context context;
    private final AlbumClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 before setAlbums is called. setAlbums keeps the caller's
     * list object itself, so later changes to that list show only after another notify.
     */
    private List<AlbumItem> albums = new ArrayList<>();

    public AlbumListAdapter(Context context, AlbumClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAlbums(List<AlbumItem> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AlbumItem album = albums.get(position);
        // Each album must hold at least one image, because the cover is always read from index 0.
        Glide.with(context).load(album.getImages().get(0).getPath()).into(holder.cover);
        holder.name.setText(album.getName());
        // The click listener is rebound on each bind and captures this row's album, so a recycled
        // row reports the album it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlbumClick(album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_album_cover);
            name = view.findViewById(R.id.tv_album_name);
        }
    }
}
