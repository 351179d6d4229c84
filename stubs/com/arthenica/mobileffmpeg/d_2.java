/* Stand-in for mobile-ffmpeg's FFmpegExecution (com.arthenica.mobileffmpeg), which cannot be had here. */
package com.arthenica.mobileffmpeg;

/** One running command. */
public class d_2 {
    final long id;
    final String command;
    volatile Process process;

    d_2(long id, String command) {
        this.id = id;
        this.command = command;
    }
}
