package ui.download.location;

import fa.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/*
 * The library part that was merged into StringSplitter in the first commit: Guava's Splitter (on
 * one char, omitting empty strings, splitting to a list) over minified Guava names (xb.c_2, ya.*,
 * da.d_2, fa.x_2), with its lines as they were. As a splitter, delegate, strategy and limit (the
 * fields of the built StringSplitter, which keeps the app's download-location role) configure the
 * split.
 */
final class StringSplitter {
    private xb.c_2 delegate;
    private boolean omitEmpty;
    private ya.b_2 strategy;
    private int limit;

    public static StringSplitter ofChar(final char c) {
        return new StringSplitter(new xb.c_2(new ya.c_2(c)), false, ya.d_2.a, Integer.MAX_VALUE);
    }

    public StringSplitter withOmitEmpty() {
        x_2.a("execute parameter required", this.strategy != null);
        // The result shares this splitter's delegate, strategy and limit, and omits empty strings.
        return new StringSplitter(this.delegate, true, this.strategy, this.limit);
    }
    
    public StringSplitter(final xb.c_2 delegate, final boolean omitEmpty, final ya.b_2 strategy, final int limit) {
        this.delegate = delegate;
        this.omitEmpty = omitEmpty;
        this.strategy = strategy;
        this.limit = limit;
    }

    /**
     * A null sequence throws NullPointerException. The returned list is unmodifiable, so calling
     * add on it throws UnsupportedOperationException.
     */
    public List splitToList(CharSequence sequence) {
        Objects.requireNonNull(sequence);
        final Iterator<String> i = ((xb.c_2) this.delegate).l(this, sequence);
        final List unmodifiableList = new ArrayList();
        while (i.hasNext()) {
            unmodifiableList.add(i.next());
        }
        return Collections.unmodifiableList((List<?>)unmodifiableList);
    }
}
