/*
 * Lists three typing settings: dynamic, static and a default.
 */
package app.json.config;

public enum TypingMode {
    DYNAMIC,
    STATIC,
    DEFAULT_TYPING;

    TypingMode() {
    }
}
