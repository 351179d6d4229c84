package listener;

import android.view.View;

/** A tap on a picture of the picker's grid, by its position. */
public interface SelectionListener {
    /**
     * The view is the tapped cell; the position is its place in the grid's list.
     */
    void onItemClick(View view, int position);
}
