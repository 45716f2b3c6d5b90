/*
 * Closeable binder that sets typed values, or null, on statement parameters by index.
 */
package database;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindString(int i, String str);

    void bindLong(int i, long j);

    void bindBlob(int i, byte[] bArr);

    void bindNull(int i);

    void bindDouble(int i, double d);
}
