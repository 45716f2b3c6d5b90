/*
 * Keeps the s_2 store it is given next to its own StoreHelper built with 6 and adds no behaviour
 * of its own.
 */
package app.storage2;

import c4.s_2;

public final class TokenHolder {
    public final StoreHelper helper = new StoreHelper(6);
    public final s_2 database;

    public TokenHolder(s_2 store) {
        this.database = store;
    }
}
