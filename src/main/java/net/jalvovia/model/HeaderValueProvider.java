/*
 * Kotlin no-argument supplier over a list that switches on kind. Kind 0 returns the list without
 * an empty first string or an empty last string. Any other kind returns the value of the first
 * HeaderValue.
 */
package net.jalvovia.model;

import io.ktor.http.HeaderValue;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class HeaderValueProvider implements Function0 {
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
                // The early return is needed because Kotlin's first and last throw on an empty
                // list.
                if (arrayList.isEmpty()) {
                    return CollectionsKt.emptyList();
                }
                // Drop a leading and a trailing empty entry
                CharSequence str = (CharSequence) CollectionsKt.first(arrayList);
                // Example: ["", "a", ""] gives start 1 and end 2, so subList(1, 2) returns ["a"],
                // a view of the list. A lone [""] gives start 0 and end 0, which is empty.
                return arrayList.subList((str.length() == 0 && arrayList.size() > 1) ? 1 : 0, ((CharSequence) CollectionsKt.last(arrayList)).length() == 0 ? CollectionsKt.getLastIndex(arrayList) : CollectionsKt.getLastIndex(arrayList) + 1);
            default:
                // This branch needs at least one element; get(0) throws on an empty list.
                return ((HeaderValue) arrayList.get(0)).getValue();
        }
    }
}
