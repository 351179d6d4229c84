package shape;

/** A corner cut off with a straight line. */
public class CutCornerTreatment extends CornerTreatment {
}
