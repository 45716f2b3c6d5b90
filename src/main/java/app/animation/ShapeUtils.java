/*
 * Static helpers for animation drawing: point addition, clamping, a floor-style integer modulo,
 * interpolation through InterpolationMath, key-path matching, and building an android Path from
 * ShapeData. addShapeToPath walks the cubic curves from the initial point and draws a straight
 * line wherever the control points coincide with the segment ends. It tracks the previous vertex
 * in the shared TEMP_POINT.
 */
package app.animation;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapeData;

import com.airbnb.lottie.animation.content.KeyPathElementContent;

import numeric.InterpolationMath;

import java.util.List;

public abstract class ShapeUtils {

    /**
     * Scratch point that addShapeToPath overwrites on every call to hold the previous vertex.
     */
    public static final PointF TEMP_POINT = new PointF();

    public static PointF addPoints(PointF pointF, PointF pointF2) {
        return new PointF(pointF.x + pointF2.x, pointF.y + pointF2.y);
    }

    public static float clampFloat(float f, float f2, float f3) {
        return Math.max(f2, Math.min(f3, f));
    }

    public static int clampAlpha(int i) {
        return Math.max(0, Math.min(255, i));
    }

    /**
     * Both arguments are truncated to int, and the result takes the divisor's sign. For example,
     * -7 and 3 give quotient -2, the signs differ and the remainder is nonzero, so the code
     * subtracts 3 * -3 and returns -7 + 9 = 2. A divisor that truncates to 0 throws
     * ArithmeticException.
     */
    public static int floorMod(float f, float f2) {
        int i = (int) f;
        int i2 = (int) f2;
        int i3 = i / i2;
        boolean sameSign = (i ^ i2) >= 0;
        int i4 = i % i2;
        if (sameSign || i4 == 0) {
            i2 *= i3;
        } else {
            i2 *= i3 - 1;
        }
        return i - i2;
    }

    /**
     * The path is reset first, so it ends up holding only this shape.
     */
    public static void addShapeToPath(ShapeData shapeData, Path path) {
        path.reset();
        PointF initialPoint = shapeData.getInitialPoint();
        path.moveTo(initialPoint.x, initialPoint.y);
        float f = initialPoint.x;
        float f2 = initialPoint.y;
        PointF pointF = TEMP_POINT;
        pointF.set(f, f2);
        for (int i = 0; i < shapeData.getCurves().size(); i++) {
            CubicCurveData cubicCurveData = (CubicCurveData) shapeData.getCurves().get(i);
            PointF controlPoint1 = cubicCurveData.getControlPoint1();
            PointF controlPoint2 = cubicCurveData.getControlPoint2();
            PointF vertex = cubicCurveData.getVertex();
            // When the first control point sits on the previous vertex and the second on the new
            // vertex, the cubic is a straight segment, so lineTo is used.
            if (controlPoint1.equals(pointF) && controlPoint2.equals(vertex)) {
                path.lineTo(vertex.x, vertex.y);
            } else {
                path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, vertex.x, vertex.y);
            }
            // Each segment starts where the previous one ended, so the next comparison checks
            // against this vertex.
            pointF.set(vertex.x, vertex.y);
        }
        if (shapeData.isClosed()) {
            path.close();
        }
    }

    public static float interpolate(float f, float f2, float f3) {
        return InterpolationMath.compute(f2, f, f3, f);
    }

    /**
     * Adds a key path extended with the content's name and resolved to that content, but only when
     * keyPath fully matches the name at depth i.
     */
    public static void resolveKeyPath(KeyPath keyPath, int i, List list, KeyPath keyPath2, KeyPathElementContent propertyKeyPath) {
        if (keyPath.fullyResolvesTo(propertyKeyPath.getName(), i)) {
            list.add(keyPath2.addKey(propertyKeyPath.getName()).resolve(propertyKeyPath));
        }
    }

}
