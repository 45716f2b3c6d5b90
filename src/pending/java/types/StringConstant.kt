package types

import descriptors.ModuleDescriptor
import typesystem.KotlinType

class StringConstant(value: Any): ConstantValue<String>(value) {

    override fun getType(module: ModuleDescriptor): KotlinType {
        // Strings always report the built-in string type, whatever the module.
        return module.builtIns.stringType
    }

    /**
     * Wraps the value in double quotes without escaping quotes inside it.
     */
    override fun toString() = "\"" + value + '"'

}
