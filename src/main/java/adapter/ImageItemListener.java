package adapter;

import android.view.View;

/** Taps on a grid cell: the picture itself, or its delete button. */
public interface ImageItemListener<T> {
    /**
     * view is the tapped picture's view.
     */
    void onItemClick(View view, T item);

    /**
     * item is the picture whose delete button was tapped.
     */
    void onItemDelete(T item);
}
