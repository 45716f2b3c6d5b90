package serial

/** Settings shared by the binary readers of one format: the class info registry and class loader. */
class SerializerConfig(val classLoader: ClassLoader = SerializerConfig::class.java.classLoader!!) {
    val classInfoRegistry: ClassInfoRegistry = ClassInfoRegistry()
}
