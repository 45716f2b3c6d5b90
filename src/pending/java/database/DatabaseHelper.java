/*
 * Closeable helper giving a database's name, its writable connection and a write-ahead logging
 * switch.
 */
package database;

import java.io.Closeable;

public interface DatabaseHelper extends Closeable {
    DatabaseConnection getWritableDatabase();

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean bool);
}
