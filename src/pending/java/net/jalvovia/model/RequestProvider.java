/*
 * Supplies an HttpRequest through a single getter.
 */
package net.jalvovia.model;

public interface RequestProvider {
    HttpRequest getRequest();
}
