/*
 * Saves an AppViewPager's current position and its adapter's own Parcelable state across view
 * state save and restore. writeToParcel writes the parent state, then the position, then the
 * adapter state. The Parcel constructor reads them back in exactly that order, so any new field
 * must be added to both at the same place.
 */
package app.ui.pager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class PagerSavedState extends AbsSavedState {
    /**
     * The ClassLoaderCreator form lets the system pass a loader. The plain form passes null, which
     * the constructor replaces with this class's own loader.
     */
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new Parcelable.ClassLoaderCreator<PagerSavedState>() {
        public PagerSavedState createFromParcel(Parcel in, ClassLoader loader) { return new PagerSavedState(in, loader); }
        public PagerSavedState createFromParcel(Parcel in) { return new PagerSavedState(in, null); }
        public PagerSavedState[] newArray(int size) { return new PagerSavedState[size]; }
    };
    public Parcelable adapterState;
    public int position;

    public PagerSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final String toString() {
        // The label says FragmentPager.SavedState and shows the identity hash in hex, which tells
        // instances apart in logs.
        return "FragmentPager.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " position="
                + position
                + "}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(position);
        dest.writeParcelable(adapterState, flags);
    }

    public PagerSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        if (loader == null) {
            loader = getClass().getClassLoader();
        }
        position = source.readInt();
        // A null adapterState written by writeParcelable reads back as null.
        adapterState = source.readParcelable(loader);
    }
}
