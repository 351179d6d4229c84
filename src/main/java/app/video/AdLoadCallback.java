/*
 * Background job that runs the task's LoadCallback and then tells it whether the activity's
 * current loadTask was cancelled; the start and cancel hooks only defer to BackgroundJob.
 */
package app.video;

import task.BackgroundJob;

class AdLoadCallback extends BackgroundJob {

    final AdLoadTask task;

    AdLoadCallback(AdLoadTask task, Object payload) {
        super(payload);
        this.task = task;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCancelled(boolean value) {
        super.onCancelled(value);
    }

    @Override
    public void run() {
        super.run();
        task.callback.run();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        task.callback.onFinish(task.activity.loadTask.isCancelled());
    }
}
