package app.res;

/**
 * Utility class to retrieve resources identifiers
 */
public final class ResourceIds {

    public static final int accentResId;

    static {
        // Assigned once when the class initializes; being final, it cannot change afterwards.
        accentResId = 2131034120;
    }
}
