/*
 * Orders HeaderValues by descending quality: the arguments are swapped, so 0.9 sorts before 0.5.
 */
package net.jalvovia.model;

import io.ktor.http.HeaderValue;

import java.util.Comparator;

public final class QualityComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return Double.compare(((HeaderValue) obj2).getQuality(), ((HeaderValue) obj).getQuality());
    }
}
