/*
 * Singleton holder whose defaultValue points at FocusRunnable.DEFAULT.
 */
package net.jalvovia.model;

public final class RequestCompanion {
    public static final RequestCompanion instance = new RequestCompanion();
    public static final FocusRunnable defaultValue = FocusRunnable.DEFAULT;
}
