/* Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg), which cannot be had here; see c_2. */
package com.arthenica.mobileffmpeg;

/** Process-wide settings: the log and statistics callbacks, and cancelling a run. */
public class Config {
    static volatile f_2 logCallback;
    static volatile j_2 statisticsCallback;

    /** enableLogCallback: every line FFmpeg prints. */
    public static void a(f_2 callback) {
        logCallback = callback;
    }

    /** enableStatisticsCallback: each progress line of a run. */
    public static void c(j_2 callback) {
        statisticsCallback = callback;
    }

    /** resetStatistics: each run here reports its own statistics from zero, so nothing is kept to reset. */
    public static void m() {
    }

    /** cancel: stops the running execution with this id, if there is one (ids start above 3000). */
    public static void l(long executionId) {
        for (d_2 execution : c_2.c()) {
            if (execution.id == executionId && execution.process != null) {
                execution.process.destroy();
            }
        }
    }
}
