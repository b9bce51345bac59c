package com.ralberix.android.model;

import android.graphics.RectF;

/**
 * A circle in venue coordinates.
 */
public class Circle {
    private final float centerX;
    private final float centerY;
    public final float radius;

    private Circle(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    /**
     * The smallest circle holding the whole rectangle: centred on it, with half its diagonal as
     * radius.
     */
    public static Circle getCircumscribing(RectF rect) {
        float halfWidth = rect.width() / 2;
        float halfHeight = rect.height() / 2;
        return new Circle(rect.centerX(), rect.centerY(),
                (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight));
    }

    /**
     * A point on the boundary counts as inside.
     */
    public boolean contains(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        return dx * dx + dy * dy <= radius * radius;
    }
}
