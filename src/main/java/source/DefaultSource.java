package source;

/**
 * The default {@link BaseSource} implementation.
 */
@Deprecated
public class DefaultSource extends BaseSource {
  /**
   * Passes null for both constructor arguments, then throws, so construction always fails.
   */
  public DefaultSource() {
    super(null, null);
    throw new RuntimeException("Stub!");
  }
}
