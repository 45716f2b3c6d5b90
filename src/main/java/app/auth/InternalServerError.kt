package app.auth

import io.github.jan.supabase.exceptions.RestException as ServerError

/**
 * Auth error that wraps a failure reported by the server.
 */
data class InternalServerError(
    val exception: ServerError
) : AuthError
