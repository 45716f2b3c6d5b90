/*
 * The class keeps one untyped data field and one int, and each constructor sets them up for a
 * different job. Those jobs are a growable long list, a growable byte buffer with little-endian
 * and UTF-8 reads, a var-int reader over an 8-byte scratch, a 1-based heap of TaskQueue entries
 * ordered by time, a bitmap compressor, a connection submitter, a future source and a codec
 * adapter factory. Most methods cast data to the type their job needs, so using one on an object
 * built for another job throws ClassCastException. The growth helpers replace data with a larger
 * copy, so an array reference taken before growing goes stale. The companion deletes an SQLite
 * database file by path.
 */
package app.loader

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import app.convert2.Converter
import app.database.DatabaseConnection
import com.google.common.util.concurrent.ListenableFuture
import concurrent.FutureSupplier
import connection.ConnectionManager
import encoding.Utf8
import extractor.InputReader
import formats.MediaFormat
import formats.MimeTypeUtils
import handles.ResourceHandle
import media.Logger
import media.ParsableBytes
import media.PlatformUtil
import options.RequestContext
import resource.Payload
import scheduling.TaskQueue
import shared.Helpers
import g6.BottomTabsController
import toast.ToastUtils
import transcode.ByteArrayBody
import validation.Validate
import writers.ConnectionWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/**
 * Holds a data object and an int; depending on the constructor it works as a growable
 * long or byte array, a byte reader, a task heap, a bitmap compressor or a codec adapter factory.
 */
class MultiBuffer : HistoryItemHolder, FutureSupplier, Converter {

    /**
     * Depending on the constructor this holds a LongArray, ByteArray, ParsableBytes, String array,
     * CompressFormat, Context, ResourceHandle or ConnectionManager, or it stays null.
     */
    var data: Any? = null
    /**
     * Its meaning depends on the job: element count for the arrays, quality in convert, decoder
     * mode in createAdapter, last used slot of the task heap, bytes consumed by readVarInt, and
     * the argument passed on in call.
     */
    var size: Int = 0

    constructor(value: Any?, size: Int) {
        this.data = value
        this.size = size
    }

    constructor(b: ResourceHandle, size: Int) {
        Validate.notNull(b)
        this.data = b
        this.size = size
    }

    constructor()

    /**
     * The selector i picks the layout and b is never read. 6 gives an 8-byte scratch, 9 gives JPEG
     * at quality 100, 12 gives a 32-slot long array, 16 gives a String table, and anything else
     * gives an empty 512-byte buffer.
     */
    constructor(i: Int, b: Byte) {
        when (i) {
            6 -> data = ParsableBytes(8)
            9 -> {
                val compressFormat = Bitmap.CompressFormat.JPEG
                data = compressFormat
                size = 100
            }
            12 -> data = LongArray(32)
            16 -> {
                var capacity = 2
                // Nine doublings starting from 2 give 1024 slots, so size becomes 1023.
                for (i in 1 until 10) {
                    capacity *= 2
                }
                size = capacity - 1
                data = arrayOfNulls<String>(capacity)
            }
            else -> {
                data = ByteArray(512)
                size = 0
            }
        }
    }

    constructor(capacity: Int, type: Int) {
        when (type) {
            // Only type 12 allocates, and it leaves size at 0. Any other type stores capacity in
            // size and leaves data null until something else sets it.
            12 -> data = LongArray(capacity)
            else -> size = capacity
        }
    }

    constructor(context: Context) {
        this.data = context
        this.size = 0
    }

    /**
     * After delegating, data is overwritten with the manager, which enqueue casts back.
     */
    constructor(p: ConnectionManager, i: Int) : this(i, 3) {
        this.data = p
    }

    override fun convert(payload: Payload, request: RequestContext): Payload {
        val baos = ByteArrayOutputStream()
        val bitmap = payload.get() as Bitmap
        // data must already hold a CompressFormat and size a quality; the (9, byte) constructor
        // gives JPEG at 100.
        bitmap.compress(this.data as Bitmap.CompressFormat, this.size, baos)
        // The payload is recycled only after compress has written its bytes to baos, so the
        // returned body no longer needs the bitmap.
        payload.recycle()
        return ByteArrayBody(baos.toByteArray())
    }

    fun add(value: Long) {
        val index = size
        val array = data as LongArray
        // The array grows only when it is full, and then by doubling. With size 32 on a 32-slot
        // array, the values are copied into 64 slots before the write.
        if (index == array.size) {
            data = array.copyOf(index * 2)
        }
        val longArray = data as LongArray
        val sz = size
        size = sz + 1
        longArray[sz] = value
    }

