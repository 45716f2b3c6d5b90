/*
 * Reads and writes through the s_2 store by passing a callback to f_2.A. Lookups pass the flags
 * true, false and writes pass false, true.
 */
package app.storage2;

import app.core.callbacks.DispatchingCallback;
import app.core.callbacks.LookupCallback;

import c4.s_2;

import com.bumptech.glide.f_2;

public final class ValueStore {
    public final StoreHelper helper = new StoreHelper(1);
    public final s_2 database;

    public ValueStore(s_2 store) {
        this.database = store;
    }

    public final Long lookupLong(String key) {
        // The result is cast to Long, so null stays null and any other type fails with
        // ClassCastException.
        return (Long) f_2.A(this.database, true, false, new LookupCallback(key, 4));
    }

    public final void store(SettingsBackup backup) {
        f_2.A(this.database, false, true, new DispatchingCallback(6, this, backup));
    }
}
