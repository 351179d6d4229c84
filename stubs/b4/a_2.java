/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package b4;

import android.app.Activity;
import android.content.Context;

/** An interstitial ad; loading one always fails here. */
public abstract class a_2 {
    public static void a(Context context, String adUnitId, s3.e_2 request, final b_2 callback) {
        s3.Loads.fail(new s3.Loads.Failure() {
            @Override
            public void fail(s3.j_2 error) {
                callback.a(error);
            }
        });
    }

    public abstract void b(s3.i_2 callback);

    public abstract void d(Activity activity);
}
