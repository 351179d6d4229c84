/*
 * Main-thread step that gives the activity a fresh TaskRunner and runs an AdLoadCallback on it, so
 * the job's cancellation check reads that same runner.
 */
package app.video;

import task.LoadCallback;
import task.TaskRunner;
import task.UiTask;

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
