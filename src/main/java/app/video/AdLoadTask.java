package app.video;

import m6.LoadCallback;
import m6.TaskRunner;
import m6.UiTask;

/**
 * Runs on the UI thread and replaces the activity's loadTask with a fresh runner, so loadTask
 * always refers to the most recent job.
 */
class AdLoadTask implements UiTask {

    final ShareAdActivity activity;
    final LoadCallback callback;

    AdLoadTask(ShareAdActivity activity, LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        activity.loadTask = new TaskRunner();
        AdLoadCallback task = new AdLoadCallback(this, null);
        activity.loadTask.execute(task);
    }
}
