package app.net.tls

import okhttp3.internal.platform.ConscryptPlatform

/**
 * The Conscrypt version check of ConscryptSslAdapter, over OkHttp's ConscryptPlatform.
 */
object ConscryptSupport {
    // ALPN and session tickets through the Conscrypt class need Conscrypt 2.1.0 or newer.
    fun hasRequiredVersion(): Boolean = ConscryptPlatform.atLeastVersion(2, 1, 0)
}
