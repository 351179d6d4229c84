package sourcecache;

/** Type named by source.BaseSource's signatures. */
public class SourceCache {
}