    fun addAll(values: LongArray) {
        val newSize = size + values.size
        val array = data as LongArray
        if (newSize > array.size) {
            // The array grows to double its length or to exactly the needed length, whichever is
            // larger. With 30 of 32 slots used, adding 10 values needs 40 slots and gets 64.
            val newLength = maxOf(array.size * 2, newSize)
            data = array.copyOf(newLength)
        }
        System.arraycopy(values, 0, data as LongArray, size, values.size)
        size = newSize
    }

    override fun call(): ListenableFuture<*> {
        val store = data as ThemeStore
        // size is passed unchanged to the store's getOrCreateFuture.
        return store.getOrCreateFuture(size)
    }

    fun getLong(index: Int): Long {
        // Bounds are checked against size rather than the array length, so spare capacity past
        // size cannot be read.
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException(Helpers.buildMessage(index, "Invalid index ", ", size is ").append(size).toString())
        }
        return (data as LongArray)[index]
    }

    fun readInt(index: Int): Int {
        val buf = data as ByteArray
        // The bytes are read little-endian, with the byte at index lowest. The top byte is left
        // unmasked, so its sign fills bit 31: bytes 01 00 00 80 give 0x80000001, a negative Int.
        return (buf[index + 3].toInt() shl 24) or
               ((buf[index + 2].toInt() and 0xFF) shl 16) or
               ((buf[index + 1].toInt() and 0xFF) shl 8) or
               (buf[index].toInt() and 0xFF)
    }

    fun readLong(index: Int): Long {
        val buf = data as ByteArray
        // The same little-endian layout spans eight bytes, and only the last byte keeps its sign,
        // which lands in bits 56 to 63.
        return (buf[index].toLong() and 255L) or
               ((buf[index + 1].toLong() and 255L) shl 8) or
               ((buf[index + 2].toLong() and 255L) shl 16) or
               ((buf[index + 3].toLong() and 255L) shl 24) or
               ((buf[index + 4].toLong() and 255L) shl 32) or
               ((buf[index + 5].toLong() and 255L) shl 40) or
               ((buf[index + 6].toLong() and 255L) shl 48) or
               (buf[index + 7].toLong() shl 56)
    }

    fun readUtf8(start: Int, byteCount: Int): String {
        val buffer = data as ByteArray
        val bufferLength = buffer.size
        // OR-ing start, byteCount and the bytes left after the range gives a negative number when
        // any of the three is negative. For example, length 10, start 8 and count 4 leave -2, so
        // the call throws.
        if ((start or byteCount or (bufferLength - start - byteCount)) < 0) {
            throw ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", bufferLength, start, byteCount))
        }
        var index = start
        val limit = start + byteCount
        // One char per input byte is always enough, since 1- to 3-byte sequences yield one char
        // and 4-byte sequences yield two.
        val temp = CharArray(byteCount)
        var c1 = 0
        // Leading ASCII run
        while (index < limit) {
            val b0 = buffer[index].toInt()
            if (b0 < 0) {
                break
            }
            index += 1
            temp[c1] = b0.toChar()
            c1 += 1
        }
        // The signed lead byte picks the sequence length. Non-negative is ASCII, below -32 (0x80
        // to 0xDF) leads 2 bytes, below -16 (0xE0 to 0xEF) leads 3, and the rest lead 4.
        while (index < limit) {
            var next = index + 1
            val p0 = buffer[index].toInt()
            // A run of ASCII bytes is copied here without going back through the outer loop.
            if (p0 >= 0) {
                temp[c1] = p0.toChar()
                c1 += 1
                while (next < limit) {
                    val p1 = buffer[next].toInt()
                    if (p1 < 0) {
                        break
                    }
                    next += 1
                    temp[c1] = p1.toChar()
                    c1 += 1
                }
                index = next
            } else if (p0 < -32) {
                if (next >= limit) {
                    throw IllegalArgumentException("Invalid UTF-8")
                }
                index += 2
                val p1 = buffer[next].toInt()
                // Leads below 0xC2 are either continuation bytes or would encode a value that fits
                // in one byte, so they are rejected.
                if (p0 < -62) {
                    throw IllegalArgumentException("Invalid UTF-8: Illegal leading byte in 2 bytes utf")
                }
                if (Utf8.isNotTrailingByte(p1.toByte())) {
                    throw IllegalArgumentException("Invalid UTF-8: Illegal trailing byte in 2 bytes utf")
                }
                temp[c1] = ((p1 and 0x3f) or ((p0 and 0x1f) shl 6)).toChar()
                c1 += 1
            } else if (p0 < -16) {
                // Two more bytes must follow, so next may be at most limit - 2.
                if (next >= limit - 1) {
                    throw IllegalArgumentException("Invalid UTF-8")
                }
                val p1 = buffer[next].toInt()
                val p2 = buffer[index + 2].toInt()
                index += 3
                // An 0xE0 lead with a second byte below 0xA0 is an overlong form, and an 0xED lead
                // with a second byte of 0xA0 or more encodes a surrogate. Both are rejected, as
                // are bad trailing bytes.
                if (Utf8.isNotTrailingByte(p1.toByte()) || (p0 == -32 && p1 < -96) || (p0 == -19 && p1 >= -96) || Utf8.isNotTrailingByte(p2.toByte())) {
                    throw IllegalArgumentException("Invalid UTF-8")
                }
                temp[c1] = (((p1 and 0x3f) shl 6) or ((p0 and 0xf) shl 12) or (p2 and 0x3f)).toChar()
                c1 += 1
            } else {
                if (next >= limit - 2) {
                    throw IllegalArgumentException("Invalid UTF-8")
                }
                val p1 = buffer[next].toInt()
                val p2 = buffer[index + 2].toInt()
                val p3 = buffer[index + 3].toInt()
                index += 4
                // The shifted sum is zero only for a valid lead and second-byte pair: lead 0xF0
                // needs 0x90 to 0xBF, and lead 0xF4 needs 0x80 to 0x8F. For 0xF4 0x90 the sum is
                // 0x40000000, which shifts to 1 and throws.
                if (Utf8.isNotTrailingByte(p1.toByte()) || ((p1 + 112 + (p0 shl 28)) shr 30) != 0 || Utf8.isNotTrailingByte(p2.toByte()) || Utf8.isNotTrailingByte(p3.toByte())) {
                    throw IllegalArgumentException("Invalid UTF-8")
                }
                val codePoint = ((p1 and 0x3f) shl 12) or ((p0 and 7) shl 18) or ((p2 and 0x3f) shl 6) or (p3 and 0x3f)
                // The code point is split into a UTF-16 surrogate pair. For U+1F600 the high unit
                // is 0x7D + 0xD7C0 = 0xD83D and the low unit is 0x200 + 0xDC00 = 0xDE00.
                temp[c1] = ((codePoint ushr 10) + 55232).toChar()
                temp[c1 + 1] = ((codePoint and 1023) + 56320).toChar()
                c1 += 2
            }
        }
        return String(temp, 0, c1)
    }

    /**
     * The heap is 1-based, so the parent of slot i is i shr 1, and k == 0 means slot 1, the root,
     * was reached. Each parent with a later time moves down and gets its index updated, then task
     * fills the free slot. Example: task time 10 at slot 5, parent time 20 at slot 2 and root time
     * 5 leave the task at slot 2.
     */
    fun siftUp(start: Int, task: TaskQueue) {
        var index = start
        val heap = data as Array<TaskQueue?>
        while (true) {
            val k = index shr 1
            if (k == 0) break
            val taskAtK = heap[k]!!
            // Times are compared by their difference, and equal times leave the parent where it
            // is.
            if (0L <= task.time - taskAtK.time) break
            taskAtK.index = index
            heap[index] = taskAtK
            index = k
        }
        heap[index] = task
        task.index = index
    }

    fun enqueue(connection: DatabaseConnection, index: Int, count: Int) {
        val manager = data as ConnectionManager
        // Each call wraps the connection in a new ConnectionWriter and passes index and count
        // through unchanged.
        val writerOrNull = ConnectionWriter(connection)
        manager.submit(writerOrNull, index, count)
    }

    fun writeByte(value: Byte) {
        val minCap = size + 1
        // ensureCapacity may swap data for a larger copy, so the array is read from data only
        // after it returns.
        ensureCapacity(minCap)
        val array = data as ByteArray
        array[size] = value
        size++
    }

    fun writeBytes(count: Int, bytes: ByteArray) {
        val minCap = size + count
        ensureCapacity(minCap)
        System.arraycopy(bytes, 0, data as ByteArray, size, count)
        size += count
    }

    /**
     * The highest set bit of the first byte marks the length, and the number of zero bits above it
     * is how many bytes follow. That bit is cleared and the following bytes are appended
     * big-endian. Example: 0x40 0x05 has one zero bit, so one more byte is read, the value is 5,
     * and size grows by 2.
     */
    fun readVarInt(input: InputReader): Long {
        val holder = data as ParsableBytes
        input.readFully(holder.bytes, 0, 1, false)
        val varIntPadding = holder.bytes[0].toInt() and 255
        // A zero first byte has no marker bit, so Long.MIN_VALUE is returned and size is left
        // unchanged.
        if (varIntPadding == 0) {
            return Long.MIN_VALUE
        }
        var length = 128
        var leadingZeros = 0
        while ((varIntPadding and length) == 0) {
            length = length shr 1
            leadingZeros++
        }
        // At most seven extra bytes follow the first, which fits the 8-byte ParsableBytes from the
        // (6, byte) constructor.
        input.readFully(holder.bytes, 1, leadingZeros, false)
        var varInt = (varIntPadding and length.inv()).toLong()
        var i = 0
        while (i < leadingZeros) {
            varInt = (varInt shl 8) + (holder.bytes[i + 1].toLong() and 255L)
            i++
        }
        size += leadingZeros + 1
        return varInt
    }

    /**
     * The last task fills the removed task's slot and then moves down if its time is later, or up
     * through siftUp if it is earlier. An index of -1 marks a task that is not in the heap.
     */
    fun removeFromHeap(task: TaskQueue) {
        var index = task.index
        if (index == -1) {
            throw IllegalArgumentException("Failed requirement.")
        }
        val heap = data as Array<TaskQueue?>
        val s = size
        val last = heap[s]!!
        task.index = -1
        heap[s] = null
        size = s - 1
        // When the removed task was the last slot, there is no hole left to refill.
        if (task === last) return
        val diff = last.time - task.time
        if (diff == 0L) {
            heap[index] = last
            last.index = index
            return
        }
        if (diff > 0L) {
            while (true) {
                val shl = index shl 1
                var child: TaskQueue
                if (shl + 1 <= size) {
                    val l = heap[shl]!!
                    val r = heap[shl + 1]!!
                    // Of two children the one with the earlier time is taken, and on a tie the
                    // right one wins.
                    child = if (0L >= r.time - l.time) r else l
                } else {
                    if (shl > size) break
                    child = heap[shl]!!
                }
                // Sifting stops once the earlier child is not earlier than last, so last ends
                // above both its children.
                if (0L <= child.time - last.time) break
                val childIndex = child.index
                child.index = index
                heap[index] = child
                index = childIndex
            }
            heap[index] = last
            last.index = index
            return
        }
        siftUp(index, last)
    }

    @Throws(IOException::class)
    override fun createAdapter(store: ThemeStore): CodecAdapter {
        val sdkVersion = Build.VERSION.SDK_INT
        val decoderMode = size

        // size is the decoder mode. 1 forces the asynchronous adapter, and 0 picks it on API 31
        // and above or when the Context in data reports the checked system feature. Any other
        // value, or mode 0 with null data below API 31, uses the synchronous one.
        val shouldUseAsync = decoderMode == 1 || (decoderMode == 0 && (sdkVersion >= 31 || (data as Context? != null && (data as Context).packageManager.hasSystemFeature("com.amazon.hardware.tv_screen"))))

        return if (!shouldUseAsync) {
            ToastUtils(1).createAdapter(store)
        } else {
            val trackType = MimeTypeUtils.trackTypeOf((store.format as MediaFormat).mimeType)
            Logger.info("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type ".plus(PlatformUtil.trackTypeName(trackType)))
            // Two CodecThreadFactory instances for the same track type, told apart by 0 and 1, go
            // to the asynchronous path.
            BottomTabsController(CodecThreadFactory(trackType, 0), CodecThreadFactory(trackType, 1)).createAdapter(store)
        }
    }

    fun ensureCapacity(minCapacity: Int) {
        // A size + count that wrapped past Int.MAX_VALUE arrives here negative and is refused
        // before any copy.
        if (minCapacity < 0) {
            throw IllegalArgumentException("Capacity may not be negative (likely a previous int overflow)")
        }
        val array = data as ByteArray
        if (array.size < minCapacity) {
            // The buffer grows by half, or to minCapacity if that is larger. So 512 becomes 768,
            // while a 512-byte buffer asked for 1000 goes straight to 1000.
            var newCapacity = array.size + (array.size shr 1)
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity
            }
            data = array.copyOf(newCapacity)
        }
    }

    companion object {
        @JvmStatic
        fun deleteDatabaseFile(path: String) {
            // An in-memory database has no file, so nothing is deleted; the name check ignores
            // case.
            if (path.equals(":memory:", ignoreCase = true)) return
            var start = 0
            var end = path.length - 1
            var startingWs = false
            // Characters at or below a space are trimmed from both ends, first by advancing start
            // and then by pulling end back. For "  a " this ends with start 2 and end 2.
            while (start <= end) {
                val char = path[if (!startingWs) start else end]
                val isWhitespace = char <= ' '
                if (startingWs) {
                    if (isWhitespace) end--
                    else break
                } else if (isWhitespace) {
                    start++
                } else {
                    startingWs = true
                }
            }
            val trimmedPath = path.subSequence(start, end + 1).toString()
            // A path that is empty or only whitespace is left alone.
            if (trimmedPath.isEmpty()) return
            Log.w("SupportSQLite", "deleting the database file: ".plus(path))
            try {
                // SQLiteDatabase.deleteDatabase also removes the journal and related files, and a
                // failure is only logged, never thrown.
                SQLiteDatabase.deleteDatabase(File(path))
            } catch (e: Exception) {
                Log.w("SupportSQLite", "delete failed: ", e)
            }
        }
    }
}
