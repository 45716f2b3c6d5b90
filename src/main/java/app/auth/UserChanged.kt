/*
 * AuthEvent holding one UserSession as oldSession, shaped like Refresh.
 */
package app.auth

import io.github.jan.supabase.auth.user.UserSession

data class UserChanged(val oldSession: UserSession) : AuthEvent
