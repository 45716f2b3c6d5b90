/*
 * Serializable error payload with a message, an optional hint, a code and free-form JSON details;
 * @Required makes decoding fail when message is absent, despite its default.
 */
package app.supabase.postgrest

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("io.github.jan.supabase.postgrest.PostgrestErrorResponse")
internal data class PostgrestErrorResponse(
    @Required val message: String = "Unknown error",
    val hint: String? = null,
    val details: JsonElement? = null,
    val code: String? = null,
)
