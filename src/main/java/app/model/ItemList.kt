/*
 * Wraps a mutable list of non-null items, created with zero capacity, and reports a fixed class
 * key.
 */
package app.model

import app.meta.ClassKey
import app.meta.ItemListType

class ItemList : ItemListType {
	val items: MutableList<Any> = ArrayList(0)

	override fun getType(): ClassKey = TYPE

	companion object {
		@JvmField
		val TYPE = ClassKey(ItemList::class)
	}
}
