package theme;

/** The app's UI theme choices. */
public enum ThemeMode {
    LIGHT,
    DARK
}
