/*
 * Wraps a string as a compiler constant whose type is the built-in String type of the given
 * module, and prints the value between double quotes.
 */
package types

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class StringConstant(value: String): ConstantValue<String>(value) {

    override fun getType(module: ModuleDescriptor): KotlinType {
        return module.builtIns.stringType
    }

    override fun toString() = "\"" + value + '"'

}
