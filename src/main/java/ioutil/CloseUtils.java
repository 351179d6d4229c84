/*
 * Both public methods pass to one helper. It returns at once on null and otherwise closes the
 * stream, discarding any IOException, so a caller's finally block needs no try of its own.
 */
package ioutil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/** Closes streams quietly; null is allowed. */
public final class CloseUtils {
    public static void closeStream(InputStream stream) {
        closeQuietly(stream);
    }

    public static void closeReader(Reader reader) {
        closeQuietly(reader);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
