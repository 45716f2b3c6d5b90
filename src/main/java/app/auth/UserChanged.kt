package app.auth

import io.github.jan.supabase.auth.user.UserSession as Session

/**
 * Event for a change of user, keeping the session held before it.
 */
data class UserChanged(val oldSession: Session) : AuthEvent
