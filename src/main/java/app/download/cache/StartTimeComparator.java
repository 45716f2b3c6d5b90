/*
 * Orders DownloadDataModel objects by startTimeDate, newest first, for any kind value, since both
 * branches compare t2 against t.
 */
package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class StartTimeComparator implements Comparator {
    public final int kind;

    public StartTimeComparator(int i) {
        this.kind = i;
    }

    @Override
    public int compare(Object t, Object t2) {
        switch (this.kind) {
            case 0:
                // compareValues ranks null lowest, so with the arguments reversed null start times
                // sort last; start time 200 sorts before 100.
                return ComparisonsKt.compareValues(((DownloadDataModel) t2).startTimeDate, ((DownloadDataModel) t).startTimeDate);
            default:
                return ComparisonsKt.compareValues(((DownloadDataModel) t2).startTimeDate, ((DownloadDataModel) t).startTimeDate);
        }
    }
}
