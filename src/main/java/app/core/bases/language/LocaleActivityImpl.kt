/*
 * Base activity that applies the saved app language. attachBaseContext wraps the context with that
 * language before resources are built. Each instance stays in LocaleRegistry.activities from
 * onCreate until onDestroy. applyLocale changes the current configuration and posts a
 * LocaleRecreateTask after 300 ms. A configuration change posts recreate() after the same delay
 * unless skipRecreate is set.
 */
package app.core.bases.language

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.download.ui.CoroutineRunner
import app.ui.actions.UiTaskCoroutine
import localization.AppLanguagePrefs
import localization.LocaleAware
import localization.LocaleRecreateTask
import localization.LocaleRegistry
import java.util.Locale

open class LocaleActivityImpl : AppCompatActivity(), LocaleAware {

    // When set, configuration changes do not trigger a recreate
    var skipRecreate = false

    /**
     * Marked final so subclasses cannot skip the wrapping, which must happen here because the
     * activity's resources come from this context.
     */
    final override fun attachBaseContext(baseContext: Context) {
        val lang = AppLanguagePrefs.getSavedLanguage()
        CoroutineRunner.launchDelayed(100, UiTaskCoroutine(lang, 5))
        super.attachBaseContext(LocaleRegistry.wrap(baseContext, lang))
    }

    final override fun applyLocale(locale: Locale) {
        val res = resources
        val config = res.configuration
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        res.updateConfiguration(config, res.displayMetrics)
        Handler(Looper.getMainLooper()).postDelayed( LocaleRecreateTask(this, 1), 300)
    }

    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        if (skipRecreate) return
        Handler(Looper.getMainLooper()).postDelayed({ recreate() }, 300)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toString()
        LocaleRegistry.activities.add(this)
    }

    override fun onDestroy() {
        toString()
        // Removal comes before super.onDestroy so the registry never keeps a destroyed activity.
        LocaleRegistry.activities.remove(this)
        super.onDestroy()
    }
}
