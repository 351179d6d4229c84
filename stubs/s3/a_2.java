/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package s3;

/** An ad error: a code and a message. */
public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
