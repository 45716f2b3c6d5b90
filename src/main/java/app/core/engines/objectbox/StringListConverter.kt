/*
 * Stores string lists as Gson JSON text and reads them back, turning null, blank, "[]" or
 * unparseable text into an empty list.
 */
package app.core.engines.objectbox

import com.google.gson.Gson
import io.objectbox.converter.PropertyConverter
import java.lang.reflect.Type

class StringListConverter : PropertyConverter<ArrayList<String>?, String?> {
    private val gson: Gson = Gson()
    /**
     * Carries the full generic type, so Gson builds an ArrayList of strings.
     */
    private val typeToken: Type = StringListTypeToken().type

    override fun convertToDatabaseValue(entityProperty: ArrayList<String>?): String {
        // Null and empty lists both become "[]", so a null list reads back as empty.
        entityProperty ?: return EMPTY_ARRAY
        return if (entityProperty.isEmpty()) EMPTY_ARRAY else gson.toJson(entityProperty) ?: EMPTY_ARRAY
    }


    override fun convertToEntityProperty(databaseValue: String?): ArrayList<String> {
        try {
            databaseValue ?: return ArrayList()

            if (databaseValue.isBlank() || databaseValue == EMPTY_ARRAY) {
                return ArrayList()
            }
            return gson.fromJson<ArrayList<String>>(databaseValue, typeToken) ?: ArrayList()
        } catch (e: Exception) {
            return ArrayList()
        }
    }

    companion object {
        private const val EMPTY_ARRAY = "[]"
    }
}
