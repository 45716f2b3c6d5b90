package app.ui.pager2;

/**
 * Passes the int straight to VariantBase and adds no state of its own.
 */
public final class PagerSavedState extends l1.VariantBase {

    public PagerSavedState(int i) {
        super(i);
    }
}
