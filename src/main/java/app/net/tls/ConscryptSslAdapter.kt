/*
 * Wraps Conscrypt sockets for ALPN. A static check, done once, decides whether Conscrypt is
 * present and new enough. The other methods act only on sockets that Conscrypt reports as its own,
 * and leave any other socket alone.
 */
package app.net.tls

import okhttp3.Protocol
import okhttp3.internal.OkHttpInternalApi
import okhttp3.internal.platform.Platform
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSslAdapter : SslAdapter {

    companion object {
        internal val available: Boolean =
            try {
                // Looking up the Version class first lets a missing Conscrypt fail here as
                // ClassNotFoundException. NoClassDefFoundError covers a Conscrypt that is only
                // partly linkable.
                Class.forName(
                    "org.conscrypt.Conscrypt\$Version",
                    false,
                    ConscryptSupport::class.java.classLoader
                )
                if (Conscrypt.isAvailable() && ConscryptSupport.hasRequiredVersion()) {

                    true
                } else {
                    false
                }
            } catch (e: NoClassDefFoundError) {

                false
            } catch (ignore: ClassNotFoundException) {
                false
            }
    }

    override fun getApplicationProtocol(socket: SSLSocket): String? {

        // A non-Conscrypt socket gives null instead of reaching a Conscrypt-only call.
        if (isApplicable(socket)) {

            return Conscrypt.getApplicationProtocol(socket)
        } else {

            return null
        }
    }

    override fun isApplicable(socket: SSLSocket?): Boolean {
        return Conscrypt.isConscrypt(socket)
    }

    @OptIn(OkHttpInternalApi::class)
    override fun configureProtocols(
        socket: SSLSocket?,
        something: String?,
        list: MutableList<Protocol>?
    ) {
        if (isApplicable(socket)) {
            // Turns on session tickets, then sets the ALPN names. The list must not be null for a
            // Conscrypt socket, or the !! throws.
            Conscrypt.setUseSessionTickets(socket, true)
            Conscrypt.setApplicationProtocols(socket, Platform.alpnProtocolNames(list!!).toTypedArray())
        }
    }

    override fun isSupported(): Boolean {
        return available
    }

}
