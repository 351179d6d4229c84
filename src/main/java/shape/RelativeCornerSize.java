package shape;

import android.graphics.RectF;

/** A corner size as a fraction of the bounds' shorter side. */
public class RelativeCornerSize implements CornerSize {
  private final float percent;

  public RelativeCornerSize(float percent) {
    this.percent = percent;
  }

  @Override
  public float getCornerSize(RectF bounds) {
    // percent is a fraction: 0.5 on 200×100 bounds gives 50.
    return percent * Math.min(bounds.width(), bounds.height());
  }
}
