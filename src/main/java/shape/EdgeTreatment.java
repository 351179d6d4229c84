package shape;

/** A plain, straight edge. */
public class EdgeTreatment {
}
