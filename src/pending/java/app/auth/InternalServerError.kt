package app.auth

import app.errors.ServerError

/**
 * Auth error that wraps a failure reported by the server.
 */
data class InternalServerError(
    val exception: ServerError
) : AuthError
