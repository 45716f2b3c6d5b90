/*
 * Serializes an mp4 mdat box: a 16-byte header, then the bytes of each SampleRef in chunks, list
 * by list. Each sample is sliced out of its track's chunk buffer. That buffer is cached behind a
 * soft reference and re-read from the track's source channel when it is absent or reclaimed.
 * Written bytes are counted, and progress is logged per mebibyte. ignoreSamples does nothing.
 */
package media.mp4.boxes;

import media.mp4.core.Box;
import media.mp4.core.BoxContainer;
import media.mp4.io.ChannelReader;
import media.mp4.io.DataSource;
import media.mp4.track.SampleRef;
import media.mp4.track.TrackSamples;
import media.mp4.util.FourCcEncoder;
import media.mp4.util.IntConversions;
import media.mp4.util.ReadOptions;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MdatBox implements Box {
    /**
     * Lists of SampleRef; writeTo emits them list by list in iteration order.
     */
    public ArrayList chunks;
    public BoxContainer parent;
    public long size;

    @Override // media.mp4.core.Box
    public final void ignoreSamples(DataSource dataSource, ByteBuffer byteBuffer, long j, ReadOptions readOptions) {
    }

    @Override // media.mp4.core.Box
    public final long getBoxSize() {
        return this.size + 16;
    }

    @Override // media.mp4.core.Box
    public final BoxContainer getParent() {
        return this.parent;
    }

    @Override // media.mp4.core.Box
    public final String getType() {
        return "mdat";
    }

    @Override // media.mp4.core.Box
    public final void setParent(ChannelReader channelReader) {
        this.parent = channelReader;
    }

    @Override // media.mp4.core.Box
    public final void writeTo(WritableByteChannel writableByteChannel) throws IOException {
        long j;
        long j2;
        ByteBuffer byteBuffer2;
        // Header: a 32-bit size when it fits, otherwise size 1 followed by a 64-bit size
        ByteBuffer allocate = ByteBuffer.allocate(16);
        long boxSize = getBoxSize();
        long j3 = boxSize + 8;
        // The threshold compares boxSize + 8. Size 1000 gives boxSize 1016, written as a 32-bit
        // 1016, then mdat and eight zero bytes. boxSize 5000000016 writes 1, then mdat, then that
        // 64-bit size.
        if (j3 < 4294967296L) {
            allocate.putInt((int) boxSize);
        } else {
            allocate.putInt(1);
        }
        allocate.put(FourCcEncoder.encode(getType()));
        if (j3 < 4294967296L) {
            allocate.put(new byte[8]);
        } else {
            allocate.putLong(boxSize);
        }
        ((Buffer) allocate).rewind();
        writableByteChannel.write(allocate);
        WorkEnvironment.logger.info("About to write " + this.size);
        Iterator it = this.chunks.iterator();
        long j4 = 0;
        long j5 = 0;
        while (it.hasNext()) {
            Iterator it2 = ((List) it.next()).iterator();
            while (it2.hasNext()) {
                SampleRef sampleRef = (SampleRef) it2.next();
                // The lock on the SampleRef covers locating its chunk and filling the cache; the
                // channel write happens outside the lock.
                synchronized (sampleRef) {
                    int findChunk = sampleRef.track.findChunk(sampleRef.index);
                    TrackSamples trackSamples = sampleRef.track;
                    SoftReference softReference = trackSamples.cache[findChunk];
                    int i = trackSamples.sampleCounts[findChunk] - 1;
                    // sampleCounts[chunk] - 1 is the chunk's first sample index, so i2 is the
                    // sample's position inside the chunk. Example: first index 10 and sample 12
                    // give i2 = 2, and sampleSizes[chunk][2] serves as that sample's byte offset.
                    int i2 = sampleRef.index - i;
                    j2 = trackSamples.sampleSizes[IntConversions.toInt(findChunk)][i2];
                    ByteBuffer byteBuffer = softReference != null ? (ByteBuffer) softReference.get() : null;
                    if (byteBuffer == null) {
                        try {
                            TrackSamples trackSamples2 = sampleRef.track;
                            BoxContainer boxContainer = trackSamples2.source;
                            long j6 = trackSamples2.chunkOffsets[IntConversions.toInt(findChunk)];
                            long[] jArr = trackSamples.sampleSizes[IntConversions.toInt(findChunk)];
                            // Reads from the chunk's file offset to the end of its last sample. A
                            // last offset of 250 plus a last-sample size of 80 reads 330 bytes.
                            // The buffer is then cached softly, so memory pressure can drop it.
                            byteBuffer = ((ChannelReader) boxContainer).readRange(j6, jArr[jArr.length - 1] + sampleRef.track.sizeTable.sizeOf((i + jArr.length) - 1));
                            sampleRef.track.cache[findChunk] = new SoftReference(byteBuffer);
                        } catch (IOException e) {
                            StringWriter stringWriter = new StringWriter();
                            e.printStackTrace(new PrintWriter(stringWriter));
                            TrackSamples.logger.error(stringWriter.toString());
                            // A read failure is logged with its stack trace and rethrown unchecked
                            // as IndexOutOfBoundsException.
                            throw new IndexOutOfBoundsException(e.getMessage());
                        }
                    }
                    // Duplicating leaves the cached buffer's position untouched. The slice starts
                    // at the sample offset and is limited to the sample's size: offset 100 and
                    // size 150 cover chunk bytes 100 to 249.
                    ByteBuffer duplicate = byteBuffer.duplicate();
                    j = j4;
                    byteBuffer2 = (ByteBuffer) ((Buffer) ((ByteBuffer) ((Buffer) duplicate).position(IntConversions.toInt(j2))).slice()).limit(IntConversions.toInt(sampleRef.track.sizeTable.sizeOf(sampleRef.index)));
                }
                writableByteChannel.write(byteBuffer2);
                long sizeOf = sampleRef.track.sizeTable.sizeOf(sampleRef.index) + j5;
                // j5 carries the bytes written since the last logged mebibyte. Example: 1000000
                // plus a 100000-byte sample exceeds 1048576, so the count rises by one and 51424
                // carry over.
                if (sizeOf > 1048576) {
                    long j7 = sizeOf - 1048576;
                    j4 = j + 1;
                    WorkEnvironment.logger.info("Written " + j4 + "MB");
                    j5 = j7;
                } else {
                    j4 = j;
                    j5 = sizeOf;
                }
            }
        }
    }
}
