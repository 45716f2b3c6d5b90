package app.identity.model

import kotlinx.serialization.Serializable
import sk.a0_2

/**
 * Fields defaulting to null may be missing when decoding. The others are required.
 */
@Serializable
data class Identity(
    val id: String,
    val identityData: a0_2,
    val identityId: String? = null,
    val lastSignInAt: String? = null,
    val updatedAt: String? = null,
    val createdAt: String? = null,
    val provider: String,
    val userId: String,
)
