/*
 * A serializable record of one sign-in identity for a user, where identityId and the three
 * timestamps are optional and default to null.
 */
package app.identity.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class Identity(
    val id: String,
    val identityData: JsonObject,
    val identityId: String? = null,
    val lastSignInAt: String? = null,
    val updatedAt: String? = null,
    val createdAt: String? = null,
    val provider: String,
    val userId: String,
)
