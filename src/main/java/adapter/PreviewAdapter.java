/*
 * Shows a row of resource thumbnails and turns a tap into a call to
 * VideoMakerActivity.setBorderImage. Position 0 passes null. Any other position passes the path of
 * a PNG written from the raw resource, into the effects folder when isEffect is set and the frames
 * folder otherwise. If the write fails, null is passed instead. The copy runs inside the click
 * handler, so it runs on the UI thread.
 */
package adapter;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.VideoShow.VideoSlide.AppConstants;
import com.BelreFen.VideoShow.VideoSlide.R;
import com.BelreFen.VideoShow.VideoSlide.VideoMakerActivity;
import com.bumptech.glide.Glide;

import utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The maker's row of frame or effect thumbnails. A tap copies that picture into the frames or
 * effects folder and hands its path to setBorderImage; the first item, "none", hands null.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.Holder> {
    private final VideoMakerActivity activity;
    private final List<Integer> ids;
    /**
     * Used as both width and height of every cell, so the cells are square.
     */
    private final int height;
    private final boolean isEffect;

    public PreviewAdapter(VideoMakerActivity activity, List<Integer> ids, int height, boolean isEffect) {
        this.activity = activity;
        this.ids = ids;
        this.height = height;
        this.isEffect = isEffect;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_preview, parent, false);
        view.getLayoutParams().width = height;
        view.getLayoutParams().height = height;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Glide.with(activity).load(ids.get(position)).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the id matches the cell's current position.
                int pos = holder.getAdapterPosition();
                activity.setBorderImage(pos == 0 ? null : copy(ids.get(pos)));
            }
        });
    }

    /** The picture's file in the frames or effects folder, written from the resource. */
    private String copy(int id) {
        Resources res = activity.getResources();
        File folder = new File(FileUtils.folder(isEffect ? AppConstants.effectsFolder : AppConstants.framesFolder));
        // Creates any missing parent folders as well. Its result is not checked, because a folder
        // that already exists is fine.
        folder.mkdirs();
        // The name comes from the resource's entry name, so tapping the same item again rewrites
        // the same file rather than adding a new one.
        File file = new File(folder, res.getResourceEntryName(id) + ".png");
        // try-with-resources closes both streams even when reading or writing throws.
        try (InputStream in = res.openRawResource(id); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read returns -1 at the end of the resource.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The streams close after this return value is worked out. An IOException during close
            // still goes to the catch, and the caller then gets null.
            return file.getPath();
        } catch (IOException e) {
            Log.e("PreviewAdapter", "copy failed: " + e);
            // A failed copy hands null to setBorderImage, the same value as the "none" item.
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.img_preview_item);
        }
    }
}
