package net.jalvovia.model;

import app.common.CompareKt;

import java.util.Comparator;

public final class QualityComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Arguments are swapped so that higher quality sorts first.
        return CompareKt.compare(((Header) obj2).quality, ((Header) obj).quality);
    }
}
