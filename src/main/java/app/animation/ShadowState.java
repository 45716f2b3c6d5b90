/*
 * Holds an alpha, which starts fully opaque at 255, and an optional shadow whose presence
 * hasShadow reports.
 */
package app.animation;

public final class ShadowState {

    public int alpha;
    public ShadowEffect shadow;

    public ShadowState() {
        this.alpha = 255;
        this.shadow = null;
    }

    public final boolean hasShadow() {
        return this.shadow != null;
    }
}
