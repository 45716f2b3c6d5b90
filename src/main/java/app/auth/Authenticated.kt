package app.auth

import io.github.jan.supabase.auth.user.UserSession as Session

/**
 * Signed-in state; source records which event produced this session.
 */
data class Authenticated(val session: Session, val source: AuthEvent) : AuthState
