package task;

import android.os.Handler;
import android.os.Looper;

/** Runs a job on a background thread, then hands its onFinish to the main looper. */
public class TaskRunner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public void execute(final BackgroundJob job) {
        // Runs on the calling thread, before the background thread starts.
        job.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                job.run();
                // Reached only if job.run() returns normally; an exception ends the thread and
                // onFinish is never posted.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        job.onFinish();
                    }
                });
            }
        }).start();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
