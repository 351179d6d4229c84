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

    /** printLastCommandOutput: writes what the last finished run printed to the log at this priority. */
    public static void l(int logPriority) {
        android.util.Log.println(logPriority, "mobile-ffmpeg", c_2.lastOutput);
    }
}
