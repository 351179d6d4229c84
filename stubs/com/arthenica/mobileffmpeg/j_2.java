/* Stand-in for mobile-ffmpeg's StatisticsCallback (com.arthenica.mobileffmpeg), which cannot be had here. */
package com.arthenica.mobileffmpeg;

public interface j_2 {
    void a(i_2 statistics);
}
