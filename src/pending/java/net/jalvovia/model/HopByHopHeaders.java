package net.jalvovia.model;

import app.common.ArrayUtils;

import java.util.List;

public abstract class HopByHopHeaders {
    /**
     * Fixed list of two header names, written with canonical capitalization.
     */
    public static final List HOP_BY_HOP = ArrayUtils.asList(new String[]{"Transfer-Encoding", "Upgrade"});
}
