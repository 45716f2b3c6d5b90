/*
 * Auth state pairing a UserSession with its source AuthEvent.
 */
package app.auth

import io.github.jan.supabase.auth.user.UserSession

data class Authenticated(val session: UserSession, val source: AuthEvent) : AuthState
