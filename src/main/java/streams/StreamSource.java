package streams;

import java.io.InputStream;

/**
 * Interface representing an InputStream source.
 */
@Deprecated
public interface StreamSource {

    /**
     * Opens an InputStream from this source.
     * @return the opened InputStream.
     */
    InputStream openStream();
}
