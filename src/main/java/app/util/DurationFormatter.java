package app.util;

import java.util.Locale;

/** Writes a length in milliseconds as minutes and seconds, e.g. 125000 as "2:05". */
public class DurationFormatter {

    public static String format(long ms) {
        // Integer division drops the part second, so 1999 becomes "0:01". Minutes do not roll into
        // hours, so 3600000 becomes "60:00".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
