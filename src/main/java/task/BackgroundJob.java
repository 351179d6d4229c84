package task;

/** A job for TaskRunner: run() off the main thread, then onFinish() on the main thread. */
public class BackgroundJob {
    /**
     * Set once at construction, for subclasses to read in their steps.
     */
    protected final Object payload;

    public BackgroundJob(Object payload) {
        this.payload = payload;
    }

    /**
     * Empty hooks, so subclasses override only the steps they need.
     */
    public void onStart() {
    }

    public void run() {
    }

    public void onFinish() {
    }

    public void onCancelled(boolean value) {
    }
}
