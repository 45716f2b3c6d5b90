/*
 * Gives ObjectBox the id of a HistoryModel object; any other object type fails the cast.
 */
package app.history;

import io.objectbox.internal.IdGetter;
import app.core.engines.browser.history.HistoryModel;

public final class HistoryIdExtractor implements IdGetter {

    @Override
    public final long getId(Object object) {
        return ((HistoryModel) object).getId();
    }
}
