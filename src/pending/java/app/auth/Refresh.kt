package app.auth

import app.identity.model.Session

/**
 * Event for a session refresh, carrying the session being replaced.
 */
data class Refresh(val oldSession: Session) : AuthEvent
