/*
 * Predicate that decides whether a given Ktor content type is accepted.
 */
package net.jalvovia.model;

public interface ContentTypeMatcher {
    boolean matches(io.ktor.http.ContentType mediaType);
}
