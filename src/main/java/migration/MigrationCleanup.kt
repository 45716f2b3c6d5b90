package migration

import androidx.datastore.core.DataMigration

/**
 * The clean-up queued for a migration that ran: it lets the migration drop the data it moved.
 */
class MigrationCleanup(private val migration: DataMigration<*>) : suspend () -> Unit {
    override suspend fun invoke() {
        migration.cleanUp()
    }
}
