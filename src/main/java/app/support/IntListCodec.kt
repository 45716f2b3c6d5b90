package app.support

import androidx.collection.MutableIntList

/** Turns a collected list of ints into a plain array. */
object IntListCodec {
    @JvmStatic
    fun build(ids: MutableIntList): IntArray = IntArray(ids.size) { ids[it] }
}
