package webengine

import android.os.LocaleList
import app.core.AIOApp
import java.util.Locale

/**
 * A small piece of work run later through CoroutineRunner; [kind] selects it. Kind 5 switches the
 * application's own resources to the language [value] names, so text the app looks up outside a
 * screen follows the newly picked language. The continuation slot of the callers' form is unused.
 */
class DeferredTask(
    private val value: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        when (kind) {
            5 -> {
                val locale = Locale.forLanguageTag(value as String)
                val resources = AIOApp.instance.resources
                val config = android.content.res.Configuration(resources.configuration)
                config.setLocale(locale)
                config.setLocales(LocaleList(locale))
                @Suppress("DEPRECATION")
                resources.updateConfiguration(config, resources.displayMetrics)
            }
            else -> throw IllegalStateException("DeferredTask has no body for kind $kind")
        }
        return Unit
    }
}
