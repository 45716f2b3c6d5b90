/*
 * Pairs an enabled flag with a mutable entry list, reports a fixed class key as its type, and
 * compares instances by these two values.
 */
package app.model

import app.meta.ClassKey
import app.meta.FlaggedListType

class FlaggedList : FlaggedListType {
	var enabled = false
	val entries: MutableList<Any> = ArrayList()

	override fun getType(): ClassKey = TYPE

	/**
	 * Instances are equal only when both flags match and the lists hold equal elements in the same
	 * order, the same two values hashCode mixes.
	 */
	override fun equals(other: Any?): Boolean {
		return if (this === other) true
		else if (javaClass != other?.javaClass) false
		else enabled == (other as FlaggedList).enabled && entries == other.entries
	}

	override fun hashCode(): Int {
		return enabled.hashCode() * 31 + entries.hashCode()
	}

	companion object {
		@JvmField
		val TYPE = ClassKey(FlaggedList::class)
	}
}
