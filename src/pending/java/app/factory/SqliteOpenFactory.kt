/*
 * Builds a FrameworkOpenHelper from a configuration's name and callback, with both flags true, and
 * refuses a null or empty name.
 */
package app.factory

import android.content.Context
import database.DatabaseHelper
import database.DatabaseOpener
import dbcallback.DatabaseCallback
import app.database.FrameworkOpenHelper
import sqliteconfig.SqliteConfiguration

class SqliteOpenFactory(val context: Context) : DatabaseOpener {

    override fun openDatabase(config: SqliteConfiguration): DatabaseHelper {
        // A name that is not a String throws ClassCastException before the emptiness check is
        // reached.
        val name = config.name as String?
        val callback = config.callback as DatabaseCallback

        if (name.isNullOrEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }

        val helper = FrameworkOpenHelper(context, name, callback, true, true)
        return helper
    }
}
