/*
 * Implements DatabaseHelper over a DatabaseOpenHelper built lazily by the first
 * getWritableDatabase call. close and write-ahead-logging changes reach it only once it exists,
 * and writeAheadLogging keeps the last requested setting even before then.
 */
package app.database

import android.content.Context
import app.factory.WorkActionDispatcher
import app.loader.MultiBuffer
import database.DatabaseConnection
import database.DatabaseHelper

class FrameworkOpenHelper(
    val context: Context, private val databaseName: String?,
    val callback: MultiBuffer, val useNoBackupDirectory: Boolean,
    val allowDataLossOnRecovery: Boolean
) : DatabaseHelper {
    // Created on first use; WorkActionDispatcher(this, 18) builds the DatabaseOpenHelper.
    private val delegate: Lazy<Any?> = lazy(WorkActionDispatcher(this, 18))

    var writeAheadLogging = false

    override fun getWritableDatabase(): DatabaseConnection {
        return (delegate.value as DatabaseOpenHelper).getDatabase(true)
    }

    override fun close() {
        // Checking isInitialized keeps close from building a helper only to close it.
        if (delegate.isInitialized()) {
            (delegate.value as DatabaseOpenHelper).close()
        }
    }

    override fun getDatabaseName(): String? {
        return databaseName
    }

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        if (delegate.isInitialized()) {
            (delegate.value as DatabaseOpenHelper).setWriteAheadLoggingEnabled(enabled)
        }
        // Stored in every case, so the setting is kept when no helper exists yet.
        writeAheadLogging = enabled
    }

}
