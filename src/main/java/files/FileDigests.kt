package files

import java.io.File
import java.security.MessageDigest

/**
 * SHA-256 digest of the file's content as lower-case hex.
 */
fun File.sha256Hex(): String {
    val digest = MessageDigest.getInstance("SHA-256")
    inputStream().use { input ->
        val buffer = ByteArray(8192)
        while (true) {
            val read = input.read(buffer)
            if (read == -1) break
            digest.update(buffer, 0, read)
        }
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
}

/**
 * The part of a file name after its last dot, or null when it has none.
 */
fun String.getFileExtension(): String? {
    val dot = lastIndexOf('.')
    if (dot < 0 || dot == length - 1) return null
    return substring(dot + 1)
}
