package app.net.domains

import app.loader.AnnotationLoader
import storage.SuffixSearch
import ua.a0_2
import ul.g_2
import java.io.IOException
import java.io.InterruptedIOException
import java.net.IDN

class PublicSuffixes(
  val database: AnnotationLoader,
) {
  companion object {
    val PREVAILING_RULE: g_2 = a0_2.d('*'.code.toByte())

    val WILDCARD_LABEL = listOf("*")

    val INSTANCE = PublicSuffixes(AnnotationLoader(8))

    fun String.splitLabels(): List<String> {
      val labels: List<String> = this.split('.')
      if (labels.lastOrNull() == "") return labels.dropLast(1) // Trailing '.' are ignored.
      return labels
    }
  }

  fun registrableDomain(domain: String): String? {
    val unicodeDomain = IDN.toUnicode(domain)
    val domainLabels = unicodeDomain.splitLabels()

    val pd = database.context
    if (!pd.get() && pd.compareAndSet(false, true)) {
      var interrupted = false
      try {
        while (true) {
          try {
            database.initializeAsync()
            break
          } catch (e: InterruptedIOException) {
            Thread.interrupted() // Temporarily clear interrupted status for init().
            interrupted = true
            // Keep trying!
          } catch (e: IOException) {
            database.defaults = e
            break
          }
        }
      } finally {
        if (interrupted) {
          Thread.currentThread().interrupt() // Retain interrupted status.
        }
      }
    } else {
      try {
        database.state.await()
      } catch (e: InterruptedException) {
        Thread.currentThread().interrupt() // Retain interrupted status.
      }
    }

    if (database.cache == null) {
      throw IllegalStateException("Unable to load ${database.result} resource.").apply {
        initCause(database.defaults)
      }
    }

    val domainLabelsUtf8Bytes = Array<g_2>(domainLabels.size) { i -> a0_2.c(domainLabels[i]) }

    var lastMatch: String? = null
    for (i in domainLabelsUtf8Bytes.indices) {
      lastMatch = SuffixSearch.lookupReversedLabels(database.cache!!, domainLabelsUtf8Bytes, i)
      if (lastMatch != null) break
    }
    var wildcardMatch: String? = null
    if (domainLabelsUtf8Bytes.size > 1) {
      val labelsWithWildcard = domainLabelsUtf8Bytes.clone()
      for (labelIndex in 0 until labelsWithWildcard.size - 1) {
        labelsWithWildcard[labelIndex] = PREVAILING_RULE
        wildcardMatch = SuffixSearch.lookupReversedLabels(database.cache!!, labelsWithWildcard, labelIndex)
        if (wildcardMatch != null) break
      }
    }
    var exceptionMatch: String? = null
    if (wildcardMatch != null) {
      // We had a wildcard match. Look for an exception.
      for (labelIndex in 0 until domainLabelsUtf8Bytes.size - 1) {
        exceptionMatch = SuffixSearch.lookupReversedLabels(database.pending!!, domainLabelsUtf8Bytes, labelIndex)
        if (exceptionMatch != null) break
      }
    }

    // An exception rule wins; otherwise the longer of the exact and wildcard rules is used.
    val matchingRule = when {
      exceptionMatch != null -> "!$exceptionMatch".splitLabels()
      lastMatch == null && wildcardMatch == null -> WILDCARD_LABEL
      else -> {
        val lastMatchLabels = if (lastMatch != null) lastMatch.splitLabels() else emptyList()
        val wildcardMatchLabels = if (wildcardMatch != null) wildcardMatch.splitLabels() else emptyList()
        if (lastMatchLabels.size > wildcardMatchLabels.size) lastMatchLabels else wildcardMatchLabels
      }
    }

    val suffixLabelCount = when {
      domainLabels.size == matchingRule.size && matchingRule[0][0] != '!' -> {
        // The domain is the public suffix.
        return null
      }
      matchingRule[0][0] == '!' -> {
        // The domain is a publicSuffix + one or more labels, so the registrableDomain is the
        // publicSuffix + 1 label.
        domainLabels.size - matchingRule.size
      }
      else -> {
        // The domain is a publicSuffix + one or more labels, so the registrableDomain is the
        // publicSuffix + 1 label. The matchingRule doesn't include a '!' token, so one more
        // label is kept than in the branch above.
        domainLabels.size - (matchingRule.size + 1)
      }
    }

    return domain
      .splitLabels()
      .drop(suffixLabelCount)
      .joinToString(".")
  }
}
