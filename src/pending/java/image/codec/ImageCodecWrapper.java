package image.codec;

import k1.s_2;

import l2.b0_2;
import l2.n_2;
import l2.o_2;
import l2.p_2;

/**
 * Wraps one b0_2 codec chosen by kind and forwards every call to it. Both branches of each switch
 * forward the same way, so kind only matters in the constructor.
 */
public final class ImageCodecWrapper implements n_2 {
    public final b0_2 codec;
    public final int kind;

    public ImageCodecWrapper(int kind) {
        this.kind = kind;
        // Kind 1 builds the "image/bmp" codec. Every other value, including 0, builds the
        // "image/png" codec.
        switch (kind) {
            case 1:
                this.codec = new b0_2(16973, 2, "image/bmp");
                break;
            default:
                this.codec = new b0_2(35152, 2, "image/png");
                break;
        }
    }

    @Override
    public final void a() {
        int kind = this.kind;
    }

    @Override
    public final void c(p_2 output) {
        switch (this.kind) {
            case 0:
                this.codec.c(output);
                return;
            default:
                this.codec.c(output);
                return;
        }
    }

    @Override
    public final int d(o_2 input, s_2 seekHolder) {
        switch (this.kind) {
            case 0:
                return this.codec.d(input, seekHolder);
            default:
                return this.codec.d(input, seekHolder);
        }
    }

    @Override
    public final void e(long position, long scale) {
        switch (this.kind) {
            case 0:
                this.codec.e(position, scale);
                return;
            default:
                this.codec.e(position, scale);
                return;
        }
    }

    @Override
    public final boolean f(o_2 input) {
        switch (this.kind) {
            case 0:
                return this.codec.f(input);
            default:
                return this.codec.f(input);
        }
    }

    private final void flush() {
    }

    private final void releaseResources() {
    }
}
