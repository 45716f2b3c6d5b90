package io.github.jan.supabase.auth

import android.content.Context
import io.github.jan.supabase.auth.user.UserSession
import kotlinx.serialization.json.Json

/**
 * Stands in for the session storage of supabase-kt's Android artifact (auth-kt-android, not
 * served; its default keeps the session in the app's SharedPreferences). The served JVM artifact
 * would keep it in java.util.prefs, outside the app's data. Here the signed-in session is kept in
 * the app's own SharedPreferences, so it lasts as long as the install does.
 */
class SharedPreferencesSessionManager(context: Context) : SessionManager {
    private val preferences = context.getSharedPreferences("supabase_session", Context.MODE_PRIVATE)
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    override suspend fun saveSession(session: UserSession) {
        preferences.edit().putString(KEY, json.encodeToString(UserSession.serializer(), session)).commit()
    }

    override suspend fun loadSession(): UserSession? =
        preferences.getString(KEY, null)?.let { json.decodeFromString(UserSession.serializer(), it) }

    override suspend fun deleteSession() {
        preferences.edit().remove(KEY).commit()
    }

    private companion object {
        const val KEY = "session"
    }
}
