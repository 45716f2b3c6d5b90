/*
 * Exposes a media3 SingleSampleExtractor for one still-image type as a plain Extractor, so media3
 * can drive it through the usual sniff, init, read and seek calls. Each of those calls goes
 * straight to the codec with its arguments and result unchanged.
 */
package image.codec;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;

/**
 * Wraps one SingleSampleExtractor codec chosen by kind and forwards every call to it. Both branches of each switch
 * forward the same way, so kind only matters in the constructor.
 */
public final class ImageCodecWrapper implements Extractor {
    public final SingleSampleExtractor codec;
    public final int kind;

    public ImageCodecWrapper(int kind) {
        this.kind = kind;
        // Kind 1 selects the BMP codec; every other value, including 0, gets the PNG one.
        switch (kind) {
            case 1:
                this.codec = new SingleSampleExtractor(16973, 2, "image/bmp");
                break;
            default:
                this.codec = new SingleSampleExtractor(35152, 2, "image/png");
                break;
        }
    }

    @Override
    public final void release() {
        int kind = this.kind;
    }

    @Override
    public final void init(ExtractorOutput output) {
        switch (this.kind) {
            case 0:
                // media3 calls init with the output before any read, so the codec has its output
                // ready when samples are extracted.
                this.codec.init(output);
                return;
            default:
                this.codec.init(output);
                return;
        }
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekHolder) throws IOException {
        switch (this.kind) {
            case 0:
                // Returns the codec's Extractor result code unchanged, so media3 sees continue,
                // seek or end of input exactly as the codec reports it.
                return this.codec.read(input, seekHolder);
            default:
                return this.codec.read(input, seekHolder);
        }
    }

    @Override
    public final void seek(long position, long scale) {
        switch (this.kind) {
            case 0:
                this.codec.seek(position, scale);
                return;
            default:
                this.codec.seek(position, scale);
                return;
        }
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        switch (this.kind) {
            case 0:
                // True only when the codec recognises the input as its format, which is how media3
                // decides to use this extractor for a stream.
                return this.codec.sniff(input);
            default:
                return this.codec.sniff(input);
        }
    }

    private final void flush() {
    }

    private final void releaseResources() {
    }
}
