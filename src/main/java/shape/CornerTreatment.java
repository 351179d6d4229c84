package shape;

/** How a corner of a shape is drawn; size is -1 while the treatment carries none. */
public class CornerTreatment {
  /**
   * Package-private, so only classes in shape can set it.
   */
  float size = -1;
}
