/* Stand-in for mobile-ffmpeg's LogMessage (com.arthenica.mobileffmpeg), which cannot be had here. */
package com.arthenica.mobileffmpeg;

/** One line FFmpeg printed. */
public class g_2 {
    private final String text;

    g_2(String text) {
        this.text = text;
    }

    /** getText */
    public String a() {
        return text;
    }
}
