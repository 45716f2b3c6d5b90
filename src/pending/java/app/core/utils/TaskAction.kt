/*
 * Packs six callbacks into one Function1 whose kind, fixed at construction, decides what invoke
 * does with its single argument and the three captured values. Kind 0 updates preference-backed
 * collection sets, kind 1 resolves a document file under a tree URI or a fallback path, and kind 2
 * applies browser settings. Kind 3 turns an HttpURLConnection into ResponseData, kind 4 posts a
 * profile update event, and every other kind adds bearer authorization to a request builder.
 * Captured values are cast only when invoke runs, so a kind paired with the wrong arguments fails
 * with ClassCastException at that point, not at construction.
 */
package app.core.utils

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.b_2

import androidx.documentfile.provider.a_2

import app.core.bases.BaseActivity
import app.core.engines.settings.AIOSettings
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity

import attributes.AttributeMap

import auth.AuthorizedClient

import channels.StreamReadChannel

import client.RequestBuilder
import client.ResponseAdapters
import client.ResponseData

import com.aio.video_downloader.R

import app.browser.AppConstants
import app.browser.LoadingDialog

import app.ui.useragent.UserAgentDialog

import documents.DocumentFiles

import documenttree.CloseUtils

import app.download.ui.EventBus

import headers.RequestHeaders

import http.HeaderMap
import net.jalvovia.model.HopByHopHeaders
import http.ProtocolVersion
import http.StatusCode

import io.ktor.utils.io.s_2
import io.ktor.utils.io.t_2

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import outgoing.OutgoingBody

import prefs.MutablePrefs
import prefs.PrefKey

import prefutils.PrefReader

import app.ui.account.ProfileUpdateTask
import profile.ProfileUpdater

import request.RequestData

import storagepaths.StorageHelper

import streams.StreamSource

import time.Timestamp

import toasts.ToastUtils

class TaskAction(@JvmField val kind: Int, @JvmField val firstArg: Any?, @JvmField val secondArg: Any?, @JvmField val thirdArg: Any?) : Function1<Any?, Any?> {

    /**
     * Stores fileName as firstArg and context as secondArg, the reverse of the parameter order,
     * which kind 1 depends on when it unpacks them.
     */
    constructor(context: Context, fileName: String, fallbackFile: Ref.ObjectRef<File>) : this(1, fileName, context, fallbackFile)

    /**
     * Maps to kind 3 with callContext, requestData and requestTime as the captured values.
     */
    constructor(callContext: CoroutineContext, requestData: RequestData, body: OutgoingBody, requestTime: Timestamp) : this(3, callContext, requestData, requestTime)

    /**
     * Maps to kind 0 with name, collection and key as the captured values.
     */
    constructor(mediaType: MediaType, name: String, collection: String, key: PrefKey) : this(0, name, collection, key)

    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val aioSettingsName = firstArg as String
                val aioSettingsCollection = secondArg as String
                val aioSettingsKey = thirdArg as PrefKey
                val pref = p0 as MutablePrefs

                val KEY_MAX_COLLECTION_DATA_ID = MediaType.COUNTER_KEY
                val TAG_LAST_USED_COLLECTION_SET_NAME = MediaType.LAST_ADDED_KEY

