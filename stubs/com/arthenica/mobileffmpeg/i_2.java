/* Stand-in for mobile-ffmpeg's Statistics (com.arthenica.mobileffmpeg), which cannot be had here. */
package com.arthenica.mobileffmpeg;

/** A run's progress: how much of the output is written, from FFmpeg's time= field. */
public class i_2 {
    private final int time;

    i_2(int time) {
        this.time = time;
    }

    /** getTime, in milliseconds. */
    public int e() {
        return time;
    }
}
