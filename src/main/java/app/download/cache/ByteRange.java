/*
 * Plain mutable holder of three long positions: start, end, current.
 */
package app.download.cache;

public final class ByteRange {
    public long start;
    public long end;
    public long current;
}
