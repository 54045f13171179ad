package com.sromku.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the sromku polygon library's Polygon (not served by any registry here): a
 * polygon built from vertices in order, carrying an int tag, with a point-in-polygon test by ray
 * casting. Only the members MoonActivity calls.
 */
public class Polygon {
    private final List<Point> vertices;
    private int tag;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public void set_tag(int tag) {
        this.tag = tag;
    }

    public int get_tag() {
        return tag;
    }

    /** True when the point lies inside the polygon (even-odd rule: a ray to +x crosses an odd number of edges). */
    public boolean inBox(Point point) {
        boolean inside = false;
        int n = vertices.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<Point> vertices = new ArrayList<Point>();

        public Builder addVertex(Point point) {
            vertices.add(point);
            return this;
        }

        public Polygon build() {
            return new Polygon(vertices);
        }
    }
}
