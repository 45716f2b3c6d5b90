package app.history;

import app.core.engines.browser.history.HistoryModel;

public final class HistoryIdExtractor implements bg.d_2 {

    @Override
    public final long a(Object object) {
        // Casts unconditionally; anything but a HistoryModel throws ClassCastException.
        return ((HistoryModel) object).getId();
    }
}
