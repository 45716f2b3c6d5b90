package serial

/** What the binary reader knows about one serialized class. */
class ClassInfo(val clazz: Class<*>)
