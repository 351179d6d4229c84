package manager;

/** Type named by source.BaseSource's signatures. */
public class SourceManager {
}
