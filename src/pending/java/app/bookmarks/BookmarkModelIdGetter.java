package app.bookmarks;

import app.core.engines.browser.bookmarks.BookmarkModel;

import bg.EntityIdGetter;

/**
 * Returns the id of a BookmarkModel; any other type throws ClassCastException.
 */
public final class BookmarkModelIdGetter implements EntityIdGetter {
    @Override
    public final long getId(Object obj) {
        return ((BookmarkModel) obj).getId();
    }
}
