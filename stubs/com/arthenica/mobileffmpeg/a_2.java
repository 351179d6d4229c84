/* Stand-in for mobile-ffmpeg's AsyncFFmpegExecuteTask (com.arthenica.mobileffmpeg), which cannot be had here. */
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

/** Runs one command (see c_2) and hands its id and exit code to the callback, off the UI thread. */
public class a_2 extends AsyncTask<Void, Void, Integer> {
    private final String command;
    private final b_2 callback;

    public a_2(String command, b_2 callback) {
        this.command = command;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        d_2 execution = new d_2(c_2.ids.incrementAndGet(), command);
        int returnCode = c_2.run(execution);
        if (callback != null) {
            callback.a(execution.id, returnCode);
        }
        return returnCode;
    }
}
