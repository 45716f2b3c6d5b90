package device

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.view.MenuItem
import collection.WrapperMap
import net.jalvovia.model.HeaderPair
import net.jalvovia.model.HeaderSetUtils
import host.HostContext
import loader.ServiceFactory
import loader.ServiceHandle
import loader.ServiceProvider
import menu.MenuItemKey
import receiver.ReceiverCallback
import text.NumberParser
import wrapper.MenuItemWrapper
import java.io.File

/**
 * Shared base whose [kind] tells how its two untyped slots are used: broadcast receiver
 * registration on a [HostContext] (1), a header value with parameters (2) or a
 * context-backed menu item wrapper cache (3).
 */
abstract class ReceiverRegistrar:ServiceProvider {

    /**
     * Kind 1 holds the HostContext, kind 2 the header parameters, kind 3 the lazily created
     * wrapper cache.
     */
    @JvmField var owner:Any? = null
    /**
     * Kind 1 holds the registered ReceiverCallback or null, kind 2 the bare header value, kind 3
     * the Context.
     */
    @JvmField var content:Any? = null
    @JvmField val kind:Int

    constructor(kind: Int, content: Any?, owner: Any?) {
        this.kind = kind
        this.content = content
        this.owner = owner
    }

    constructor(context: Context) {
        kind = 3
        this.content = context
        this.owner = null
    }

    constructor(contextKey: HostContext) {
        kind = 1
        this.content = null
        this.owner = contextKey
    }

    constructor(contentType:String,parameters:List<HeaderPair>) {
        kind = 2
        this.content = contentType
        this.owner = parameters
    }
    abstract fun createIntentFilter(): IntentFilter
    abstract fun bind(target: Any?)
    abstract fun getFilterType() : Int
    abstract fun onRelease()

    
    /**
     * Kind 2 only: the first parameter whose name matches wins; null when none matches.
     */
    fun getParameter(name: String): String? =
        (owner as List<HeaderPair>).firstOrNull { p -> NumberParser.matches(p.name, name) }?.value

    /**
     * Returns a [MenuItemWrapper] wrapping this [MenuItem] if it is a [MenuItemKey], or the
     * item itself otherwise.  The wrapper is cached per item so it is only created once.
     */
    fun wrapMenuItem(item: MenuItem): MenuItem {
        if (item !is MenuItemKey) return item
        // The cache is created on first use and stored in owner, so later calls reuse it.
        val cache = (owner as WrapperMap<MenuItemKey, MenuItemWrapper>?)
            ?: WrapperMap<MenuItemKey, MenuItemWrapper>(0).also { owner = it }
        return cache.get(item)
            ?: MenuItemWrapper(content as Context, item).also { cache.put(item, it) }
    }

    fun register() {
        // Dropping any earlier registration first keeps repeated calls from registering the same
        // receiver twice.
        unregister()
        val filter = createIntentFilter()
        // With no actions nothing is registered, and content stays null after the unregister
        // above.
        if (filter.countActions() == 0) return
        if (content == null) content = ReceiverCallback(this,1)
        val host = owner as HostContext
        host.context.registerReceiver((content as ReceiverCallback), filter)
    }

    fun unregister() {
        // Not registered means there is nothing to do.
        val receiver = content as ReceiverCallback? ?: return
        try {
            (owner as HostContext).context.unregisterReceiver(receiver)
        } catch (_: IllegalArgumentException) { }
        // Cleared even when the context rejected the receiver, so the next register starts fresh.
        content = null
    }

    override fun createService(factory: ServiceFactory): ServiceHandle {
        return FileUriLoader((content as Context), factory.create(
            File::class.java,
            owner as Class<*>
        ), factory.create(Uri::class.java, owner as Class<*>),owner as Class<*>)
    }

    override fun toString():String = buildString {
        when(kind){
        2 -> {
            val nakedContent = content as String
            val parameters = owner as List<HeaderPair>
            if (parameters.isEmpty()) {
                append(nakedContent)
            } else {
                // Each parameter adds "; ", name, "=" and value. For example "text/plain" with
                // charset=utf-8 gives 10 + 15 = 25. Quoting can exceed this, and the builder then
                // grows.
                ensureCapacity(nakedContent.length + parameters.sumOf { p -> 2 + p.name.length + 1 + p.value.length })
                append(nakedContent)
                for (p in parameters) {
                    append("; "); append(p.name)
                        append('=')
                        val v = p.value
                        // Backslash, quote and line control characters are escaped so the quoted
                        // value stays one token.
                        if (v.needsQuoting()) {
                            append('"')
                            for (ch in v) when (ch) {
                                '\\' -> append("\\\\")
                                '"' -> append("\\\"")
                                '\n' -> append("\\n")
                                '\r' -> append("\\r")
                                '\t' -> append("\\t")
                                else -> append(ch)
                            }
                            append('"')
                        } else append(v)
                    }
                }
            }
        else -> {
            // Kinds other than 2 keep the default object text.
            append(super.toString())
        }
        }
    }

    /** True when the value must be quoted: it is empty, or it contains a separator character
     * and is not already a quoted value without unescaped inner quotes. */
    private fun String.needsQuoting(): Boolean {
        // An empty value must be quoted, otherwise it would vanish.
        if (isEmpty()) return true
        // Already fully quoted AND inner quotes are escaped → no extra quoting needed
        if (length >= 2 && first() == '"' && last() == '"') {
            if (!hasUnescapedQuote()) return false       // properly quoted — leave it
        }
        return any { it in HeaderSetUtils.separators }
    }

    private fun String.hasUnescapedQuote(): Boolean {
        var i = 1
        while (i < length - 1) {
            if (this[i] == '"') {
                var backslashes = 0
                var j = i - 1
                // This scan always stops at index 0, because the caller has checked that the first
                // character is a quote.
                while (this[j] == '\\') { backslashes++; j-- }
                // An even count means the backslashes escape each other, as in a\\"b.
                if (backslashes % 2 == 0) return true   // unescaped inner quote
            }
            i++
        }
        return false
    }
}
