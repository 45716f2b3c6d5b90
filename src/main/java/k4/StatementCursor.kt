package k4

/** A prepared SQL statement read row by row: [step] moves to the next row, false past the last. */
interface StatementCursor {
    fun step(): Boolean

    fun getLong(index: Int): Long
}
