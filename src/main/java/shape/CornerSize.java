package shape;

import android.graphics.RectF;

/** The size of a corner for the given bounds. */
public interface CornerSize {
  /**
   * Asked again for each bounds, so the result may follow the shape's size.
   */
  float getCornerSize(RectF bounds);
}
