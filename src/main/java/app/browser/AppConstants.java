package app.browser;

/**
 * Static ints that the callers only read before a toast or settings step (the reads that remain
 * where the build touched a holder class to make sure it was loaded). They carry no setting.
 */
public final class AppConstants {

    public static final int VALUE = 0;

    public static final int classInit = 0;

    public static final int state = 0;

    public static final int defaultValue = 0;

    public static final int DEFAULT_FLAGS = 0;

    private AppConstants() {
    }
}
