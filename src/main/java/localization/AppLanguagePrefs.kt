package localization

import android.content.Context
import app.core.AIOApp
import java.util.Locale

/**
 * The user's chosen app language, kept in its own preferences file as a language tag such as "en"
 * or "pt-BR".
 */
object AppLanguagePrefs {
    private const val PREFS_NAME = "app_language_prefs"
    private const val KEY_LANGUAGE = "language"

    private fun prefs() = AIOApp.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The saved tag, or the device's language when none is saved.
     */
    @JvmStatic
    fun getSavedLanguage(): String {
        return prefs().getString(KEY_LANGUAGE, null) ?: Locale.getDefault().language
    }

    @JvmStatic
    fun getLanguageTag(): String = getSavedLanguage()

    /**
     * Saves the tag and makes it the default locale of the process.
     */
    @JvmStatic
    fun applyLanguage(languageTag: String) {
        prefs().edit().putString(KEY_LANGUAGE, languageTag).apply()
        Locale.setDefault(Locale.forLanguageTag(languageTag))
    }

    /**
     * Applies the tag when it differs from the saved one and switches the open screens to it. The
     * language a screen was created with is already in effect, so applying it again does nothing
     * (and recreates nothing).
     */
    @JvmStatic
    fun applyLocale(languageTag: String) {
        if (getSavedLanguage() == languageTag) return
        applyLanguage(languageTag)
        val locale = Locale.forLanguageTag(languageTag)
        for (screen in LocaleRegistry.activities) screen.applyLocale(locale)
    }
}
