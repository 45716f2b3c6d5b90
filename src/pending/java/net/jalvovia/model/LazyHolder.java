/*
 * Holds one static lazily built value, produced by a LazyFactory created with 16.
 */
package net.jalvovia.model;

import app.common.ClientSettings;
import app.common.ResultKt;
import app.factory.LazyFactory;

public abstract class LazyHolder {
    public static final ClientSettings lazyTable = ResultKt.lazy(new LazyFactory(16));
}
