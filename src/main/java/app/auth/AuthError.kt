package app.auth

/**
 * Why a session refresh failed, such as InternalServerError.
 */
interface AuthError
