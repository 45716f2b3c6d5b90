package app.auth

import io.github.jan.supabase.auth.user.UserSession as Session

/**
 * Event for a session refresh, carrying the session being replaced.
 */
data class Refresh(val oldSession: Session) : AuthEvent
