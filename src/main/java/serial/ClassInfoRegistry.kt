/*
 * Creates each class's ClassInfo on first request; later requests for that class return the stored
 * one.
 */
package serial

import java.util.concurrent.ConcurrentHashMap

/** Keeps one [ClassInfo] per class. */
class ClassInfoRegistry {
    private val infos = ConcurrentHashMap<Class<*>, ClassInfo>()

    fun infoFor(cls: Class<*>, config: SerializerConfig): ClassInfo =
        infos.getOrPut(cls) { ClassInfo(cls) }
}
