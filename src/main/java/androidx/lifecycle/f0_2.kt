package androidx.lifecycle

/**
 * MutableLiveData under its minified name; f(value) sets the value on the main thread.
 */
class f0_2<T> : MutableLiveData<T>() {
    fun f(value: T) {
        setValue(value)
    }
}
