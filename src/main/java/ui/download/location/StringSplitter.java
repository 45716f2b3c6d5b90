package ui.download.location;

import android.widget.ImageView;

import app.core.AIOApp;
import app.core.bases.BaseActivity;
import app.core.engines.settings.AIOSettings;

import com.aio.video_downloader.R;

import java.lang.ref.WeakReference;

/**
 * Download-location state: strategy holds a WeakReference to the activity, delegate the lazily
 * built location dialog, limit the location, and omitEmpty blocks saving. (The string-splitting
 * role this class also carried is Guava's Splitter, which the app does not use; its lines wait in
 * src/pending/java, StringSplitterCopies.java.)
 */
public final class StringSplitter {
    public Object delegate;
    public boolean omitEmpty;
    public Object strategy;
    public int limit;

    /**
     * omitEmpty starts true, so saveDownloadLocation does nothing until it is cleared.
     */
    public static StringSplitter createDefault() {
        final StringSplitter stringSplitter = new StringSplitter();
        stringSplitter.omitEmpty = true;
        stringSplitter.limit = 0;
        return stringSplitter;
    }

    public BaseActivity getActivity() {
        // strategy must hold a WeakReference, otherwise this throws ClassCastException. The result
        // is null once the referent is collected, so callers must check it.
        return (BaseActivity) ((WeakReference) this.strategy).get();
    }

    /**
     * Writes limit as the location and persists it only while omitEmpty is false.
     */
    public void saveDownloadLocation() {
        int selectedLocation = this.limit;
        if (!omitEmpty) {
            AIOSettings settings = AIOApp.settings;
            settings.defaultDownloadLocation = selectedLocation;
            settings.updateInStorage();
        }
    }

    public void updateRadioButtons(ImageView internalButton, ImageView externalButton) {
        int currentLocation = AIOApp.settings.defaultDownloadLocation;

        // Any value other than 1 marks the external button. For example, 2 or 0 leaves internal
        // unchecked and external checked.
        boolean isPrivateFolder =  currentLocation == 1;

        "Updating radio buttons: current = ".concat(isPrivateFolder ? "Private Folder" : "System Gallery");

        internalButton.setImageResource(
                isPrivateFolder ? R.drawable.ic_button_checked_circle : R.drawable.ic_button_unchecked_circle
        );

        externalButton.setImageResource(
                !isPrivateFolder ? R.drawable.ic_button_checked_circle : R.drawable.ic_button_unchecked_circle
        );
    }

    public StringSplitter() {}
}
