/*
 * Adapts a framework SQLiteProgram to StatementBinder by forwarding every bind and close call
 * unchanged to delegate, so parameter indexes follow SQLite's one-based numbering.
 */
package app.database

import android.database.sqlite.SQLiteProgram
import database.StatementBinder

/**
 * The overrides are final, so subclasses can add behavior but cannot change how values are bound.
 */
open class FrameworkSQLiteProgram(val delegate: SQLiteProgram) : StatementBinder {
    final override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    final override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    final override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }

    final override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    final override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }

    final override fun close() {
        delegate.close()
    }
}
