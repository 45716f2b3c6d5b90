package adapters

import com.dslplatform.json.DslJson

/**
 * Settings for the app's DSL-JSON instance (AdapterRegistry).
 */
class AdapterBuilder {

    val settings: DslJson.Settings<Any> = DslJson.Settings()

    /** Loads the generated converters (the _X_DslJsonConverter classes) through the service loader. */
    fun configure() {
        settings.includeServiceLoader()
    }
}
