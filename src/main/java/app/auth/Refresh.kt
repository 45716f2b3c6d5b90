/*
 * AuthEvent named Refresh that carries one UserSession as oldSession.
 */
package app.auth

import io.github.jan.supabase.auth.user.UserSession

data class Refresh(val oldSession: UserSession) : AuthEvent
