package task;

/** A piece of work run on the main thread. */
public interface UiTask {
    /**
     * Takes nothing and returns nothing; any result must be kept by the task itself.
     */
    void run();
}
