/*
 * Fixed list of two header names: Transfer-Encoding and Upgrade.
 */
package net.jalvovia.model;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class HopByHopHeaders {
    public static final List HOP_BY_HOP = CollectionsKt.listOf(new String[]{"Transfer-Encoding", "Upgrade"});
}
