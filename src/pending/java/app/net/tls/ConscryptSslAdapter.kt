package app.net.tls

import app.core.utils.ProtocolAndFlagProvider
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSslAdapter : SslAdapter {

    companion object {
        /**
         * Requires the Conscrypt$Version class plus a Conscrypt that reports itself available and
         * recent enough. NoClassDefFoundError is caught because referencing Conscrypt fails to
         * link when the library is absent.
         */
        internal val available: Boolean =
            try {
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

        // Non-Conscrypt sockets get null rather than reaching the Conscrypt call.
        if (isApplicable(socket)) {

            return Conscrypt.getApplicationProtocol(socket)
        } else {

            return null
        }
    }

    override fun isApplicable(socket: SSLSocket?): Boolean {
        return Conscrypt.isConscrypt(socket)
    }

    override fun configureProtocols(
        socket: SSLSocket?,
        something: String?,
        list: MutableList<String>?
    ) {
        if (isApplicable(socket)) {
            // Both settings apply only to Conscrypt sockets; other sockets are left as they are.
            Conscrypt.setUseSessionTickets(socket, true)
            Conscrypt.setApplicationProtocols(socket, ProtocolAndFlagProvider.toProtocolStrings(list)!!.toTypedArray())
        }
    }

    override fun isSupported(): Boolean {
        return available
    }

}
