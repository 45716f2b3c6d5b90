/*
 * Singleton codec stored under key "rest" that makes PostgrestClientImpl instances from an
 * Endpoint and a PostgrestConfig, and creates a logger named Supabase-PostgREST when first
 * initialised. read builds a config and write does nothing.
 */
package app.supabase.postgrest

import app.store.codec.KeyedCodec
import app.supabase.DefaultLogLevel
import app.supabase.Endpoint
import app.supabase.Frame

object PostgrestPlugin : KeyedCodec<PostgrestConfig, PostgrestClient> {

    init {
        DefaultLogLevel.createLogger(Endpoint, "Supabase-PostgREST")
    }

            override val key: String = "rest"

    override fun open(supabaseClient: Endpoint, config: PostgrestConfig): PostgrestClient {
                return PostgrestClientImpl(supabaseClient, config)
    }

    override fun read(block: PostgrestConfig.() -> Unit): PostgrestConfig {
        return PostgrestConfig().apply {
            schema = "public"
                        json = JsonConfig
            // The block runs after the defaults, so the caller's settings override schema "public"
            // and JsonConfig.
            block()
        }
    }

    override fun write(frame: Frame, config: PostgrestConfig) {
            }

}
