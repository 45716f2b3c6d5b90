/*
 * Holds a mutable list that, unlike the other list holders here, accepts null items, and reports a
 * fixed class key.
 */
package app.model

import app.meta.ClassKey
import app.meta.ItemHolderType

class ItemHolder : ItemHolderType {
	val items: MutableList<Any?> = ArrayList()

	override fun getType(): ClassKey = TYPE

	companion object {
		@JvmField
		val TYPE = ClassKey(ItemHolder::class)
	}
}
