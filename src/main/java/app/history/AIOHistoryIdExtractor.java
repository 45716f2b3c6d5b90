package app.history;

import app.core.engines.browser.history.AIOHistory;

public final class AIOHistoryIdExtractor implements bg.d_2 {

    @Override
    public final long a(Object object) {
        // Casts unconditionally; anything but an AIOHistory throws ClassCastException.
        return ((AIOHistory) object).getId();
    }
}
