package shape;

/** A corner rounded with a circular arc. */
public class RoundedCornerTreatment extends CornerTreatment {
}
