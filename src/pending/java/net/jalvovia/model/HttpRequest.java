/*
 * Header-bearing request type that exposes its shared companion as a constant.
 */
package net.jalvovia.model;

import net.jalvovia.core.HttpHeaders;

public interface HttpRequest extends HttpHeaders {
    public static final RequestCompanion companion = RequestCompanion.instance;
}
