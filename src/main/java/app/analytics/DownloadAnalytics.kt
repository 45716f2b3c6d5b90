/*
 * Builds Firebase Analytics parameter bundles from a download model and logs failed or paused
 * downloads with a reason. Both log methods build the shared bundle through createDownloadBundle,
 * add the reason, and pass it to logEvent. logEvent sends only when firebaseAnalytics has been set
 * and swallows any exception it raises.
 */
package app.analytics

import android.os.Bundle
import app.core.engines.downloader.DownloadDataModel
import com.google.firebase.analytics.FirebaseAnalytics
import app.util2.StringUtils
import web.DomainExtractor

object DownloadAnalytics {
    @Volatile
    var firebaseAnalytics: FirebaseAnalytics? = null

    fun createDownloadBundle(model: DownloadDataModel): Bundle {
        val bundle = Bundle()

        val fileURL = model.fileURL.let { if (StringUtils.isNullOrEmpty(it)) null else it }
        val fileName = model.fileName

        // A resolution starting with "audio" gives "audio"; a null format becomes "" and falls to
        // "video".
        val mediaType = model.videoFormat?.formatResolution.orEmpty().let {
            if (StringUtils.startsWith(it, "audio", true)) "audio" else "video"
        }
        bundle.putString("media_type", mediaType)
        bundle.putString("format", model.videoFormat?.formatResolution)
        bundle.putLong("file_size", model.fileSize)
        bundle.putString("file_name", fileName)

        // A blank fileURL was turned into null above, so download_url and site are put as null
        // rather than derived from an empty string.
        bundle.putString(
            "download_url",
            fileURL?.let { u -> StringUtils.truncate(100, u) }
        )
        bundle.putString(
            "site",
            fileURL?.let { u -> DomainExtractor.extractSite(u) }
        )
        bundle.putString(
            "referrer",
            model.siteReferrer.let {
                if (!StringUtils.isNullOrEmpty(it)) DomainExtractor.extractDomain(
                    it
                ) else null
            }
        )

        // Zero or negative durations are left out, so duration_ms is absent rather than 0.
        val durationMs = model.videoInfo?.videoDuration?.takeIf { it > 0 }
        durationMs?.let {
            bundle.putLong(
                "duration_ms",
                it
            )
        }

        return bundle
    }


    fun logDownloadFailed(model: DownloadDataModel, reason: String?) {
        val b = createDownloadBundle(model)
        b.putString("reason", reason)
        logEvent(b, "download_failed")
    }


    fun logDownloadPaused(model: DownloadDataModel, reason: String?) {
        val b = createDownloadBundle(model)
        b.putString("reason", reason)
        logEvent(b, "download_paused")
    }


    fun logEvent(bundle: Bundle, eventName: String?) {
        try {
            firebaseAnalytics?.logEvent(eventName!!, bundle)
        } catch (_: Exception) {
            // Analytics failures are ignored
        }
    }
}
