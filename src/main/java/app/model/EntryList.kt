/*
 * Holds a mutable list of non-null entries and reports a fixed class key as its type.
 */
package app.model

import app.meta.ClassKey
import app.meta.EntryListType

class EntryList : EntryListType {
	val items: MutableList<Any> = ArrayList(0)

	override fun getType(): ClassKey = TYPE

	companion object {
		@JvmField
		val TYPE = ClassKey(EntryList::class)
	}
}
