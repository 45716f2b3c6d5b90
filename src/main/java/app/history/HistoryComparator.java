/*
 * Orders HistoryModel objects by title when sortMethod is 0, and by visit date-time for any other
 * value.
 */
package app.history;

import app.core.engines.browser.history.HistoryModel;

import java.util.Comparator;

public final class HistoryComparator implements Comparator {

    public final int sortMethod; // 0: title, otherwise: visit date

    public HistoryComparator(int sortMethod) {
        this.sortMethod = sortMethod;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (sortMethod) {
            case 0:
                // Kotlin's compareValues treats null as smaller than any non-null value, so in
                // ascending order entries with a null title come first.
                return kotlin.comparisons.ComparisonsKt.compareValues(((HistoryModel) o1).getHistoryTitle(),
                        ((HistoryModel) o2).getHistoryTitle());
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues(((HistoryModel) o1).getHistoryVisitDateTime(),
                        ((HistoryModel) o2).getHistoryVisitDateTime());
        }
    }
}
