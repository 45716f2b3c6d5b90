/*
 * A one-argument function object that returns a parameter descriptor's declaresDefaultValue()
 * result, boxed as Any. The shared INSTANCE passes FunctionReferenceImpl the owner class, name and
 * JVM signature it records for the reference.
 */
package app.util

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor as ParameterDescriptor

class DeclaresDefaultValueFunction(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function1<ParameterDescriptor, Any?> {

    companion object {
        /** Shared reference to [ParameterDescriptor.declaresDefaultValue]. */
        @JvmField
        val INSTANCE = DeclaresDefaultValueFunction(
            1,
            ParameterDescriptor::class.java,
            "declaresDefaultValue",
            "declaresDefaultValue()Z",
            0
        )
    }

    override fun invoke(p1: ParameterDescriptor): Any = p1.declaresDefaultValue()
}
