package inject

/** Gives an instance when asked. */
fun interface InstanceProvider<T> {
    fun get(): T
}
