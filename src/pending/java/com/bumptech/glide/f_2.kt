package com.bumptech.glide

import app.ui.dispatch.r0_2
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
import bk.d0_2
import c4.s_2
import c4.u_2
import com.aio.video_downloader.R
import com.google.protobuf.InvalidProtocolBufferException
import e.a_2
import eh.h0_2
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
import kotlin.coroutines.coroutineContext
import nh.k0_2
import o.p_2
import sk.b0_2
import collect.n1_2

abstract class f_2 {

  @Throws(InvalidProtocolBufferException::class)
  abstract fun e(offset: Int, bytes: ByteArray, length: Int): String

  abstract fun f(sequence: String, bytes: ByteArray, offset: Int, length: Int): Int

  abstract fun g(sequence: String, buffer: ByteBuffer)

  abstract fun s(index: Int, bytes: ByteArray, limit: Int): Boolean

  open fun u(buffer: ByteBuffer, index: Int, limit: Int): Boolean {
    return t(buffer, index, limit)
  }

  open fun x(sequence: CharSequence?) {}

  open fun y(item: p_2?) {}

  companion object {
    @Volatile
    @JvmField
    var a: j7.d_2? = null

    @Volatile
    @JvmField
    var b: j7.c_2? = null

    @JvmField
    var c_4: Long = 0L

    @JvmField
    var d: Method? = null

    @JvmField
    var e: Method? = null

    @JvmField
    var f: Method? = null

    @JvmStatic
    fun A(db: s_2, readOnly: Boolean, transactional: Boolean, block: xg.b_2): Any? {
      db.a()
      // Using the database from a different coroutine context while a suspending transaction is
      // active throws instead of running outside that transaction.
      if (db.j() && !db.k() && db.h.get() != null) {
        throw IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.")
      }
      return e_2.v(h4.c_2(db, null, block, readOnly, transactional))
    }

    @JvmStatic
    suspend fun B(db: s_2, readOnly: Boolean, block: ce.a_2): Any? {
      if (db.j() && db.m() && db.k()) {
        return db.p(readOnly, h4.f_2(db, null, block, readOnly))
      }
      val context = k(db)
      return d0_2.L(context, h4.d_2(db, null, block, readOnly))
    }

    @JvmStatic
    fun C(element: mg.h_2, context: mg.j_2): mg.j_2 = when {
      // An empty context folds to the element alone, with no wrapper.
      context === mg.k_2.a -> element
      else -> context.fold(element, r0_2(12)) as mg.j_2
    }

    @JvmStatic
    fun D(builder: b0_2, key: String, value: String) {
      builder.b(key, sk.o_2.b(value))
    }

    @JvmStatic
    fun E(source: kk.i, charset: Charset): String {
      when (charset) {
        vj.a_2.a -> {
          return kk.j_2.g(source)
        }
        else -> {
          return na.e_2.r(charset.newDecoder(), source)
        }
      }
    }

    @JvmStatic
    fun F(value: Double): Int {
      if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
      }
      // Math.round(Double) returns a Long, and toInt() on a value past the Int range would wrap,
      // so out-of-range values are clamped first: 3.0E9 gives Int.MAX_VALUE, not a negative
      // number.
      if (value > 2.147483647E9) {
        return Int.MAX_VALUE
      }
      if (value < -2.147483648E9) {
        return Int.MIN_VALUE
      }
      return Math.round(value).toInt()
    }

