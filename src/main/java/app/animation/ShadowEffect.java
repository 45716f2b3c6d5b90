/*
 * Applies and transforms a drop shadow described by a radius, an x/y offset and an ARGB color.
 * applyTo installs the shadow on a paint, or clears it once the combined alpha reaches zero.
 * scaleAlpha folds an extra opacity into the stored color. transform maps the offset and radius
 * through a matrix, reusing one lazily allocated two-element array for the vector mapping.
 */
package app.animation;

import android.graphics.Color;
import android.graphics.Matrix;

import com.airbnb.lottie.animation.LPaint;

public final class ShadowEffect {

    public float radius;
    public float offsetX;
    public float offsetY;
    public int color;
    public float[] vector;

    /**
     * Copies radius, offsets and color from other. The vector scratch array is left null, so the
     * copy allocates its own on its first transform.
     */
    public ShadowEffect(ShadowEffect other) {
        this.radius = 0.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.color = 0;
        this.radius = other.radius;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.color = other.color;
        this.vector = null;
    }

    /**
     * Multiplies the color's own alpha by the clamped i. For example, alpha 128 with i 255 gives
     * 128, and i 300 is clamped to 255 first.
     */
    public final void applyTo(int i, LPaint canvas) {
        int alpha = Color.alpha(this.color);
        int clampedAlpha = ShapeUtils.clampAlpha(i);
        Matrix matrix = FocusRunnable.sharedMatrix;
        int shadowAlpha = (int) (alpha / 255.0f * clampedAlpha / 255.0f * 255.0f);
        if (shadowAlpha > 0) {
            // A zero radius is raised to the smallest positive float, because setShadowLayer with
            // radius 0 removes the shadow layer.
            canvas.setShadowLayer(Math.max(this.radius, Float.MIN_VALUE), this.offsetX, this.offsetY, Color.argb(shadowAlpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color)));
        } else {
            canvas.clearShadowLayer();
        }
    }

    /**
     * Stores the product in color and rounds it. For example, alpha 200 with i 128 becomes
     * round(100.39) = 100.
     */
    public final void scaleAlpha(int i) {
        int alpha = Color.alpha(this.color);
        this.color = Color.argb(Math.round((ShapeUtils.clampAlpha(i) * alpha) / 255.0f), Color.red(this.color), Color.green(this.color), Color.blue(this.color));
    }

    /**
     * mapVectors ignores the matrix translation, so the offsets are only scaled, rotated or
     * skewed, while mapRadius scales the blur radius.
     */
    public final void transform(Matrix matrix) {
        if (this.vector == null) {
            this.vector = new float[2];
        }
        float[] points = this.vector;
        points[0] = this.offsetX;
        points[1] = this.offsetY;
        matrix.mapVectors(points);
        this.offsetX = this.vector[0];
        this.offsetY = this.vector[1];
        this.radius = matrix.mapRadius(this.radius);
    }

    public ShadowEffect() {
    }
}
