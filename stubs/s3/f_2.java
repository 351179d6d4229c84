/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package s3;

/** An ad size in dp. */
public class f_2 {
    private final int width;
    private final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
