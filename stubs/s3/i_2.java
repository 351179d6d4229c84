/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package s3;

/** Hears a full-screen ad: b dismissed, c failed to show, e shown. */
public abstract class i_2 {
    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
