/*
 * Bridges a finished FFmpeg run back to VideoMakerActivity. On completion it dismisses the
 * progress UI and queues an EncodeResultTask carrying the run's return code along with the result
 * code this callback was created with.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.b_2;

import app.video.VideoEncodeActivity;

class EncodeCallback implements b_2 {
    final VideoMakerActivity activity;
    final int resultCode;

    EncodeCallback(VideoMakerActivity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void a(long executionId, int returnCode) {
        Config.l(Log.ERROR);
        activity.dismissProgressAndReset();

        VideoEncodeActivity.enqueueUiAction(new EncodeResultTask(this, returnCode));
    }
}
