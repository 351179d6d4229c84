/*
 * Turns a finished encode into the activity's next step. If the return code is 0, it forwards the
 * callback's result code (110 to 113) to the activity's messageHandler, which decides what happens
 * next. Any other return code is only logged, so no follow-up step starts. A successful run whose
 * result code is outside 110 to 113 sends nothing.
 */
package com.BelreFen.VideoShow.VideoSlide;

import android.util.Log;

import java.util.concurrent.Callable;

class EncodeResultTask implements Callable<Object> {
    final int resultCode;
    final EncodeCallback encodeCallback;

    EncodeResultTask(EncodeCallback callback, int resultCode) {
        this.encodeCallback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public Object call() {
        if (resultCode == 0) {
            Log.e(VideoMakerActivity.TAG, "Encode completed successfully; playing video.");
            switch (encodeCallback.resultCode) {
                case 112:
                    encodeCallback.activity.messageHandler.sendEmptyMessage(112);
                    break;
                case 113:
                    encodeCallback.activity.messageHandler.sendEmptyMessage(113);
                    break;

                case 110:
                    encodeCallback.activity.messageHandler.sendEmptyMessage(110);
                    break;

                case 111:
                    encodeCallback.activity.messageHandler.sendEmptyMessage(111);
                    break;
            }
        } else {
            Log.e(VideoMakerActivity.TAG, String.format("Encode failed with rc=%d", resultCode));
        }
        return null;
    }
}
