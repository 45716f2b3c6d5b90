/*
 * Opens a database helper from a SQLite configuration.
 */
package database;

import sqlite.SqliteConfiguration;

public interface DatabaseOpener {
    DatabaseHelper openDatabase(SqliteConfiguration configuration);
}
