/*
 * Reads the id of a BookmarkModel for ObjectBox; any other object type throws ClassCastException.
 */
package app.bookmarks;

import app.core.engines.browser.bookmarks.BookmarkModel;

import io.objectbox.internal.IdGetter;

public final class BookmarkModelIdGetter implements IdGetter {
    @Override
    public final long getId(Object obj) {
        return ((BookmarkModel) obj).getId();
    }
}
