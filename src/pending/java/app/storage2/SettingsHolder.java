/*
 * Keeps the s_2 store it is given next to its own StoreHelper built with 4 and adds no behaviour
 * of its own.
 */
package app.storage2;

import c4.s_2;

public final class SettingsHolder {
    public final StoreHelper helper = new StoreHelper(4);
    public final s_2 database;

    public SettingsHolder(s_2 store) {
        this.database = store;
    }
}
