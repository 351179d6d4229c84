/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package s3;

/** An ad request. */
public class e_2 {
    /** Builds a request. */
    public static class a_2 {
        public e_2 c() {
            return new e_2();
        }
    }
}
