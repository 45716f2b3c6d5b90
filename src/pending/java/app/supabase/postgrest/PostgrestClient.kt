/*
 * Indexing the client by table name builds an ActivityHolder from the implementation, the table
 * and the configured schema; the companion delegates to PostgrestPlugin.
 */
package app.supabase.postgrest

import app.store.codec.KeyedCodec
import app.store.codec.Plugin
import ui.download.location.ActivityHolder

interface PostgrestClient : Plugin {

    operator fun get(table: String): ActivityHolder {
        val postgrest = this as PostgrestClientImpl
        return ActivityHolder(postgrest, table, postgrest.config.schema)
    }

        companion object : KeyedCodec<PostgrestConfig, PostgrestClient> by PostgrestPlugin
}
