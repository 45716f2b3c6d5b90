package com.bumptech.glide

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.RelativeLayout
import android.widget.TextView
import app.activity.callbacks.ActivityHook
import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.util2.StringUtils
import androidx.room.RoomDatabase
import java.util.concurrent.Callable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import com.aio.video_downloader.R
import com.google.protobuf.InvalidProtocolBufferException
import androidx.activity.result.ActivityResult
import androidx.core.os.BundleCompat
import helpers.AppContextHolder
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.charsets.decode
import io.ktor.utils.io.jvm.javaio.copyTo
import io.ktor.utils.io.charsets.encodeToByteArray
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.ChainedMemberScope
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList
import kotlinx.io.Source
import kotlinx.io.readString
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import com.google.common.collect.ImmutableMap
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.UriUtil
import androidx.media3.datasource.DataSpec

abstract class f_2 {

  /**
   * Java callers see InvalidProtocolBufferException declared through the annotation, so
   * implementations may throw it.
   */
  @Throws(InvalidProtocolBufferException::class)
  abstract fun e(offset: Int, bytes: ByteArray, length: Int): String

  abstract fun f(sequence: String, bytes: ByteArray, offset: Int, length: Int): Int

  abstract fun g(sequence: String, buffer: ByteBuffer)

  abstract fun s(index: Int, bytes: ByteArray, limit: Int): Boolean

  /**
   * The default checks the bytes from index up to limit with t, which reads at absolute positions
   * and so leaves the buffer's position unchanged. Subclasses may replace it.
   */
  open fun u(buffer: ByteBuffer, index: Int, limit: Int): Boolean {
    return t(buffer, index, limit)
  }

  /**
   * This and y do nothing unless a subclass overrides them.
   */
  open fun x(sequence: CharSequence?) {}

  open fun y(item: Any?) {}

  companion object {
    /**
     * Volatile, so a value written on one thread is visible to readers on other threads without
     * locking. The same holds for b.
     */
    @Volatile
    @JvmField
    var a: com.airbnb.lottie.network.NetworkFetcher? = null

    @Volatile
    @JvmField
    var b: com.airbnb.lottie.network.NetworkCache? = null

    /**
     * Holds the TRACE_TAG_APP value that q reads by reflection. It is only meaningful once d is
     * non-null, because q assigns it before d.
     */
    @JvmField
    var c_4: Long = 0L

    /**
     * Caches the reflected isTagEnabled method for q. Null means the lookup has not yet succeeded,
     * so q tries it again on its next call.
     */
    @JvmField
    var d: Method? = null

    @JvmField
    var e: Method? = null

    @JvmField
    var f: Method? = null

    /**
     * Runs block on the readable or writable database of db, optionally inside runInTransaction.
     * It throws on the main thread through assertNotMainThread.
     */
    @JvmStatic
    fun A(db: RoomDatabase, readOnly: Boolean, transactional: Boolean, block: (Any?) -> Any?): Any? {
      db.assertNotMainThread()
      // A thread with no transaction of its own, but with a suspending-transaction id set, is
      // running in a context inherited from a suspending transaction, so access is refused rather
      // than left to run outside that transaction.
      if (!db.inTransaction() && db.suspendingTransactionId.get() != null) {
        throw IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.")
      }
      // Room 2.6.1 hands the block the open SupportSQLiteDatabase.
      val database = if (readOnly) db.openHelper.readableDatabase else db.openHelper.writableDatabase
      // When transactional is true, runInTransaction commits if block returns and rolls back if it
      // throws.
      return if (transactional) db.runInTransaction(Callable { block(database) }) else block(database)
    }

    /**
     * The suspending counterpart of A. Inside a transaction it uses the writable database even
     * when readOnly is true.
     */
    @JvmStatic
    suspend fun B(db: RoomDatabase, readOnly: Boolean, block: suspend (Any?) -> Any?): Any? {
      // Inside a transaction of this thread the block runs at once, on the open database.
      if (db.isOpenInternal && db.inTransaction()) {
        return block(db.openHelper.writableDatabase)
      }
      // Outside a transaction the block is moved onto a dispatcher backed by Room's query
      // executor, so the caller's thread is not used for the query.
      val context = k(db)
      return withContext(context) {
        block(if (readOnly) db.openHelper.readableDatabase else db.openHelper.writableDatabase)
      }
    }

    /**
     * Returns element unchanged when context is empty. Otherwise it combines them with plus, in
     * which an element of context replaces one of element that has the same key.
     */
    @JvmStatic
    fun C(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext = when {
      context === EmptyCoroutineContext -> element
      else -> element.plus(context)
    }

    /**
     * Stores value as a JSON string primitive. A key that is already present has its earlier value
     * replaced.
     */
    @JvmStatic
    fun D(builder: JsonObjectBuilder, key: String, value: String) {
      builder.put(key, JsonPrimitive(value))
    }

    /**
     * Reads the rest of source as text. UTF-8 uses kotlinx-io's own reader, and any other charset
     * goes through a fresh decoder from ktor's charset helpers.
     */
    @JvmStatic
    fun E(source: Source, charset: Charset): String {
      when (charset) {
        Charsets.UTF_8 -> {
          return source.readString()
        }
        else -> {
          return charset.newDecoder().decode(source)
        }
      }
    }

    /**
     * Rounds to the nearest Int and saturates outside the Int range, and NaN throws.
     */
    @JvmStatic
    fun F(value: Double): Int {
      if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
      }
      // For example, 3.0E9 gives Int.MAX_VALUE here, which avoids truncating Math.round's Long
      // result in toInt.
      if (value > 2.147483647E9) {
        return Int.MAX_VALUE
      }
      if (value < -2.147483648E9) {
        return Int.MIN_VALUE
      }
      // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
      return Math.round(value).toInt()
    }

    /**
     * Math.round on a Float already saturates at the Int limits, so only NaN needs a check.
     */
    @JvmStatic
    fun G(value: Float): Int {
      if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
      }
      return Math.round(value)
    }

