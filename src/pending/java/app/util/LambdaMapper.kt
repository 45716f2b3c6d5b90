/*
 * A function object whose mode picks the mapping. Mode 0, used by INSTANCE, returns an Element's
 * target(); any other mode converts a CallableElement through ElementMapping.convert.
 */
package app.util

import model.CallableElement
import model.Element

class LambdaMapper(private val mode: Int) : Function1<Any?, Any?> {

    companion object {
        /** Shared instance running mode 0. */
        @JvmField
        val INSTANCE = LambdaMapper(0)
    }

    override fun invoke(p1: Any?): Any? = when (mode) {
        0    -> (p1 as Element).target()
        else -> ElementMapping.convert(p1 as CallableElement)
    }
}
