/*
 * Puts a click listener on each child view as the RecyclerView attaches it and clears it on
 * detach, so taps reach one shared OnItemClickListener along with the child's adapter position.
 * Instances come only from addTo, and the listener can be set or replaced afterwards.
 */
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports taps on a RecyclerView's items. */
public class RecyclerHelper {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView parent, int position, View v);
    }

    private OnItemClickListener listener;

    private RecyclerHelper(final RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set after addTo still takes
                        // effect; with none set, taps do nothing.
                        if (listener != null) {
                            listener.onItemClicked(recyclerView, recyclerView.getChildAdapterPosition(v), v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public static RecyclerHelper addTo(RecyclerView recyclerView) {
        return new RecyclerHelper(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
