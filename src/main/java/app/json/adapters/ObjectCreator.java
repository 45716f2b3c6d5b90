/*
 * Callback that produces an untyped object on each create() call.
 */
package app.json.adapters;

public interface ObjectCreator {
    Object create();
}
