/*
 * Turns one of several target objects into a java.util.function.Predicate, with kind deciding how
 * the target is cast and applied to each tested object.
 */
package app.browser2;

import app.io.codec.LambdaDispatcher;

import app.ui.dispatch.ActionHandler;

import kotlin.jvm.functions.Function1;

import java.net.URL;
import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {
    public final int kind;
    public final Object target;

    @Override
    public final boolean test(Object object) {
        switch (this.kind) {
            case 0:
                // Kinds 0, 2, 4 and 5 behave the same way: the function's result is unboxed, so a
                // null result throws NullPointerException.
                return ((Boolean) ((Function1) this.target).invoke(object)).booleanValue();
            case 1:
                return ((Class) this.target).isInstance(object);
            case 2:
                return ((Boolean) ((Function1) this.target).invoke(object)).booleanValue();
            case 3:
                return ((Boolean) ((ActionHandler) this.target).invoke(object)).booleanValue();
            case 4:
                return ((Boolean) ((Function1) this.target).invoke(object)).booleanValue();
            case 5:
                return ((Boolean) ((Function1) this.target).invoke(object)).booleanValue();
            case 6:
                return ((URL) this.target).getHost().startsWith((String) object);
            default:
                return ((Boolean) ((LambdaDispatcher) this.target).invoke(object)).booleanValue();
        }
    }

    public PredicateAdapter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
