package net.jalvovia.model;

import app.common.ArrayAdapters;
import app.common.Empty;
import app.common.ListUtils;
import app.functions.Supplier;

import java.util.ArrayList;

import net.jalvovia.header.HeaderEntry;

/**
 * Kind 0 trims empty edge entries from a string list. Any other kind returns the first
 * HeaderEntry's value.
 */
public final class HeaderValueProvider implements Supplier {
    public final int kind;

    public final ArrayList values;

    public HeaderValueProvider(ArrayList arrayList, int i) {
        this.kind = i;
        this.values = arrayList;
    }

    @Override // app.functions.Supplier
    public final Object invoke() {
        int i = this.kind;
        ArrayList arrayList = this.values;
        switch (i) {
            case 0:
                if (arrayList.isEmpty()) {
                    return Empty.INSTANCE;
                }
                // Drop a leading and a trailing empty entry
                CharSequence str = (CharSequence) ListUtils.first(arrayList);
                // Example: ["", "a", ""] gives ["a"], and ["a", ""] gives ["a"]. A single [""]
                // gives an empty sublist, since start stays 0 and end becomes 0.
                return arrayList.subList((str.length() == 0 && arrayList.size() > 1) ? 1 : 0, ((CharSequence) ListUtils.last(arrayList)).length() == 0 ? ArrayAdapters.lastIndex(arrayList) : ArrayAdapters.lastIndex(arrayList) + 1);
            default:
                // Requires a non-empty list; ArrayList.get(0) throws otherwise.
                return ((HeaderEntry) arrayList.get(0)).value();
        }
    }
}
