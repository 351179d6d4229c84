package streams;

/**
 * Interface of objects which provide a StreamSource.
 */
@Deprecated
public interface SourceProvider {

    /**
     * Retrieves a StreamSource which can then be opened for reading.
     * @return the StreamSource.
     */
    StreamSource getSource();
}
