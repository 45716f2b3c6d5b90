package a4;

import java.util.Iterator;

/**
 * Errors for iterations that must find no element, such as the pager's list of fragment
 * transaction callbacks, which nothing ever registers into.
 */
public final class IteratorErrors {
    private IteratorErrors() {
    }

    public static IllegalStateException unexpectedElement(Iterator<?> iterator) {
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }
}
