/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package s3;

import android.content.Context;

/** Starts the ad SDK; there is nothing to start here. */
public class l_2 {
    public static void a(Context context) {
    }
}
