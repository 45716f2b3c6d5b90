/*
 * Reads the id of an AIOBookmarks for ObjectBox; any other object type throws ClassCastException.
 */
package app.bookmarks;

import app.core.engines.browser.bookmarks.AIOBookmarks;

import io.objectbox.internal.IdGetter;

public final class BookmarkIdGetter implements IdGetter {
    @Override
    public final long getId(Object obj) {
        return ((AIOBookmarks) obj).getId();
    }
}
