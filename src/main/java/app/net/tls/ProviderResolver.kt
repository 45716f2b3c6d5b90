package app.net.tls

import javax.net.ssl.SSLSocket

/**
 * Picks the adapter for DelegatingSslAdapter once a socket it can handle is seen.
 */
interface ProviderResolver {
    fun canHandle(socket: SSLSocket?): Boolean

    fun createAdapter(socket: SSLSocket): SslAdapter
}
