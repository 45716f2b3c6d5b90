package app.auth

/**
 * A sign-in state of the session: Authenticated or RefreshFailure.
 */
interface AuthState
