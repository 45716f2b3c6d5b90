package adapters

import com.dslplatform.json.DslJson
import java.io.InputStream

/**
 * The app's DSL-JSON instance, built from the given settings. Reads JSON into model classes.
 */
class AdapterRegistry(builder: AdapterBuilder) : DslJson<Any>(builder.settings) {

    /** Reads one value of type cls from input; null when the JSON is null. */
    fun <T> readValue(input: InputStream, cls: Class<T>): T? = deserialize(cls, input)

    fun <T> deserialize(input: InputStream, cls: Class<T>): T? = deserialize(cls, input)
}