                val lastCollectionSetName = PrefReader.getOrDefault(pref, TAG_LAST_USED_COLLECTION_SET_NAME, "") as String
                // When the name matches the last one added, the counter stays as it is and the
                // name is only moved between sets.
                if (lastCollectionSetName == aioSettingsName) {
                    var previousCollectionPref: PrefKey? = MediaType.keyFor(pref, aioSettingsName)
                    // Nothing changes if the name has no recorded key or already sits under the
                    // target collection.
                    if (previousCollectionPref != null && previousCollectionPref.name != aioSettingsCollection) {
                        previousCollectionPref = MediaType.keyFor(pref, aioSettingsName)
                        if (previousCollectionPref != null) {
                            // Works on a copy of the stored set, so the stored value is replaced
                            // by put rather than changed in place; a set left empty is removed
                            // instead of stored.
                            val idx = HashSet<Any?>(PrefReader.getOrDefault(pref, previousCollectionPref, HashSet<Any?>()) as Collection<*>)
                            idx.remove(aioSettingsName)
                            if (idx.isEmpty()) {
                                pref.remove(previousCollectionPref)
                            } else {
                                pref.put(previousCollectionPref, idx)
                            }
                        }
                        val aioSettingsCollection2 = HashSet<Any?>(PrefReader.getOrDefault(pref, aioSettingsKey, HashSet<Any?>()) as Collection<*>)
                        aioSettingsCollection2.add(aioSettingsName)
                        pref.put(aioSettingsKey, aioSettingsCollection2)
                    }
                } else {
                    var count = PrefReader.getOrDefault(pref, KEY_MAX_COLLECTION_DATA_ID, 0L) as Long
                    // at the limit of 30 entries the smallest stored value is dropped first
                    if (count + 1L == 30L) {
                        val lowPref = PrefReader.getOrDefault(pref, KEY_MAX_COLLECTION_DATA_ID, 0L) as Long
                        var setKey = ""
                        var setValues: Set<*> = HashSet<Any?>()
                        var lowest: String? = null
                        // Scans every Set-valued preference for the lexicographically smallest
                        // string, by String comparison, and remembers which key held it.
                        for (entry in pref.asMap().entries) {
                            val collectionsSet = entry.value
                            if (collectionsSet is Set<*>) {
                                for (value in collectionsSet as Set<String>) {
                                    if (lowest != null && lowest <= value) {
                                        continue
                                    }
                                    setKey = (entry.key as PrefKey).name
                                    setValues = collectionsSet
                                    lowest = value
                                }
                            }
                        }
                        // The smallest value is removed from a copy of its set and written back;
                        // the counter first drops by one, so a count of 29 is stored as 28 and
                        // then as 29 once the new name is added, while a count of 5 simply becomes
                        // 6.
                        val otherSets = HashSet<Any?>(setValues)
                        otherSets.remove(lowest)
                        pref.put(b_2.A(setKey), otherSets)
                        count = lowPref - 1L
                        pref.put(KEY_MAX_COLLECTION_DATA_ID, count)
                    }
                    val aioSettingsCollection2 = HashSet<Any?>(PrefReader.getOrDefault(pref, aioSettingsKey, HashSet<Any?>()) as Collection<*>)
                    aioSettingsCollection2.add(aioSettingsName)
                    pref.put(aioSettingsKey, aioSettingsCollection2)
                    pref.put(KEY_MAX_COLLECTION_DATA_ID, count + 1L)
                    pref.put(TAG_LAST_USED_COLLECTION_SET_NAME, aioSettingsName)
                }
                // Both branches return null; the only effect is the preference writes.
                return null
            }

            1 -> {
                val context = secondArg as Context
                val fileName: String = firstArg as String
                // Ref.ObjectRef is read when invoke runs, so a file assigned to element after
                // construction is the one used.
                val fallbackFile = thirdArg as Ref.ObjectRef<File>

                val treeRootUri = p0 as String
                val documentTree = CloseUtils.fromTreeUri(context, Uri.parse(treeRootUri))
                val documentDirectoryContent: a_2
                // The tree route is taken only when fromTreeUri returns non-null and its a() check
                // passes; otherwise the fallback file's current absolute path is resolved.
                if (documentTree != null && documentTree.a()) {
                    documentDirectoryContent = DocumentFiles.resolveChild(documentTree, context, fileName, false)
                } else {
                    val path = fallbackFile.element.absolutePath
                    documentDirectoryContent = StorageHelper.fromPath(context, path, 12)
                }
                return documentDirectoryContent
            }

            2 -> {
                val settingsActivity = firstArg as AdvBrowserSettingsActivity
                val soInputDownloadDialog = secondArg as UserAgentDialog
                val activity = thirdArg as AdvBrowserSettingsActivity
                // p0 must be null or an AIOSettings, or this cast throws.
                p0 as AIOSettings?
                val screenId = AdvBrowserSettingsActivity.SCREEN_ID
                val defaultFlags = AppConstants.DEFAULT_FLAGS
                // The toast appears first, then the dialog's settings are saved, then the views
                // are refreshed.
                ToastUtils.showToast(settingsActivity, R.string.title_setting_applied)
                soInputDownloadDialog.settings.updateInStorage()
                activity.refreshViews()

                return Unit
            }

            3 -> {
                val callContext = firstArg as CoroutineContext
                val requestData = secondArg as RequestData
                val requestTime: Timestamp = thirdArg as Timestamp

                val connection = p0 as HttpURLConnection
                // Reading responseCode sends the request if it has not been sent yet and can throw
                // IOException, which is not caught here.
                val code = connection.responseCode
                val message = connection.responseMessage
                // A reason phrase from the server wins; without one the code is looked up in
                // StatusCode.byValue, and an unknown code such as 599 gets the text Unknown Status
                // Code.
                val status = if (message != null) {
                    StatusCode(code, message)
                } else {
                    StatusCode.byValue[code] ?: StatusCode(code, "Unknown Status Code")
                }
                val b2: t_2
                // A code equal to either no-body status skips reading any stream.
                b2 = if (listOf(StatusCode.emptyBodyStatus.value, StatusCode.noBodyStatus.value).contains(code)) {
                    s_2.b
                } else {
                    // getInputStream throws for error responses, so the error stream becomes the
                    // body instead; either stream is buffered with 8192 bytes unless it already is
                    // buffered, and when both are null the body falls back to s_2.b, as for a
                    // no-body status.
                    val inputStream = try {
                        val inputStream = connection.inputStream
                        if (inputStream != null) { if (inputStream is BufferedInputStream) inputStream else BufferedInputStream(inputStream, 8192) } else { null }
                    } catch (cause: IOException) {
                        val errorStream = connection.errorStream
                        if (errorStream != null) { if (errorStream is BufferedInputStream) errorStream else BufferedInputStream(errorStream, 8192) } else { null }
                    }
                    if (inputStream != null) {
                        StreamReadChannel(StreamSource(inputStream), callContext)
                    } else {
                        s_2.b
                    }
                }

                // HttpURLConnection reports the status line under a null key, which maps to the
                // empty string and is dropped by the blank-key filter below; keys are lowercased
                // with the default locale, and when two keys differ only in case the later entry's
                // values replace the earlier one's.
                val transformedEntries = connection.headerFields.mapKeys { (key, _) ->
                    key?.lowercase(Locale.getDefault()) ?: ""
                }

                val headers = HeaderMap(transformedEntries.filter { !it.key.isBlank() })
                if ((requestData.attributes as AttributeMap).getOrNull(ResponseAdapters.KEY) != null) {
                    throw ClassCastException()
                }
                // The protocol is always ProtocolVersion.DEFAULT and is not read from the
                // connection.
                return ResponseData(status, requestTime, headers, ProtocolVersion.DEFAULT, b2, callContext)
            }

            4 -> {
                val updater = firstArg as ProfileUpdater
                val appCompatActivity = secondArg as BaseActivity
                val preferences = thirdArg as LoadingDialog
                // The throwable may be null and is passed on unchanged.
                val throwable = p0 as Throwable?

                EventBus.post(ProfileUpdateTask(throwable, updater, appCompatActivity, preferences))
                return Unit
            }

            else -> {
                // Any kind above 4, or any negative kind, lands here; none of the secondary
                // constructors produces one.
                val accessToken = firstArg as String
                val tokenType = secondArg as AuthorizedClient
                val configBlock = thirdArg as Function1<Any?, Any?>

                val builder = p0 as RequestBuilder

                val headerNames = HopByHopHeaders.names
                // The header value is Bearer, a space and the token, so a token abc yields Bearer
                // abc.
                RequestHeaders.append(builder, "Authorization", "Bearer ".plus(accessToken))
                // The header is added first, then the client's optional requestConfig runs, and
                // the captured block runs last, so it sees the builder after both.
                tokenType.requestConfig?.invoke(builder)
                configBlock.invoke(builder)

                return Unit
            }
        }
    }
}
