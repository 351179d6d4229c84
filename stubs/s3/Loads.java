/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package s3;

import android.os.Handler;
import android.os.Looper;

/** Every load answers later on the main thread, as the SDK would, with a failure. */
public final class Loads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Failure {
        void fail(j_2 error);
    }

    public static void fail(final Failure failure) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                failure.fail(j_2.noFill());
            }
        });
    }
}
