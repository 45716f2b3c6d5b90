package app.ui.pager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.a1_2;

public final class PagerSavedState extends s0.b_2 {
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new a1_2(4);
    public Parcelable adapterState;
    public int position;

    public PagerSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final String toString() {
        return "FragmentPager.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " position="
                + position
                + "}";
    }

    /**
     * Write order must match the Parcel constructor: position first, then adapterState.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(position);
        dest.writeParcelable(adapterState, flags);
    }

    public PagerSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // A null loader falls back to this class's own loader so adapterState can still be read.
        if (loader == null) {
            loader = getClass().getClassLoader();
        }
        position = source.readInt();
        adapterState = source.readParcelable(loader);
    }
}
