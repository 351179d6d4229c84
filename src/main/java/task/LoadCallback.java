package task;

/** Work for ShareAdActivity.executeTask: doInBackground off the main thread, then onPostExecute on it. */
public abstract class LoadCallback {
    public abstract void doInBackground(boolean inBackground);

    public abstract void onPostExecute();

    public void run() {
        // Always passes true; subclasses get no other value from here.
        doInBackground(true);
    }

    public void onFinish(boolean cancelled) {
        // A cancelled task skips onPostExecute.
        if (!cancelled) {
            onPostExecute();
        }
    }
}
