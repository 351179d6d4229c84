/*
 * Maps a corner family code to a treatment: CORNER_CUT gives a cut corner, and any other value,
 * not only CORNER_ROUNDED, gives a rounded one; the defaults are rounded corners and plain edges.
 */
package shape;

/** Creates treatments; corner families follow Material's cornerFamily attribute. */
public class ShapeFactory {
  public static final int CORNER_ROUNDED = 0;
  public static final int CORNER_CUT = 1;

  public static CornerTreatment createCornerTreatment(int cornerFamily) {
    return cornerFamily == CORNER_CUT ? new CutCornerTreatment() : new RoundedCornerTreatment();
  }

  public static CornerTreatment createDefaultCornerTreatment() {
    return new RoundedCornerTreatment();
  }

  public static EdgeTreatment createDefaultEdgeTreatment() {
    return new EdgeTreatment();
  }
}
