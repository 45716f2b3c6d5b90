package app.auth

import app.identity.model.Session

/**
 * Signed-in state; source records which event produced this session.
 */
data class Authenticated(val session: Session, val source: AuthEvent) : AuthState
