/*
 * Stateless serializable marker exposed through a shared INSTANCE.
 */
package net.jalvovia.model;

import java.io.Serializable;

public final class EmptyValue implements Serializable {
    public static final EmptyValue INSTANCE = new EmptyValue();
}
