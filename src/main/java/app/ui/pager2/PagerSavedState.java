package app.ui.pager2;

/**
 * Base of the pager's adapter data observers. The int names the kind and is not kept.
 */
public class PagerSavedState extends androidx.recyclerview.widget.RecyclerView.AdapterDataObserver {

    public PagerSavedState(int i) {
        super();
    }
}
