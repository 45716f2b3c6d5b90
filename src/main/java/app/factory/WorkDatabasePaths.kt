package app.factory

import androidx.work.Logger

/**
 * Holds only constants. There is no instance state.
 */
abstract class WorkDatabasePaths {


    companion object {
        /**
         * The Logger prefix keeps this tag grouped with the other work tags.
         */
        val TAG: String = Logger.tagWithPrefix("WrkDbPathHelper")

        /**
         * An array of commonly named WAL and journal files for SQLite databases. The array does not
         * include the database file itself or the lock file.
         */
        val JOURNAL_SUFFIXES = arrayOf("-journal", "-shm", "-wal")

    }
}
