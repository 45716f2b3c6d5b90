package app.auth

/**
 * What produced a session: a Refresh or a UserChanged event.
 */
interface AuthEvent
