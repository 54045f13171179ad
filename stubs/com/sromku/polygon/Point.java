package com.sromku.polygon;

/**
 * Replacement for the sromku polygon library's Point (not served by any registry here): a plain
 * x/y pair in view coordinates, with only what MoonActivity uses.
 */
public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
