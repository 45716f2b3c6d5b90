/*
 * Binds query parameters from row data held in a shared buffer, then wraps the query in an Android
 * SQLiteCursor; the buffer content must already be CursorRowData, and each value passes through a
 * FocusRunnable built on the query.
 */
package app.database

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import app.net.http.SizedBuffer
import bindings.CursorRowData
import database.StatementBinder
import functions.CursorFactory

class SqliteCursorFactory(private val holder: SizedBuffer) : CursorFactory {
    override fun createCursor(db: Any?, driverObj: Any?, tableObj: Any?, queryObj: Any?): Any? {
        val query = queryObj as SQLiteQuery
        val binder: StatementBinder = FocusRunnable(query)
        val data = holder.content as CursorRowData
        // Index 0 is unused; binding positions start at 1
        for (i in 1 until data.bindingTypes.size) {
            // Codes 1 to 5 bind long, double, string, blob and null; any other code leaves that
            // position unbound.
            when (data.bindingTypes[i]) {
                1 -> binder.bindLong(i, data.longBindings[i])
                2 -> binder.bindDouble(i, data.doubleBindings[i].toDouble())
                // Null string or blob slots under codes 3 or 4 throw here.
                3 -> binder.bindString(i, data.stringBindings[i]!!)
                4 -> {
                    val bytes = data.blobBindings[i]!!
                    binder.bindBlob(i, bytes)
                }
                5 -> binder.bindNull(i)
            }
        }
        return SQLiteCursor(driverObj as SQLiteCursorDriver?, tableObj as String?, query)
    }
}
