/* Stand-in for the ad SDK, which cannot be had here: no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view whose load always fails. */
public class AdView extends View {
    private s3.b_2 listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is ignored in this stub, while the SDK's real banner measures itself to it.
     */
    public void setAdSize(s3.f_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(s3.b_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: the listener hears the failure. */
    public void b(s3.e_2 request) {
        s3.Loads.fail(new s3.Loads.Failure() {
            @Override
            public void fail(s3.j_2 error) {
                if (listener != null) {
                    listener.n(error);
                }
            }
        });
    }

    /** With no ad loaded the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** Destroys the banner. */
    public void a() {
    }

    /** Pauses the banner. */
    public void c() {
    }

    /** Resumes the banner. */
    public void d() {
    }
}
