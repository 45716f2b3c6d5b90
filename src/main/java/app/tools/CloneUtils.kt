package app.tools

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object CloneUtils {

    /** A copy of [source] and everything it holds, through Java serialization; null when it fails. */
    fun deepCopy(source: Any): Any? = try {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(source) }
        ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() }
    } catch (e: Exception) {
        null
    }
}
