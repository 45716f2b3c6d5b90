/*
 * Sends ALPN setup and queries to an adapter that a ProviderResolver builds lazily. The resolver
 * decides which sockets can be handled. The first socket it accepts makes the one delegate, which
 * is then cached and reused for every later socket.
 */
package app.net.tls

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

class DelegatingSslAdapter
internal constructor(
    private val resolver: ProviderResolver
) : SslAdapter {
    // Null until the first socket the resolver accepts, and never replaced after that.
    private var delegate: SslAdapter? = null

    override fun getApplicationProtocol(socket: SSLSocket): String? {
        val delegate = findDelegate(socket)
        // Null when no delegate has been created yet.
        return delegate?.getApplicationProtocol(socket)
    }

    override fun isApplicable(socket: SSLSocket?): Boolean {
        return resolver.canHandle(socket)
    }

    override fun configureProtocols(
        socket: SSLSocket?,
        localProtocol: String?,
        negotiatedProtocol: MutableList<Protocol>?
    ) {
        // The socket must not be null: the cast throws on null before any delegate is looked up.
        val delegate: SslAdapter? =
            findDelegate(socket as SSLSocket)

        if (null != delegate) {
            delegate.configureProtocols(
                socket,
                localProtocol,
                negotiatedProtocol
            )
        }
    }

    // Lazily creates the delegate the first time a matching socket is seen.
    @Synchronized
    private
    // Once set, the delegate is returned for any socket, even one the resolver would reject.
    // @Synchronized stops two threads from each creating their own delegate.
    fun findDelegate(socket: SSLSocket): SslAdapter? {
        if (delegate == null && resolver.canHandle(socket)) {
            delegate = resolver.createAdapter(socket)
        }
        return delegate
    }

    override fun isSupported(): Boolean {
        // Always true, whether or not a delegate exists yet.
        return true
    }
}