    @JvmStatic
    fun G(value: Float): Int {
      if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
      }
      // Math.round(Float) already returns an Int and saturates at the Int bounds, so only NaN
      // needs a check.
      return Math.round(value)
    }

    @JvmStatic
    fun H(value: Double): Long {
      if (value.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
      }
      // Math.round(Double) saturates at the Long bounds, so only NaN needs a check.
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
      onMessageView: xg.b_2?,
      onTitleView: xg.b_2?,
      onDialog: xg.b_2?,
      onPositiveButton: xg.b_2?,
      onNegativeButton: xg.b_2?,
      onPositiveContainer: al.a_2?,
      onNegativeContainer: al.a_2?
    ): DialogBuilder? {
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
      onMessageView: xg.b_2?,
      onTitleView: xg.b_2?,
      onDialog: a6.l_2?,
      onPositiveButton: xg.b_2?,
      onNegativeButton: xg.b_2?,
      defaultsMask: Int
    ): DialogBuilder? {
      // Bit 2 forces cancelable, bit 4 hides the title, and bits 8, 0x10 and 0x20 replace the
      // title, message and positive text with resource strings. A null value whose bit is clear
      // throws at the !! below.
      val cancelable = if ((defaultsMask and 2) != 0) true else isCancelable
      val showTitle = (defaultsMask and 4) == 0
      val title = if ((defaultsMask and 8) != 0) StringUtils.getString(R.string.title_title_goes_here) else titleText
      val message: CharSequence? = if ((defaultsMask and 0x10) != 0) {
        h0_2.n0().getString(R.string.title_message_goes_here)
      } else {
        messageTxt
      }
      val positive = if ((defaultsMask and 0x20) != 0) {
        h0_2.n0().getString(R.string.title_okay)
      } else {
        positiveButtonText
      }
      // The negative text is always the cancel string here. There is no parameter for it, and the
      // button shows only when bit 0x80 is set.
      val negative = h0_2.n0().getString(R.string.title_cancel)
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

    @JvmStatic
    fun K(sequence: String, charset: Charset): ByteArray {
      val utf8 = vj.a_2.a
      if (charset == utf8) {
        val length = sequence.length
        tj.f_2.e(0, length, sequence.length)
        val encoder = utf8.newEncoder()
        // REPORT makes unmappable or malformed input, such as an unpaired surrogate, throw instead
        // of being replaced.
        val action = CodingErrorAction.REPORT
        val buffer = encoder.onMalformedInput(action).onUnmappableCharacter(action)
          .encode(CharBuffer.wrap(sequence, 0, length))
        // The encoder's backing array can be larger than its output. It is returned directly only
        // when the output fills it exactly from index 0; otherwise the remaining bytes are copied
        // into an array of exact size.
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
      return la.a_2.s(charset.newEncoder(), sequence, 0, sequence.length)
    }

    @JvmStatic
    fun L(str: String): UInt? {
      d_2.d(10)
      val length = str.length
      if (length == 0) return null
      var start = 0
      // A first character below '0' can only be a sign. A lone sign, or any sign but '+', gives
      // null, so "-0" is rejected.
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
        val digit = Character.digit(str[start].code, radix)
        if (digit < 0) return null
        // The first time the value passes the loose bound, the bound is narrowed once to the exact
        // UInt.MAX_VALUE / 10. Passing it again, or passing the narrowed bound, means the multiply
        // would overflow, so the result is null.
        if (Integer.compareUnsigned(result, limitBeforeMultiply) > 0) {
          if (limitBeforeMultiply != 119304647) return null
          limitBeforeMultiply = Integer.divideUnsigned(-1, radix)
          if (Integer.compareUnsigned(result, limitBeforeMultiply) > 0) return null
        }
        result *= radix
        val prev = result
        result += digit
        // Catches the addition wrapping past UInt.MAX_VALUE. For "4294967296", 429496729 * 10 =
        // 4294967290, and adding 6 wraps to 0, which is below prev, so the result is null.
        if (Integer.compareUnsigned(result, prev) < 0) return null
        ++start
      }
      return result.toUInt()
    }

    @JvmStatic
    fun M(str: String): ULong? {
      d_2.d(10)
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
        // Same one-time narrowing of the bound as the UInt parser, applied to ULong.MAX_VALUE /
        // 10.
        if (java.lang.Long.compareUnsigned(result, limitBeforeMultiply) > 0) {
          if (limitBeforeMultiply != 512409557603043100L) return null
          limitBeforeMultiply = java.lang.Long.divideUnsigned(-1L, radix)
          if (java.lang.Long.compareUnsigned(result, limitBeforeMultiply) > 0) return null
        }
        result *= radix
        val prev = result
        result += (digit.toLong() and 0xffffffffL)
        // Unsigned wrap check. "18446744073709551616" returns null, and "18446744073709551615"
        // parses to ULong.MAX_VALUE.
        if (java.lang.Long.compareUnsigned(result, prev) < 0) return null
        ++start
      }
      return result.toULong()
    }

    @JvmStatic
    fun N(input: String): String {
      // Strings of up to 127 chars are returned as they are. Longer ones keep only their first 127
      // chars.
      return if (input.length <= 127) {
        input
      } else {
        input.substring(0, 127)
      }
    }

    @JvmStatic
    fun a(representation: v1.m_2, streamUrl: String, rangeUri: v1.j_2, flags: Int): p1.k_2 {
      val uri = n1.a_2.A(streamUrl, rangeUri.c)
      val position = rangeUri.a
      val length = rangeUri.b
      var string = representation.c()
      if (string == null) {
        // When the representation gives no cache key, the first entry of representation.b is used,
        // resolved against rangeUri.c, so b must not be empty in that case.
        string = n1.a_2.A((representation.b[0] as v1.b_2).a, rangeUri.c).toString()
      }
      n1.a_2.l(uri, "The uri must be set.")
      return p1.k_2(
        uri,
        1,
        null,
        n1_2.g,
        position,
        length,
        string,
        flags
      )
    }

    @JvmStatic
    fun b(target: Collection<Any?>?, collection: Collection<Any?>): Collection<Any?>? {
      if (collection.isEmpty()) {
        return target
      }
      if (target == null) {
        return collection
      }
      // A LinkedHashSet target is changed in place and returned. Any other non-null target is
      // copied into a new LinkedHashSet, which keeps order and drops duplicates. A null target
      // returns the given collection itself, and an empty collection returns the target unchanged,
      // even when it is null.
      if (target is LinkedHashSet<*>) {
        (target as LinkedHashSet<Any?>).addAll(collection)
        return target
      }
      val merged = LinkedHashSet<Any?>(target)
      merged.addAll(collection)
      return merged
    }

    @JvmStatic
    @Throws(IOException::class)
    suspend fun c(channel: io.ktor.utils.io.t_2, stream: OutputStream, limit: Long): Long {
      require(limit >= 0L) { "Limit shouldn't be negative: $limit" }
      var copied = 0L
      while (!channel.e()) {
        // When nothing is buffered, at least one byte is requested first. copied grows by the
        // whole buffered size before that size is written out.
        if (channel.c().R()) channel.b(1)
        copied += channel.c().c
        // Write out everything currently buffered, segment by segment
        val buffer = channel.c()
        var remaining = buffer.c
        kk.j_2.b(buffer.c, remaining)
        while (remaining > 0L) {
          require(!buffer.R()) { "Buffer is empty" }
          val segment = buffer.a!!
          val pos = segment.b
          val count = Math.min(remaining, (segment.c - pos).toLong()).toInt()
          stream.write(segment.a, pos, count)
          remaining -= count.toLong()
          // The buffer is advanced only past bytes already written, one segment at a time, so each
          // segment is consumed before the next is read.
          if (count != 0) {
            check(count >= 0) { "Returned negative read bytes count" }
            check(count <= segment.a()) { "Returned too many bytes" }
            buffer.skip(count.toLong())
          }
        }
      }
      return copied
    }

    @JvmStatic
    fun d(debugName: String, list: List<bj.o_2>): bj.o_2 {
      val scopes = rj.f_2<bj.o_2>()
      for (scope in list) {
        if (scope !== bj.n_2.b) {
          if (scope is bj.a_2) {
            scopes.addAll(scope.c)
            continue
          }
          scopes.add(scope)
        }
      }
      // A single remaining scope is returned unwrapped, and none gives bj.n_2.b. Composite bj.a_2
      // scopes are flattened one level, so they are never nested directly.
      return when (scopes.a) {
        0 -> bj.n_2.b
        1 -> scopes[0]
        else -> bj.a_2(debugName, scopes.toTypedArray())
      }
    }

    @JvmStatic
    fun h(sequence: String, bytes: ByteArray, offset: Int, length: Int): Int {
      val encoded = sequence.toByteArray(StandardCharsets.UTF_8)
      if (encoded.size - offset > length) {
        throw ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string")
      }
      System.arraycopy(encoded, 0, bytes, offset, encoded.size)
      // The return value is the index just after the last byte written into bytes.
      return offset + encoded.size
    }

    @JvmStatic
    fun i(element: mg.h_2, initial: Any?, operation: xg.c_2): Any? {
      return operation.invoke(initial, element)
    }

    @JvmStatic
    fun j(element: mg.h_2, key: mg.i): mg.h_2? = if (element.getKey() == key) element else null

    @JvmStatic
    suspend fun k(db: s_2): mg.j_2 {
      if (db.j()) {
        if (coroutineContext[u_2.a] != null) {
          throw ClassCastException()
        }
        return db.a.b
      }
      return db.a.b
    }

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
      onMessageView: xg.b_2?,
      onTitleView: xg.b_2?,
      onDialog: xg.b_2?,
      onPositiveButton: xg.b_2?,
      onNegativeButton: xg.b_2?,
      onPositiveContainer: xg.b_2?,
      onNegativeContainer: xg.b_2?
    ): DialogBuilder? {
      val hook = WeakReference(activityHook).get()
      if (hook != null) {
        // The hook must be a BaseActivity, otherwise the cast throws. If there is no hook or no
        // current activity, no dialog is built and the result is null.
        val activity = (hook as BaseActivity).getCurrentActivity()
        if (activity != null) {
          val dialog = DialogBuilder(activity)
          dialog.setView(R.layout.dialog_basic_message_1)
          dialog.setCancelable(isCancelable)
          val txt_dialog_title = dialog.getView()
            .findViewById<TextView>(R.id.txt_dialog_title)
          val txt_dialog_message = dialog.getView()
            .findViewById<TextView>(R.id.txt_dialog_message)
          val button_dialog_negative = dialog.getView()
            .findViewById<TextView>(R.id.button_dialog_negative)
          val button_dialog_negative_container = dialog.getView()
            .findViewById<RelativeLayout>(R.id.button_dialog_negative_container)
          val button_dialog_positive = dialog.getView()
            .findViewById<TextView>(R.id.btn_dialog_positive)
          val button_dialog_positive_container = dialog.getView()
            .findViewById<RelativeLayout>(R.id.btn_dialog_positive_container)
          txt_dialog_title.text = titleText

          txt_dialog_message.setText(messageTxt)
          button_dialog_positive.setText(positiveButtonText)
          button_dialog_negative.setText(negativeButtonText)
          onMessageView?.invoke(txt_dialog_message)
          onTitleView?.invoke(txt_dialog_title)
          onDialog?.invoke(dialog)
          // The view callbacks run after the texts are set, so they can override them. The
          // visibility and click listeners assigned below run later still and replace anything the
          // callbacks set on those views.
          onPositiveButton?.invoke(button_dialog_positive)
          onPositiveContainer?.invoke(button_dialog_positive_container)
          onNegativeButton?.invoke(button_dialog_negative)
          onNegativeContainer?.invoke(button_dialog_negative_container)
          button_dialog_negative.visibility = if (showNegativeButton) 0 else 8
          button_dialog_negative_container.visibility = if (showNegativeButton) 0 else 8
          // The title is also hidden when its text equals the placeholder string, so passing the
          // default title through J or m hides it even when showTitle is true.
          txt_dialog_title.visibility = if (!showTitle) 8 else if (txt_dialog_title.text.toString() == StringUtils.getString(
              R.string.title_title_goes_here
            )
          ) 8 else 0
          // These listeners replace any click listener that onPositiveContainer or
          // onNegativeContainer installed.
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
      onMessageView: xg.b_2?,
      onTitleView: xg.b_2?,
      onDialog: a7.c_2?,
      onPositiveButton: xg.b_2?,
      onNegativeButton: xg.b_2?,
      defaultsMask: Int
    ): DialogBuilder? {
      val cancelable = if ((defaultsMask and 2) != 0) true else isCancelable
      val showTitle = (defaultsMask and 4) == 0
      val title: CharSequence? = if ((defaultsMask and 8) != 0) {
        StringUtils.getString(R.string.title_title_goes_here)
      } else {
        titleText
      }
      val message: CharSequence? = if ((defaultsMask and 0x10) != 0) {
        StringUtils.getString(R.string.title_message_goes_here)
      } else {
        messageTxt
      }
      val positive = if ((defaultsMask and 0x20) != 0) {
        h0_2.n0().getString(R.string.title_okay)
      } else {
        positiveButtonText
      }
      val negative = if ((defaultsMask and 0x40) != 0) {
        h0_2.n0().getString(R.string.title_cancel)
      } else {
        negativeButtonText
      }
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

    @JvmStatic
    fun n(bundle: Bundle, key: String): Any? {
      // On API 34 and later the typed lookup is used. Older releases read the value untyped and
      // return it only when it is an instance of a_2, so a value of another type gives null.
      if (Build.VERSION.SDK_INT >= 34) {
        return c.i.e(bundle, key)
      }
      val type = a_2::class.java
      val parcelable: Parcelable? = bundle.getParcelable(key)
      if (type.isInstance(parcelable)) {
        return parcelable
      }
      return null
    }

    @JvmStatic
    fun o(value: hj.l_2, p: eh.v_2): Any? {
      return value.invoke()
    }

    @JvmStatic
    fun p(methodName: String, exception: Exception) {
      // Exceptions thrown by the reflected method are rethrown, either as they are or wrapped in a
      // RuntimeException. Failures of the reflection itself are only logged.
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

    @JvmStatic
    fun q(): Boolean {
      if (Build.VERSION.SDK_INT >= 29) {
        return p4.a_2.c()
      } else {
        return try {
          // The field and method are cached only after both lookups succeed, so a failed lookup is
          // tried again on every call. The result is false when the call fails, unless p rethrows.
          if (d == null) {
            c_4 = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
            d = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
          }
          d!!.invoke(null, c_4) as Boolean
        } catch (exception: Exception) {
          p("isTagEnabled", exception)
          false
        }
      }
    }

    @JvmStatic
    fun r(property: k0_2): Boolean = property.getGetter() == null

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
      return true
    }

    @JvmStatic
    fun v(entries: ArrayList<Any?>): rj.f_2<Any?> {
      val result = rj.f_2<Any?>()
      for (entry in entries) {
        // Null entries and bj.n_2.b are dropped. An entry that is not a bj.o_2 throws at this
        // cast.
        val scope = entry as bj.o_2?
        if (scope != null && scope !== bj.n_2.b) {
          result.add(entry)
        }
      }
      return result
    }

    @JvmStatic
    fun w(element: mg.h_2, key: mg.i): mg.j_2 = if (element.getKey() == key) mg.k_2.a else element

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
