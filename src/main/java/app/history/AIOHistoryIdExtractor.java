/*
 * Gives ObjectBox the id of an AIOHistory object; any other object type fails the cast.
 */
package app.history;

import io.objectbox.internal.IdGetter;
import app.core.engines.browser.history.AIOHistory;

public final class AIOHistoryIdExtractor implements IdGetter {

    @Override
    public final long getId(Object object) {
        return ((AIOHistory) object).getId();
    }
}
