/*
 * Wraps BouncyCastle JSSE sockets for ALPN (negotiating the application protocol). The adapter
 * reports itself supported only if the BouncyCastle provider class can be found. isApplicable
 * returns false for every socket, so configureProtocols never changes a socket.
 * getApplicationProtocol still casts its socket to BCSSLSocket.
 */
package app.net.tls

import org.bouncycastle.jsse.BCSSLParameters
import org.bouncycastle.jsse.BCSSLSocket
import okhttp3.Protocol
import okhttp3.internal.OkHttpInternalApi
import okhttp3.internal.platform.Platform
import javax.net.ssl.SSLSocket
import streams.StreamUtils

class BouncyCastleSslAdapter : SslAdapter {

    companion object {

        internal val available: Boolean =
            try {

                // With initialize set to false the class is only looked up, not run. A missing
                // class makes the adapter report unsupported.
                Class.forName(
                    "org.bouncycastle.jsse.provider.BouncyCastleJsseProvider",
                    false,
                    StreamUtils::class.java.classLoader
                )
                true
            } catch (ignore: ClassNotFoundException) {
                false
            }
    }

    // No socket is ever treated as a BouncyCastle socket by this adapter.
    override fun isApplicable(socket: SSLSocket?): Boolean {

        return false

    }

    override fun getApplicationProtocol(socket: SSLSocket): String? {

        // Throws ClassCastException if the socket is not a BouncyCastle socket. An empty protocol
        // string means none was negotiated and becomes null.
        val protocol = (socket as BCSSLSocket).applicationProtocol
        return if (protocol != null &&
            protocol != ""
        ) {

            protocol
        } else {
            null
        }
    }

    @OptIn(OkHttpInternalApi::class)
    override
        fun configureProtocols(
        socket: SSLSocket?,
        something: String?,
        list: MutableList<Protocol>?
    ) {
        if (isApplicable(socket)) {
            val sslSocket = (socket as BCSSLSocket)
            val sslParameters: BCSSLParameters = sslSocket.parameters

            // The list must not be null here. OkHttp turns the protocol list into ALPN names.
            sslParameters.setApplicationProtocols(
                Platform.alpnProtocolNames(list!!).toTypedArray()
            );
            // The changed parameters are written back so the socket uses the new protocol list.
            sslSocket.parameters = sslParameters
        }
    }

    override fun isSupported(): Boolean {
        return available
    }
}
