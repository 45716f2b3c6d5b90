package localization

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The open locale-aware screens and the listeners told of a locale switch, with the context
 * wrapping that makes resources resolve in the chosen language.
 */
object LocaleRegistry {

    /**
     * Told when the app switches to another locale.
     */
    fun interface LocaleChangeListener {
        fun onLocaleChanged(locale: Locale)
    }

    /**
     * Screens from onCreate to onDestroy.
     */
    @JvmStatic
    val activities: MutableList<LocaleAware> = CopyOnWriteArrayList()

    @JvmStatic
    val listeners: MutableList<LocaleChangeListener> = CopyOnWriteArrayList()

    /**
     * A context whose resources use the language tag; the base itself for an empty tag.
     */
    @JvmStatic
    fun wrap(base: Context, languageTag: String?): Context {
        if (languageTag.isNullOrEmpty()) return base
        val locale = Locale.forLanguageTag(languageTag)
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        return base.createConfigurationContext(config)
    }

    /**
     * Saves the language and switches every open screen to it.
     */
    @JvmStatic
    fun setLanguage(activity: Activity, languageTag: String) {
        AppLanguagePrefs.applyLanguage(languageTag)
        val locale = Locale.forLanguageTag(languageTag)
        for (screen in activities) screen.applyLocale(locale)
        if (activity is LocaleAware && !activities.contains(activity)) activity.applyLocale(locale)
    }
}
