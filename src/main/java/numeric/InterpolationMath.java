package numeric;

/**
 * Float arithmetic for ShapeUtils.interpolate.
 */
public final class InterpolationMath {

    /**
     * (a - b) * scale + offset. With offset equal to b this is the point scale of the way from b
     * to a: compute(10, 0, 0.5, 0) gives 5.
     */
    public static float compute(float a, float b, float scale, float offset) {
        return (a - b) * scale + offset;
    }
}
