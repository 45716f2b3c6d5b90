/*
 * Wraps a SQLiteStatement. It hands the statement to the FrameworkSQLiteProgram superclass and
 * keeps its own reference in statement, exposing it as a StatementBinder.
 */
package app.database;

import android.database.sqlite.SQLiteStatement;

import database.StatementBinder;

public final class SqliteStatementWrapper extends FrameworkSQLiteProgram implements StatementBinder {

    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
    }
}
