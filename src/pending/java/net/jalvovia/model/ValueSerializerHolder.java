/*
 * Returns the shared ValueSerializer instance as a Serializer on every call.
 */
package net.jalvovia.model;

import app.serialization.Serializer;

public final class ValueSerializerHolder {
    public final Serializer serializer() {
        return ValueSerializer.INSTANCE;
    }
}
