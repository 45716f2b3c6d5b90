/*
 * Stores a string-to-string map as JSON text compressed by Lz4StringConverter, and restores it by
 * decompressing and parsing that JSON back into a map. A null value passes through as null in both
 * directions.
 */
package app.core.engines.objectbox

import io.objectbox.converter.PropertyConverter
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class Lz4MapStringsConverter : PropertyConverter<Map<String, String>, ByteArray> {
    private val json = Json { ignoreUnknownKeys = true }
    private val stringConverter = Lz4StringConverter()

    override fun convertToDatabaseValue(entityProperty: Map<String, String>?): ByteArray? {
        entityProperty ?: return null
        val jsonString = json.encodeToString(MapSerializer(String.serializer(), String.serializer()), entityProperty)
        return stringConverter.convertToDatabaseValue(jsonString)
    }


    override fun convertToEntityProperty(databaseValue: ByteArray?): Map<String, String>? {
        databaseValue ?: return null
        // The !! holds because Lz4StringConverter returns a string for any non-null byte array.
        val jsonString = stringConverter.convertToEntityProperty(databaseValue)!!
        // The nullable serializer lets a stored JSON null decode to a null map instead of failing.
        return json.decodeFromString(
            MapSerializer(String.serializer(), String.serializer()).nullable,
            jsonString,
        )
    }
}
