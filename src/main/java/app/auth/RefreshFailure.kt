/*
 * AuthState that carries the AuthError given as its cause.
 */
package app.auth

data class RefreshFailure(val cause: AuthError) : AuthState
