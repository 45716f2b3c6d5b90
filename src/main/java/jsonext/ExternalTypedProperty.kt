package jsonext

import com.fasterxml.jackson.databind.deser.SettableBeanProperty
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer

/**
 * A bean property whose type id comes from another JSON property ([typePropertyName]); the
 * external type handler (PopupBuilder kind 5) pairs the two while parsing.
 */
class ExternalTypedProperty(
    val property: SettableBeanProperty,
    val typeDeserializer: TypeDeserializer,
    val typePropertyName: String,
    val typeProperty: SettableBeanProperty?,
)
