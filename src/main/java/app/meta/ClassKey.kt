package app.meta

import kotlin.reflect.KClass

/**
 * Wraps a class reference to provide `equals` and `hashCode` based on the wrapped value,
 * so there is a single key for each class.
 */
class ClassKey {
    private val klass: KClass<*>

    constructor(klass: KClass<*>) {
        this.klass = klass
    }

    /**
     * Keys are equal exactly when they wrap equal class references, so each class maps to one
     * entry.
     */
    override fun equals(other: Any?): Boolean {
        return other is ClassKey && klass == other.klass
    }

    override fun hashCode(): Int {
        return klass.hashCode()
    }

    override fun toString(): String {
        return klass.java.name
    }
}
