package localization

import java.util.Locale

/**
 * A screen that can switch to another locale while it is open.
 */
interface LocaleAware {
    fun applyLocale(locale: Locale)
}
