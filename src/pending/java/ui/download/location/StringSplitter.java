package ui.download.location;

import android.widget.ImageView;

import app.core.AIOApp;
import app.core.bases.BaseActivity;
import app.core.engines.settings.AIOSettings;

import com.aio.video_downloader.R;

import fa.x_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Field meaning depends on use. As a splitter, delegate, strategy and limit configure the split.
 * As download-location state, strategy holds a WeakReference to the activity, limit holds the
 * location, and omitEmpty blocks saving.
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

    public static StringSplitter ofChar(final char c) {
        return new StringSplitter(new xb.c_2(new ya.c_2(c)), false, ya.d_2.a, Integer.MAX_VALUE);
    }

    public StringSplitter withOmitEmpty() {
        x_2.a("execute parameter required", this.strategy != null);
        da.d_2[] features = (da.d_2[]) this.delegate;
        boolean omitEmpty = this.omitEmpty;
        int limit = this.limit;
        StringSplitter result = new StringSplitter();
        result.delegate = this;
        result.strategy = features;
        // delegate must be a da.d_2[] or null, otherwise the cast above throws ClassCastException.
        // The result omits empties only when delegate is non-null and this splitter omits them.
        result.omitEmpty = features != null && omitEmpty;
        result.limit = limit;
        return result;
    }
    
    public StringSplitter(final xb.c_2 delegate, final boolean omitEmpty, final ya.b_2 strategy, final int limit) {
        this.delegate = delegate;
        this.omitEmpty = omitEmpty;
        this.strategy = strategy;
        this.limit = limit;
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
            AIOSettings settings = AIOApp.aioSettings;
            settings.defaultDownloadLocation = selectedLocation;
            settings.updateInStorage();
        }
    }

    /**
     * A null sequence throws NullPointerException. The returned list is unmodifiable, so calling
     * add on it throws UnsupportedOperationException.
     */
    public List splitToList(CharSequence sequence) {
        Objects.requireNonNull(sequence);
        final Iterator<String> i = ((xb.c_2) this.delegate).l(this, sequence);
        final List unmodifiableList = new ArrayList();
        while (i.hasNext()) {
            unmodifiableList.add(i.next());
        }
        return Collections.unmodifiableList((List<?>)unmodifiableList);
    }

    public void updateRadioButtons(ImageView internalButton, ImageView externalButton) {
        int currentLocation = AIOApp.aioSettings.defaultDownloadLocation;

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
