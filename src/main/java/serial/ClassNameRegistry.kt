package serial

/**
 * Maps the class codes of a binary stream to classes: a class read by name is registered under
 * the next free code, so later occurrences of it in the stream refer to that code.
 */
class ClassNameRegistry {
    private val byCode = HashMap<Short, ClassInfo>()
    private val byClass = HashMap<Class<*>, Short>()

    // Codes 0 to 2 mark class names written in the stream, so registered codes start at 3.
    private var nextCode: Short = 3

    @Throws(ClassNotFoundException::class)
    fun classForName(name: String, config: SerializerConfig): Class<*> =
        Class.forName(name, false, config.classLoader)

    fun register(cls: Class<*>, info: ClassInfo, config: SerializerConfig) {
        if (byClass.containsKey(cls)) return
        val code = nextCode
        nextCode = (nextCode + 1).toShort()
        byClass[cls] = code
        byCode[code] = info
    }

    fun infoForCode(code: Short): ClassInfo? = byCode[code]
}
