package app.animation;

import android.graphics.Matrix;

/**
 * Holds the matrix that ShadowEffect.applyTo reads, shared by every shadow.
 */
public final class FocusRunnable {
    public static final Matrix sharedMatrix = new Matrix();
}
