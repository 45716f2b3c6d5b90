/*
 * Writes values into a ConfigTree under one fixed key, in a mode set by the constructor. The
 * two-argument form sets mode 1 and keeps the format's value sink as source; there byte, short,
 * int and long writes become unsigned decimal text stored as string nodes. The three-argument form
 * sets mode 0 with a NodeSink; there strings become nodes tied to that sink and other writes go to
 * the superclass.
 */
package app.io.codec

import encoders.AppContextHolder
import nodes.StringNode
import sinks.NodeSink
import values.ValueSink

class NodeEncoder : AppContextHolder {

    constructor(
        owner: ConfigTree,
        key: String,
    ) : super() {
        this.owner = owner
        this.key = key
        this.mode = 1
        this.source = owner.format.valueSink
    }

    constructor(
        owner: ConfigTree,
        key: String,
        target: NodeSink,
    ) : super() {
        this.owner = owner
        this.key = key
        this.mode = 0
        this.source = target
    }

    @JvmField
    val mode: Int

    @JvmField
    val key: String

    @JvmField
    val owner: ConfigTree

    @JvmField
    val source: Any?

    fun writeText(text: String) {
        // Stores the text as a string node with no sink, unlike the mode 0 path in writeString.
        val node = StringNode(text, false, null)
        owner.putElement(key, node)
    }

    override fun getOutput(): ValueSink {
        when (mode) {
            0 -> return owner.format.valueSink
            else -> return source as ValueSink
        }
    }

    override fun writeString(value: String) {
        when (mode) {
            0 -> {
                // The cast holds because only the three-argument constructor sets mode 0, and it
                // stores a NodeSink as source.
                val node = StringNode(value, false, source as NodeSink)
                owner.putElement(key, node)
            }

            else -> super.writeString(value)
        }
    }

    override fun writeByte(value: Byte) {
        when (mode) {
            // Values are read as unsigned: byte -1 becomes "255", short -1 "65535", int -1
            // "4294967295" and long -1 "18446744073709551615".
            1 -> writeText(value.toUByte().toString())
            else -> super.writeByte(value)
        }
    }

    override fun writeShort(value: Short) {
        when (mode) {
            1 -> writeText(value.toUShort().toString())
            else -> super.writeShort(value)
        }
    }

    override fun writeUInt(value: Int) {
        when (mode) {
            1 -> writeText(value.toUInt().toString())
            else -> super.writeUInt(value)
        }
    }

    override fun writeLong(value: Long) {
        when (mode) {
            1 -> writeText(value.toULong().toString())
            else -> super.writeLong(value)
        }
    }

}
