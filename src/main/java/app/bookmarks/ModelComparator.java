package app.bookmarks;

import app.core.engines.browser.bookmarks.BookmarkModel;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Comparator with three orderings chosen once at construction; objects of the wrong shape for the
 * chosen mode fail with ClassCastException.
 */
public final class ModelComparator implements Comparator {
    public final int mode;

    public ModelComparator(int i) {
        this.mode = i;
    }

    // mode 0: by name, mode 1: by creation date, otherwise descending by the nested pair's value
    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return ComparisonsKt.compareValues(((BookmarkModel) obj).getBookmarkName(), ((BookmarkModel) obj2).getBookmarkName());
            case 1:
                return ComparisonsKt.compareValues(((BookmarkModel) obj).getBookmarkCreationDate(), ((BookmarkModel) obj2).getBookmarkCreationDate());
            default:
                // Arguments are swapped here so larger values come first; both objects must be
                // Pair whose second is a Pair holding a Comparable second.
                return ComparisonsKt.compareValues((Comparable) ((Pair) ((Pair) obj2).getSecond()).getSecond(), (Comparable) ((Pair) ((Pair) obj).getSecond()).getSecond());
        }
    }
}
