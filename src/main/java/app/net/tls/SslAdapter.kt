package app.net.tls

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/**
 * A TLS socket adapter: tells whether it serves a socket, sets the ALPN names on it and reads the
 * protocol the handshake chose.
 */
interface SslAdapter {
    fun isSupported(): Boolean

    fun isApplicable(socket: SSLSocket?): Boolean

    fun configureProtocols(socket: SSLSocket?, localProtocol: String?, negotiatedProtocol: MutableList<Protocol>?)

    fun getApplicationProtocol(socket: SSLSocket): String?
}
