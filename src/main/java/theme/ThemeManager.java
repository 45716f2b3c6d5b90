package theme;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.IOException;

/**
 * Applies the app's light or dark theme. The choice is kept as the marker file "darkmode.on" in
 * the app's files folder: dark while it exists, light otherwise.
 */
public final class ThemeManager {
    public static final ThemeManager instance = new ThemeManager();

    private static final String DARK_MODE_MARKER = "darkmode.on";

    private ThemeManager() {
    }

    /** Applies the saved theme choice to the whole app. */
    public void initialize(Application application) {
        File marker = new File(application.getFilesDir(), DARK_MODE_MARKER);
        apply(marker.exists() ? ThemeMode.DARK : ThemeMode.LIGHT);
    }

    /** Saves mode as the app's theme choice and applies it. */
    public void setThemeMode(Context context, ThemeMode mode) {
        File marker = new File(context.getFilesDir(), DARK_MODE_MARKER);
        try {
            if (mode == ThemeMode.DARK) {
                marker.createNewFile();
            } else {
                marker.delete();
            }
        } catch (IOException ignored) {
            // The mode is still applied for this run when it cannot be saved.
        }
        apply(mode);
    }

    private void apply(ThemeMode mode) {
        AppCompatDelegate.setDefaultNightMode(mode == ThemeMode.DARK
                ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
