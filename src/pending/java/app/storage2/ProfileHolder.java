/*
 * Keeps the s_2 store it is given next to its own StoreHelper built with 3 and adds no behaviour
 * of its own.
 */
package app.storage2;

import c4.s_2;

public final class ProfileHolder {
    public final StoreHelper helper = new StoreHelper(3);
    public final s_2 database;

    public ProfileHolder(s_2 store) {
        this.database = store;
    }
}
