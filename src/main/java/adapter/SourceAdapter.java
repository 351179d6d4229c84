package adapter;

/** Type named by source.BaseSource's signatures. */
public class SourceAdapter {
}
