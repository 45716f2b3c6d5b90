package app.ui.pager2;

/**
 * Data observer the main pager registers on its own adapter. Its four pages are fixed, so no data
 * change needs handling.
 */
public final class AdapterObserver extends PagerSavedState {

    public AdapterObserver(int i) {
        super(i);
    }
}
