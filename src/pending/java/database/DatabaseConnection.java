/*
 * Closeable connection contract covering transactions (exclusive or non-exclusive, marked
 * successful, then ended), queries from a SizedBuffer, compiled statements, raw SQL,
 * argument-bound updates and open or read-only checks.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;

import app.database.SqliteStatementWrapper;
import app.net.http.SizedBuffer;

import java.io.Closeable;

public interface DatabaseConnection extends Closeable {
    void beginTransaction();

    Cursor query(SizedBuffer sizedBuffer);

    SqliteStatementWrapper compileStatement(String str);

    void setTransactionSuccessful();

    void bindAndExecute(Object[] objArr);

    boolean inTransaction();

    boolean isReadOnly();

    int updateWithArgs(ContentValues contentValues, Object[] objArr);

    boolean isOpen();

    void endTransaction();

    void execSQL(String str);

    void beginTransactionNonExclusive();

    void discardConnection();
}
