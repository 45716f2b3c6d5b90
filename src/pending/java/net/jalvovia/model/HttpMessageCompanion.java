/*
 * Singleton holder whose defaultValue points at DefaultConfig.DEFAULT.
 */
package net.jalvovia.model;

public final class HttpMessageCompanion {
    public static final HttpMessageCompanion instance = new HttpMessageCompanion();
    public static final DefaultConfig defaultValue = DefaultConfig.DEFAULT;
}
