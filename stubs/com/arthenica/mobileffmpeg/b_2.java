/* Stand-in for mobile-ffmpeg's ExecuteCallback (com.arthenica.mobileffmpeg), which cannot be had here. */
package com.arthenica.mobileffmpeg;

public interface b_2 {
    /** A run ended: 0 is success, 255 a cancelled run. */
    void a(long executionId, int returnCode);
}
