/*
 * Header-bearing message type that exposes its shared companion as a constant.
 */
package net.jalvovia.model;

import net.jalvovia.core.HttpHeaders;

public interface HttpMessage extends HttpHeaders {
    public static final HttpMessageCompanion companion = HttpMessageCompanion.instance;
}