    /**
     * Math.round on a Double saturates at the Long limits, and NaN is rejected first.
     */
    @JvmStatic
    fun H(value: Double): Long {
      if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
      }
      return Math.round(value)
    }

    /** Builds the basic message dialog and shows it when it could be created. */
    @JvmStatic
    fun I(
      activityHook: ActivityHook?,
      isCancelable: Boolean,
      showTitle: Boolean,
      titleText: CharSequence,
      messageTxt: CharSequence,
      positiveButtonText: CharSequence,
      negativeButtonText: String,
      showNegativeButton: Boolean,
      onMessageView: ((Any?) -> Any?)?,
      onTitleView: ((Any?) -> Any?)?,
      onDialog: ((Any?) -> Any?)?,
      onPositiveButton: ((Any?) -> Any?)?,
      onNegativeButton: ((Any?) -> Any?)?,
      onPositiveContainer: ((Any?) -> Any?)?,
      onNegativeContainer: ((Any?) -> Any?)?
    ): DialogBuilder? {
      // Returns null without showing anything when l could not build a dialog.
      val dialog = l(
        activityHook,
        isCancelable,
        showTitle,
        titleText,
        messageTxt,
        positiveButtonText,
        negativeButtonText,
        showNegativeButton,
        onMessageView,
        onTitleView,
        onDialog,
        onPositiveButton,
        onNegativeButton,
        onPositiveContainer,
        onNegativeContainer
      )
      dialog?.show()
      return dialog
    }

    /** Calls [I], replacing every argument whose bit is set in [defaultsMask] by its default. */
    @JvmStatic
    fun J(
      activityHook: ActivityHook?,
      isCancelable: Boolean,
      titleText: String?,
      messageTxt: CharSequence?,
      positiveButtonText: String?,
      onMessageView: ((Any?) -> Any?)?,
      onTitleView: ((Any?) -> Any?)?,
      onDialog: ((Any?) -> Any?)?,
      onPositiveButton: ((Any?) -> Any?)?,
      onNegativeButton: ((Any?) -> Any?)?,
      defaultsMask: Int
    ): DialogBuilder? {
      // Mask bit 2 forces a cancelable dialog, and bit 4 hides the title. Bits 8, 0x10 and 0x20
      // swap in the placeholder title, the placeholder message and the okay label.
      val cancelable = if ((defaultsMask and 2) != 0) true else isCancelable
      val showTitle = (defaultsMask and 4) == 0
      val title = if ((defaultsMask and 8) != 0) StringUtils.getAppString(R.string.title_title_goes_here) else titleText
      val message: CharSequence? = if ((defaultsMask and 0x10) != 0) {
        AppContextHolder.getAppContext().getString(R.string.title_message_goes_here)
      } else {
        messageTxt
      }
      val positive = if ((defaultsMask and 0x20) != 0) {
        AppContextHolder.getAppContext().getString(R.string.title_okay)
      } else {
        positiveButtonText
      }
      // The negative label is always the cancel string, and the negative button is shown only when
      // bit 0x80 is set. For example, mask 0x2A gives a cancelable dialog with the placeholder
      // title, which l then hides, and an okay button.
      val negative = AppContextHolder.getAppContext().getString(R.string.title_cancel)
      // A title, message or positive text that is null, with its default bit clear, throws
      // NullPointerException at these non-null assertions.
      return I(
        activityHook,
        cancelable,
        showTitle,
        title!!,
        message!!,
        positive!!,
        negative,
        (defaultsMask and 0x80) != 0,
        if ((defaultsMask and 0x400) != 0) al.a_2(8) else onMessageView,
        if ((defaultsMask and 0x800) != 0) al.a_2(9) else onTitleView,
        if ((defaultsMask and 0x1000) != 0) al.a_2(10) else onDialog,
        if ((defaultsMask and 0x2000) != 0) a6.b_2(28) else onPositiveButton,
        if ((defaultsMask and 0x4000) != 0) a6.b_2(29) else onNegativeButton,
        al.a_2(0),
        al.a_2(1)
      )
    }

    /**
     * Encodes sequence in charset. For UTF-8, malformed input such as a lone surrogate throws
     * CharacterCodingException under the REPORT action instead of being replaced.
     */
    @JvmStatic
    fun K(sequence: String, charset: Charset): ByteArray {
      val utf8 = Charsets.UTF_8
      if (charset == utf8) {
        val length = sequence.length
        if (length > sequence.length) throw IndexOutOfBoundsException("toIndex ($length) is greater than size (${sequence.length}).")
        val encoder = utf8.newEncoder()
        val action = CodingErrorAction.REPORT
        val buffer = encoder.onMalformedInput(action).onUnmappableCharacter(action)
          .encode(CharBuffer.wrap(sequence, 0, length))
        // The encoder's backing array is returned directly when it starts at offset 0 and holds
        // exactly the encoded bytes. In any other case the bytes are copied into an exactly sized
        // array.
        if (buffer.hasArray() && buffer.arrayOffset() == 0) {
          val remaining = buffer.remaining()
          val bytes = buffer.array()
          if (remaining == bytes.size) {
            return buffer.array()
          }
        }
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        return bytes
      }
      // Other charsets go through ktor's encodeToByteArray over the whole string.
      return charset.newEncoder().encodeToByteArray(sequence, 0, sequence.length)
    }

    /**
     * Parses an unsigned decimal Int and returns null on empty, signed, non-digit or overflowing
     * input. A leading '+' is accepted, but '+' on its own is not.
     */
    @JvmStatic
    fun L(str: String): UInt? {
      check(10 in Character.MIN_RADIX..Character.MAX_RADIX)
      val length = str.length
      if (length == 0) return null
      var start = 0
      // Characters whose code is below '0' are treated as a possible sign, and only '+' passes.
      // Other non-digits fail later at Character.digit.
      if (str[0].code < 48) {
        if (length == 1) return null
        when (str[0]) {
          '+' -> start++
          else -> return null
        }
      }
      val radix = 10
      // UInt.MAX_VALUE / 36; narrowed to UInt.MAX_VALUE / radix once exceeded
      var limitBeforeMultiply = 119304647
      var result = 0
      while (start < length) {
        // Character.digit also accepts Unicode decimal digits other than ASCII.
        val digit = Character.digit(str[start].code, radix)
        if (digit < 0) return null
        // Result is held as raw 32-bit bits and compared unsigned. For "4294967295", after nine
        // digits result is 429496729, which exceeds the first limit, so the limit narrows to
        // 429496729 and the check passes. Then 4294967290 plus 5 is accepted.
        if (Integer.compareUnsigned(result, limitBeforeMultiply) > 0) {
          if (limitBeforeMultiply != 119304647) return null
          limitBeforeMultiply = Integer.divideUnsigned(-1, radix)
          if (Integer.compareUnsigned(result, limitBeforeMultiply) > 0) return null
        }
        result *= radix
        val prev = result
        result += digit
        // With "4294967296" the final addition wraps to 0, which is below prev, so null is
        // returned.
        if (Integer.compareUnsigned(result, prev) < 0) return null
        ++start
      }
      return result.toUInt()
    }

    /**
     * The ULong counterpart of L, with the same sign rules, limit narrowing and wrap check on
     * 64-bit values.
     */
    @JvmStatic
    fun M(str: String): ULong? {
      check(10 in Character.MIN_RADIX..Character.MAX_RADIX)
      val length = str.length
      if (length == 0) return null
      var start = 0
      if (str[0].code < 48) {
        if (length == 1) return null
        when (str[0]) {
          '+' -> start++
          else -> return null
        }
      }
      val radix = 10L
      // ULong.MAX_VALUE / 36; narrowed to ULong.MAX_VALUE / radix once exceeded
      var limitBeforeMultiply = 512409557603043100L
      var result = 0L
      while (start < length) {
        val digit = Character.digit(str[start].code, 10)
        if (digit < 0) return null
        if (java.lang.Long.compareUnsigned(result, limitBeforeMultiply) > 0) {
          if (limitBeforeMultiply != 512409557603043100L) return null
          limitBeforeMultiply = java.lang.Long.divideUnsigned(-1L, radix)
          if (java.lang.Long.compareUnsigned(result, limitBeforeMultiply) > 0) return null
        }
        result *= radix
        val prev = result
        // The digit is widened without sign extension before the unsigned addition.
        result += (digit.toLong() and 0xffffffffL)
        if (java.lang.Long.compareUnsigned(result, prev) < 0) return null
        ++start
      }
      return result.toULong()
    }

    /**
     * Truncates to at most 127 characters, so a 200-character input keeps only its first 127.
     */
    @JvmStatic
    fun N(input: String): String {
      return if (input.length <= 127) {
        input
      } else {
        input.substring(0, 127)
      }
    }

    /**
     * Builds a media3 DataSpec whose URI is rangeUri.c resolved against streamUrl, with position
     * rangeUri.a, length rangeUri.b, the given flags, no body and empty headers.
     */
    @JvmStatic
    fun a(representation: v1.m_2, streamUrl: String, rangeUri: v1.j_2, flags: Int): DataSpec {
      val uri = UriUtil.resolveToUri(streamUrl, rangeUri.c)
      val position = rangeUri.a
      val length = rangeUri.b
      var string = representation.c()
      // When representation.c() is null, the cache key becomes rangeUri.c resolved against the a
      // field of the first entry of representation.b.
      if (string == null) {
        string = UriUtil.resolveToUri((representation.b[0] as v1.b_2).a, rangeUri.c).toString()
      }
      Assertions.checkNotNull(uri, "The uri must be set.")
      return DataSpec.Builder()
        .setUri(uri)
        .setHttpMethod(1)
        .setHttpBody(null)
        .setHttpRequestHeaders(ImmutableMap.of())
        .setPosition(position)
        .setLength(length)
        .setKey(string)
        .setFlags(flags)
        .build()
    }

    /**
     * Merges collection into target in insertion order without duplicates. An empty collection
     * returns target as it is, even if it is null, and a null target returns collection itself.
     */
    @JvmStatic
    fun b(target: Collection<Any?>?, collection: Collection<Any?>): Collection<Any?>? {
      if (collection.isEmpty()) {
        return target
      }
      if (target == null) {
        return collection
      }
      // A LinkedHashSet target is extended in place, so the caller's set changes.
      if (target is LinkedHashSet<*>) {
        (target as LinkedHashSet<Any?>).addAll(collection)
        return target
      }
      // Any other target is copied first, so with [a, a, b] and [b, c] a new set [a, b, c] is
      // returned and target stays unchanged.
      val merged = LinkedHashSet<Any?>(target)
      merged.addAll(collection)
      return merged
    }

    @JvmStatic
    @Throws(IOException::class)
    suspend fun c(channel: ByteReadChannel, stream: OutputStream, limit: Long): Long {
      // Copies what the channel delivers into the stream until the channel closes, as ktor's own
      // copyTo does, and returns the number of bytes copied.
      return channel.copyTo(stream, limit)
    }

    @JvmStatic
    fun d(debugName: String, list: List<MemberScope>): MemberScope {
      val scopes = SmartList<MemberScope>()
      for (scope in list) {
        if (scope !== MemberScope.Empty.INSTANCE) {
          if (scope is ChainedMemberScope) {
            scopes.addAll(scope.componentScopes)
            continue
          }
          scopes.add(scope)
        }
      }
      // A single remaining scope is returned unwrapped, and none gives MemberScope.Empty.INSTANCE. Composite ChainedMemberScope
      // scopes are flattened one level, so they are never nested directly.
      return when (scopes.size) {
        0 -> MemberScope.Empty.INSTANCE
        1 -> scopes[0]
        // The companion is read through its static field: the class carries no Kotlin metadata,
        // so Kotlin takes ChainedMemberScope.Companion for the nested class rather than the object.
        else -> (ChainedMemberScope::class.java.getField("Companion").get(null) as ChainedMemberScope.Companion)
          .create(debugName, *scopes.toTypedArray())
      }
    }

    /**
     * Writes the UTF-8 bytes of sequence into bytes starting at offset and returns the index just
     * past them. For example, "hé" takes 3 bytes, so offset 5 returns 8.
     */
    @JvmStatic
    fun h(sequence: String, bytes: ByteArray, offset: Int, length: Int): Int {
      val encoded = sequence.toByteArray(StandardCharsets.UTF_8)
      // Only length is compared with the encoded size, and arraycopy throws if offset plus that
      // size passes the end of bytes.
      if (encoded.size > length) {
        throw ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string")
      }
      System.arraycopy(encoded, 0, bytes, offset, encoded.size)
      return offset + encoded.size
    }

    /**
     * Folding a single element applies operation once, to initial and element.
     */
    @JvmStatic
    fun i(element: CoroutineContext.Element, initial: Any?, operation: (Any?, CoroutineContext.Element) -> Any?): Any? {
      return operation.invoke(initial, element)
    }

    /**
     * Lookup by key on a single element returns the element only when its key matches.
     */
    @JvmStatic
    fun j(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? = if (element.key == key) element else null

    /**
     * Each call wraps Room's query executor in a dispatcher, and B uses it to move work off the
     * caller's thread.
     */
    @JvmStatic
    suspend fun k(db: RoomDatabase): CoroutineContext {
      // Room 2.6.1 runs the queries of coroutines on its query executor.
      return db.queryExecutor.asCoroutineDispatcher()
    }

    /**
     * Inflates the basic message layout into a DialogBuilder, fills its texts and passes each view
     * to its callback. It returns null when the hook is null or has no current activity.
     */
    @JvmStatic
    fun l(
      activityHook: ActivityHook?,
      isCancelable: Boolean,
      showTitle: Boolean,
      titleText: CharSequence,
      messageTxt: CharSequence,
      positiveButtonText: CharSequence,
      negativeButtonText: CharSequence,
      showNegativeButton: Boolean,
      onMessageView: ((Any?) -> Any?)?,
      onTitleView: ((Any?) -> Any?)?,
      onDialog: ((Any?) -> Any?)?,
      onPositiveButton: ((Any?) -> Any?)?,
      onNegativeButton: ((Any?) -> Any?)?,
      onPositiveContainer: ((Any?) -> Any?)?,
      onNegativeContainer: ((Any?) -> Any?)?
    ): DialogBuilder? {
      val hook = WeakReference(activityHook).get()
      if (hook != null) {
        // A hook that is not a BaseActivity throws ClassCastException here.
        val activity = (hook as BaseActivity).getCurrentActivity()
        if (activity != null) {
          val dialog = DialogBuilder(activity)
          dialog.setView(R.layout.dialog_basic_message_1)
          dialog.setCancelable(isCancelable)
          // The layout must contain each of these ids, because a missing one throws
          // NullPointerException at the non-null assertions.
          val txt_dialog_title = dialog.getView()
            .findViewById<TextView>(R.id.txt_dialog_title)!!
          val txt_dialog_message = dialog.getView()
            .findViewById<TextView>(R.id.txt_dialog_message)!!
          val button_dialog_negative = dialog.getView()
            .findViewById<TextView>(R.id.button_dialog_negative)!!
          val button_dialog_negative_container = dialog.getView()
            .findViewById<RelativeLayout>(R.id.button_dialog_negative_container)!!
          val button_dialog_positive = dialog.getView()
            .findViewById<TextView>(R.id.btn_dialog_positive)!!
          val button_dialog_positive_container = dialog.getView()
            .findViewById<RelativeLayout>(R.id.btn_dialog_positive_container)!!
          txt_dialog_title.text = titleText

          txt_dialog_message.setText(messageTxt)
          button_dialog_positive.setText(positiveButtonText)
          button_dialog_negative.setText(negativeButtonText)
          // The callbacks run after the texts are set and before visibility is decided. Changes
          // they make to the title or negative views' visibility are therefore overwritten below.
          onMessageView?.invoke(txt_dialog_message)
          onTitleView?.invoke(txt_dialog_title)
          onDialog?.invoke(dialog)
          onPositiveButton?.invoke(button_dialog_positive)
          onPositiveContainer?.invoke(button_dialog_positive_container)
          onNegativeButton?.invoke(button_dialog_negative)
          onNegativeContainer?.invoke(button_dialog_negative_container)
          // 0 is View.VISIBLE and 8 is View.GONE, so a hidden negative button takes no space.
          button_dialog_negative.visibility = if (showNegativeButton) 0 else 8
          button_dialog_negative_container.visibility = if (showNegativeButton) 0 else 8
          // The title is also hidden when its text equals the placeholder title, which is the case
          // when the mask's bit 8 supplied it.
          txt_dialog_title.visibility = if (!showTitle) 8 else if (txt_dialog_title.text.toString() == StringUtils.getAppString(
              R.string.title_title_goes_here
            )
          ) 8 else 0
          // Clicks are handled on the containers rather than on the inner text views.
          button_dialog_negative_container.setOnClickListener(a6.c_2(dialog, 1))
          button_dialog_positive_container.setOnClickListener(a6.c_2(dialog, 2))
          return dialog
        }
      }
      return null
    }

    /** Calls [l], replacing every argument whose bit is set in [defaultsMask] by its default. */
    @JvmStatic
    fun m(
      activityHook: ActivityHook?,
      isCancelable: Boolean,
      titleText: CharSequence?,
      messageTxt: CharSequence?,
      positiveButtonText: String?,
      negativeButtonText: String?,
      showNegativeButton: Boolean,
      onMessageView: ((Any?) -> Any?)?,
      onTitleView: ((Any?) -> Any?)?,
      onDialog: ((Any?) -> Any?)?,
      onPositiveButton: ((Any?) -> Any?)?,
      onNegativeButton: ((Any?) -> Any?)?,
      defaultsMask: Int
    ): DialogBuilder? {
      // The counterpart of J for l. Here bit 0x40 supplies the cancel label, and bit 0x80 forces
      // the negative button on while a clear bit keeps showNegativeButton.
      val cancelable = if ((defaultsMask and 2) != 0) true else isCancelable
      val showTitle = (defaultsMask and 4) == 0
      val title: CharSequence? = if ((defaultsMask and 8) != 0) {
        StringUtils.getAppString(R.string.title_title_goes_here)
      } else {
        titleText
      }
      val message: CharSequence? = if ((defaultsMask and 0x10) != 0) {
        StringUtils.getAppString(R.string.title_message_goes_here)
      } else {
        messageTxt
      }
      val positive = if ((defaultsMask and 0x20) != 0) {
        AppContextHolder.getAppContext().getString(R.string.title_okay)
      } else {
        positiveButtonText
      }
      val negative = if ((defaultsMask and 0x40) != 0) {
        AppContextHolder.getAppContext().getString(R.string.title_cancel)
      } else {
        negativeButtonText
      }
      // Null texts whose default bits are clear throw NullPointerException at these assertions, as
      // in J.
      return l(
        activityHook,
        cancelable,
        showTitle,
        title!!,
        message!!,
        positive!!,
        negative!!,
        if ((defaultsMask and 0x80) != 0) true else showNegativeButton,
        if ((defaultsMask and 0x400) != 0) a6.b_2(27) else onMessageView,
        if ((defaultsMask and 0x800) != 0) al.a_2(2) else onTitleView,
        if ((defaultsMask and 0x1000) != 0) al.a_2(3) else onDialog,
        if ((defaultsMask and 0x2000) != 0) al.a_2(4) else onPositiveButton,
        if ((defaultsMask and 0x4000) != 0) al.a_2(5) else onNegativeButton,
        al.a_2(6),
        al.a_2(7)
      )
    }

    /**
     * Reads an ActivityResult stored under key. Any value of another type, or a missing key, gives
     * null.
     */
    @JvmStatic
    fun n(bundle: Bundle, key: String): Any? {
      if (Build.VERSION.SDK_INT >= 34) {
        return BundleCompat.getParcelable(bundle, key, ActivityResult::class.java)
      }
      val type = ActivityResult::class.java
      // Below API 34 the untyped getParcelable is used and its result is checked against
      // ActivityResult.
      val parcelable: Parcelable? = bundle.getParcelable(key)
      if (type.isInstance(parcelable)) {
        return parcelable
      }
      return null
    }

    /**
     * Invokes value on every call, so nothing is cached, and the property p is not read.
     */
    @JvmStatic
    fun o(value: () -> Any?, p: KProperty<*>): Any? {
      return value.invoke()
    }

    /**
     * For an InvocationTargetException, a RuntimeException cause is rethrown as is and any other
     * cause is wrapped in a RuntimeException. All other exceptions are only logged at verbose
     * level.
     */
    @JvmStatic
    fun p(methodName: String, exception: Exception) {
      if (exception is InvocationTargetException) {
        val cause = exception.cause
        if (cause is RuntimeException) {
          throw cause
        } else {
          throw RuntimeException(cause)
        }
      } else {
        Log.v("Trace", "Unable to call $methodName via reflection", exception)
      }
    }

    /**
     * Reports whether app tracing is enabled. API 29 and later call Trace.isEnabled directly, and
     * older versions go through reflection.
     */
    @JvmStatic
    fun q(): Boolean {
      if (Build.VERSION.SDK_INT >= 29) {
        return Trace.isEnabled()
      } else {
        return try {
          // The lookup runs only until d is set. A failure leaves d null and is retried on the
          // next call.
          if (d == null) {
            c_4 = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
            d = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
          }
          d!!.invoke(null, c_4) as Boolean
        } catch (exception: Exception) {
          // A reflection failure yields false, but if isTagEnabled itself threw, p rethrows and q
          // does not return.
          p("isTagEnabled", exception)
          false
        }
      }
    }

    /**
     * True for a property descriptor with no getter.
     */
    @JvmStatic
    fun r(property: PropertyDescriptor): Boolean = property.getGetter() == null

    /**
     * Checks that the bytes from index up to limit form well-formed UTF-8, using absolute reads
     * only. An empty range returns true.
     */
    @JvmStatic
    fun t(
      buffer: ByteBuffer,
      index: Int,
      limit: Int,
    ): Boolean {
      // Optimize for 100% ASCII (Hotspot loves small simple top-level loops like this).
      // This simple loop stops when we encounter a byte >= 0x80 (i.e. non-ASCII).
      var i: Int = index
      while (i + 7 < limit) {
        if ((buffer.getLong(i) and -9187201950435737472L) != 0L) {
          break
        }
        i += 8
      }
      i -= index
      i += index
      // Bytes are signed, so values of 0 or more are single-byte characters and negative values
      // start a multi-byte sequence.
      while (i < limit) {
        val byte0: Int
        byte0 = buffer.get(i++).toInt()
        if (byte0 >= 0) {
          continue
        } else if (byte0 < -32) {
          // Two-byte form.
          if (i == limit || byte0 < -62 || buffer[i++] > -65) {
            return false

          }
        } else if (byte0 < -16) {
          // Three-byte form.
          if (i > limit - 2
          ) {
            return false // Out-of-bounds byte is present.
          }
          // Every continuation byte must be at most -65. Each check reads ahead with i++, so a
          // failing sequence returns false before i passes limit.
          val byte1: Int = buffer[i++].toInt()
          if (byte1 > -65 || byte0 == -32 && byte1 < -96
            || byte0 == -19 && byte1 >= -96 || buffer[i++] > -65
          ) {
            return false // Overlong encoding, or surrogate.
          }
        } else {
          // Four-byte form.
          if (i > limit - 3
          ) {
            return false // Out-of-bounds byte is present.
          }
          val byte1 = buffer[i++].toInt()
          if (byte1 > -65 || (((byte0 shl 28) + (byte1 + 112)) shr 30) != 0
            || buffer[i++] > -65 || buffer[i++] > -65
          ) {
            return false // Overlong encoding, or not within U+0000 to U+10FFFF range.
          }
        }
      }
      // Reached only when every sequence ended exactly at or before limit.
      return true
    }

    /**
     * Copies entries into a SmartList, keeping non-empty member scopes in their original order.
     */
    @JvmStatic
    fun v(entries: ArrayList<Any?>): SmartList<Any?> {
      val result = SmartList<Any?>()
      for (entry in entries) {
        // Null entries and MemberScope.Empty.INSTANCE are dropped. An entry that is not a MemberScope throws at this
        // cast.
        val scope = entry as MemberScope?
        if (scope != null && scope !== MemberScope.Empty.INSTANCE) {
          result.add(entry)
        }
      }
      return result
    }

    /**
     * Removing by key from a single element yields the empty context on a match, and otherwise the
     * element itself.
     */
    @JvmStatic
    fun w(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext = if (element.key == key) EmptyCoroutineContext else element

    @JvmStatic
    fun z(info: EditorInfo, connection: InputConnection?, view: TextView) {
      if (connection != null && info.hintText == null) {
        var parent: ViewParent?
        var current: ViewParent?
        current = view.parent
        while (current.also { parent = it } is View) {
          current = parent!!.parent
        }
      }
    }
  }
}
