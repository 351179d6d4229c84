/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package s3;

/** Hears a banner's load result: n on failure, p on success. */
public abstract class b_2 {
    public void n(j_2 error) {
    }

    public void p() {
    }
}
