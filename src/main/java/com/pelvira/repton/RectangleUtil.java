/*
 * Hit tests on libGDX Rectangles that include the far edges for points but need a shared area for
 * overlap.
 */
package com.pelvira.repton;

import com.badlogic.gdx.math.Rectangle;

public class RectangleUtil {

    /** Edges count as inside. */
    public static boolean containsPoint(Rectangle r, float x, float y) {
        // Example: (10, 5) lies inside a 10 by 10 rectangle at the origin, while that rectangle
        // and one from x 10 to 20 only touch and so do not overlap.
        return x >= r.x && x <= r.x + r.width && y >= r.y && y <= r.y + r.height;
    }

    /** Rectangles that only touch do not overlap. */
    public static boolean overlaps(Rectangle a, Rectangle b) {
        return a.x < b.x + b.width && a.x + a.width > b.x && a.y < b.y + b.height && a.y + a.height > b.y;
    }
}
