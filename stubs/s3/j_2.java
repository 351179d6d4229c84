/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package s3;

/** A failed ad load. */
public class j_2 extends a_2 {
    public j_2(int code, String message) {
        super(code, message);
    }

    /** The answer to every load here: no ad to show. */
    static j_2 noFill() {
        return new j_2(3, "No ad in this build");
    }
}
