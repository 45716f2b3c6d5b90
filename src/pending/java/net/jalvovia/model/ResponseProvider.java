/*
 * Supplies an ErrorNotifier response through a single getter.
 */
package net.jalvovia.model;

public interface ResponseProvider {
    ErrorNotifier getResponse();
}
