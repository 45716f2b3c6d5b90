package app.auth

import app.identity.model.Session

/**
 * Event for a change of user, keeping the session held before it.
 */
data class UserChanged(val oldSession: Session) : AuthEvent
