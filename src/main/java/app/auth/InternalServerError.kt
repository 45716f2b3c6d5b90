/*
 * AuthError that wraps a supabase-kt RestException as its only field.
 */
package app.auth

import io.github.jan.supabase.exceptions.RestException

data class InternalServerError(
    val exception: RestException
) : AuthError
