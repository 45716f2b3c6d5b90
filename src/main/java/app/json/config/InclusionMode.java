/*
 * Lists five inclusion settings; ordinals follow the declared order.
 */
package app.json.config;

public enum InclusionMode {
    ALWAYS,
    NON_NULL,
    NON_DEFAULT,
    NON_EMPTY,
    DEFAULT_INCLUSION;

    InclusionMode() {
    }
}
