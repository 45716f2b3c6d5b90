/*
 * Carries no state and only reports its own class key as its type.
 */
package app.model

import app.meta.ClassKey
import app.meta.TypeMarkerCBase

class TypeMarkerC : TypeMarkerCBase {
	override fun getType(): ClassKey = TYPE

	companion object {
		@JvmField
		val TYPE = ClassKey(TypeMarkerC::class)
	}
}
