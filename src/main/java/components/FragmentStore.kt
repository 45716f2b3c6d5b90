package components

/** A dependency key: the type a component asks for. Equal keys name the same dependency. */
data class FragmentStore<T>(val type: Class<T>) {
    companion object {
        @JvmStatic
        fun <T> of(type: Class<T>): FragmentStore<T> = FragmentStore(type)
    }
}
