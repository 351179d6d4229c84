/*
 * Declares a deprecated base holding a SourceManager and SourceCache; its constructor and all its
 * methods just throw RuntimeException, so none return a value.
 */
package source;

import adapter.SourceAdapter;
import manager.SourceManager;
import streams.SourceProvider;
import sourcecache.SourceCache;

@Deprecated
public abstract class BaseSource {

  protected BaseSource(SourceManager glide, SourceCache cache) {
    throw new RuntimeException("Stub!");
  }

  public final SourceProvider getSourceProvider(SourceAdapter adapter) {
    throw new RuntimeException("Stub!");
  }

  public final synchronized SourceCache getCache() {
    throw new RuntimeException("Stub!");
  }

}
