/*
 * Battlefield geometry on top of Point2D.Double: bearings, projection along a bearing and the wall
 * check. The field size is held in statics shared by every point.
 */
package mivoza.stats;

import java.awt.geom.Point2D;

/**
 * A point on the battlefield. Bearings are radians as Robocode measures them: 0 is up, clockwise.
 */
public class Point extends Point2D.Double {
    /**
     * The running battle's field size, recorded by the robot at the start of each round.
     */
    public static double fieldWidth, fieldHeight;

    public Point(double x, double y) {
        super(x, y);
    }

    public double bearingTo(Point p) {
        // Putting dx first in atan2 makes 0 point up: from (400, 100), the point (400, 400) is at
        // 0 and (700, 100) is at PI / 2.
        return Math.atan2(p.x - x, p.y - y);
    }

    /**
     * The point the given distance away along the given bearing.
     */
    public Point project(double angle, double distance) {
        return new Point(x + Math.sin(angle) * distance, y + Math.cos(angle) * distance);
    }

    /**
     * True where a robot centred here fits in the battlefield: at least 18 from every wall.
     */
    public boolean inField() {
        return x >= 18 && y >= 18 && x <= fieldWidth - 18 && y <= fieldHeight - 18;
    }
}
