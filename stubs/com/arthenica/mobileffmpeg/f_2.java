/* Stand-in for mobile-ffmpeg's LogCallback (com.arthenica.mobileffmpeg), which cannot be had here. */
package com.arthenica.mobileffmpeg;

public interface f_2 {
    void a(g_2 message);
}
