/*
 * Extends ShareAdActivity with encoding progress shown in the progress dialog. The callbacks
 * passed to Config.c queue Callables on a static queue instead of acting at once; after
 * startProgressPolling, queueRunner drains that queue on mainHandler every 250 ms until onDestroy
 * removes it. Each drained update stores the newest statistics and turns them into a percentage,
 * either elapsed time against totalDurationMs or finished executions against the count seen at the
 * first update, then hands the text to updateProgressMessage. startEncodingProgress resets this
 * state and shows the dialog before a run.
 */
package app.video;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.a_2;
import com.arthenica.mobileffmpeg.b_2;
import com.arthenica.mobileffmpeg.c_2;
import com.arthenica.mobileffmpeg.d_2;
import com.arthenica.mobileffmpeg.f_2;
import com.arthenica.mobileffmpeg.g_2;
import com.arthenica.mobileffmpeg.i_2;
import com.arthenica.mobileffmpeg.j_2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoEncodeActivity extends ShareAdActivity {

    private static String TAG = "b";

    /**
     * Newest statistics, written only by queued actions; null after startEncodingProgress until
     * the next update, and both update methods return early while it is null.
     */
    private i_2 statistics;
    /**
     * Denominator of the time percentage; it must be non-zero before a positive time arrives, or
     * the BigDecimal divide throws ArithmeticException, which queueRunner catches and logs, so no
     * progress text appears.
     */
    public int totalDurationMs = 0;
    public boolean firstUpdate = true;
    /**
     * Execution count captured while firstUpdate was true; zero makes updateExecutionProgress
     * return without a message.
     */
    private int initialExecutions = 0;

    /**
     * Static, so all instances share it; ConcurrentLinkedQueue lets any thread add while the
     * main-thread runner polls.
     */
    protected static final Queue<Callable<Object>> uiQueue = new ConcurrentLinkedQueue<>();

    /**
     * Queued actions wait for the next drain, up to 250 ms later, and run only once
     * startProgressPolling has been called.
     */
    public static void enqueueUiAction(final Callable<Object> action) {
        uiQueue.add(action);
    }

    protected static final Handler mainHandler = new Handler();
    /**
     * Runs every queued action, including ones added during the drain, then schedules itself
     * again; it repeats until onDestroy removes it.
     */
    protected static final Runnable queueRunner = new Runnable() {

        @Override
        public void run() {
            Callable<Object> action = null;
            do {
                action = uiQueue.poll();

                //There is an action so run it
                if (action != null) {
                    // An exception from one action is only logged, and the loop moves on to the
                    // next action.
                    try {
                        action.call();
                    } catch (Exception e) {
                        Log.e(TAG, String.format("Running UI action received error.%s.", e.getMessage()));
                    }
                }
            } while (action != null);

            //Repost the handler at interval of 1/4 second
            mainHandler.postDelayed(this, 250);
        }
    };


    /**
     * Runs on AsyncTask's shared thread pool instead of its serial executor, so it can overlap
     * other AsyncTasks.
     */
    public static void runFFmpegAsync(b_2 ffmpegExecution, String ffmpegCommand) {
        new a_2(ffmpegCommand, ffmpegExecution).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The callback logs each message's a() text under TAG.
     */
    public void enableLogCallback() {
        Config.a(new f_2() {
            @Override
            public void a(g_2 message) {
                Log.e(TAG, message.a());
            }
        });
    }

    /**
     * The callback changes no fields itself; it queues the work, so statistics and the dialog
     * change only when queueRunner drains.
     */
    public void enableTimeStatistics() {
        Config.c(new j_2() {
            @Override
            public void a(final i_2 newStatistics) {
                enqueueUiAction(new Callable<Object>() {
                    @Override
                    public Object call() {
                        statistics = newStatistics;
                        updateTimeProgress();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Same path as enableTimeStatistics, but the queued action computes progress from the
     * execution count.
     */
    public void enableExecutionStatistics() {
        Config.c(new j_2() {
            @Override
            public void a(final i_2 newStatistics) {
                enqueueUiAction(new Callable<Object>() {
                    @Override
                    public Object call() {
                        statistics = newStatistics;
                        updateExecutionProgress();
                        return null;
                    }
                });
            }
        });
    }

    public void dismissProgressAndReset() {
        hideProgressDialog();
        enqueueUiAction(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /**
     * The time variant needs totalDurationMs set; the executions variant counts entries returned
     * by c_2.c().
     */
    public void activateVideoTabWithTime() {
        Log.e(TAG, "Video Tab Activated");
        enableLogCallback();
        enableTimeStatistics();
    }

    public void activateVideoTabWithExecutions() {
        Log.e(TAG, "Video Tab Activated");
        enableLogCallback();
        enableExecutionStatistics();
    }

    /**
     * Clears statistics so a value from an earlier run is not reused, and sets firstUpdate so the
     * next execution update captures a new total.
     */
    protected void startEncodingProgress(String message) {
        statistics = null;
        Config.m();
        showProgressDialog(message);
        firstUpdate = true;
    }

    protected void updateExecutionProgress() {
        if (statistics == null) {
            return;
        }
        List<d_2> ffmpegExecutions = c_2.c();
        // The total is taken from the first update that finds executions running; until then
        // there is nothing to show.
        if(firstUpdate) {
            initialExecutions = ffmpegExecutions.size();
            firstUpdate = initialExecutions == 0;
        }
        if (initialExecutions == 0) {
            return;
        }
        // The number of executions that have finished. For example, with 8 at the start and 6
        // still running, 2 are done and the progress is 25%.
        int finishedExecutions = initialExecutions - ffmpegExecutions.size();
        // The log uses integer division and truncates while the message rounds half up, so 2 of 3
        // done logs 66 and shows 67.
        Log.e(TAG, String.format("update: ffmpegExecutions: current = " + finishedExecutions + ", sum = " + initialExecutions + ", percent = %d", finishedExecutions * 100 / initialExecutions));
        updateProgressMessage(String.format("Encoding video: %s%%", new BigDecimal(finishedExecutions).multiply(new BigDecimal(100)).divide(new BigDecimal(initialExecutions), 0, RoundingMode.HALF_UP).toString()));
    }

    protected void updateTimeProgress() {
        if (statistics == null) {
            return;
        }
        int timeInMilliseconds = statistics.e();
        // Non-positive times are skipped and leave the previous message in place.
        if (timeInMilliseconds > 0) {
            Log.e(TAG, "update: timeInMilliseconds = " + timeInMilliseconds + ", ffmpegExecutions = " + totalDurationMs);
            // Rounds half up, so 1500 of 4000 ms shows as 38.
            String percentFormat = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).divide(new BigDecimal(totalDurationMs), 0, RoundingMode.HALF_UP).toString();
            Log.e(TAG, String.format("update: %% %s",percentFormat));
            // Anything over 100 shows as 100; for example 4200 of 4000 ms gives 105 and shows 100.
            updateProgressMessage(String.format("Encoding video: %s%%", Integer.parseInt(percentFormat) > 100 ? 100 : percentFormat));
        }
    }

    /**
     * Queued statistics updates reach the dialog only after this has been called.
     */
    public void startProgressPolling() {
        //Start draining the UI action queue
        VideoEncodeActivity.mainHandler.postDelayed(VideoEncodeActivity.queueRunner, 250);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Stop draining the UI action queue
        VideoEncodeActivity.mainHandler.removeCallbacks(VideoEncodeActivity.queueRunner);
        // The callbacks hold this activity; onResume registers them again on the next screen.
        Config.a(null);
        Config.c(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
