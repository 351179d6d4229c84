/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package b4;

/** Hears an interstitial load: a on failure, b with the loaded ad. */
public abstract class b_2 {
    public abstract void a(s3.j_2 error);

    public abstract void b(a_2 ad);
}
