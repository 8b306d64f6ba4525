/*
 * Paints into in-memory images and checks pixels. It checks that Phoenix's onPaint draws the gun
 * only once a state exists and draws each queued shape a single time. It also checks that shapes
 * sit where their centres put them.
 */
package mivoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import mivoza.core.robot.RobotState;
import mivoza.drawing.Shape;
import mivoza.stats.Point;

import org.junit.Test;

public class PaintTest {
    static final int WHITE = Color.white.getRGB();
    static final int BLACK = Color.black.getRGB();

    /**
     * A new TYPE_INT_RGB image starts all black, so any non-black pixel was painted.
     */
    static BufferedImage paint(Phoenix phoenix) {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        phoenix.onPaint(g);
        g.dispose();
        return image;
    }

    @Test
    public void onPaintDrawsTheGunStripsAndTheQueuedShapesOnce() {
        Phoenix phoenix = new Phoenix();
        // These give onPaint the states it needs before it draws the gun.
        phoenix.me = new RobotState(400, 100, 0, 0);
        phoenix.enemy = new RobotState(400, 400, Math.PI / 2, 8);
        Phoenix.drawLine(new Point(10, 10), new Point(30, 10), Color.white);
        Phoenix.drawText("|||", 10, 40, Color.white);

        BufferedImage image = paint(phoenix);
        assertEquals(Color.gray.getRGB(), image.getRGB(760, 563));
        assertEquals(WHITE, image.getRGB(20, 10));
        // The test counts non-black pixels in the box round the text, since exactly which pixels a
        // glyph covers depends on the font.
        int lit = 0;
        for (int x = 10; x < 30; x++) {
            for (int y = 25; y < 42; y++) {
                lit += image.getRGB(x, y) == BLACK ? 0 : 1;
            }
        }
        assertTrue(lit > 0);

        // The first paint cleared the queue and me is now null, so the line's pixel is black
        // again.
        phoenix.me = null;
        assertEquals(BLACK, paint(phoenix).getRGB(20, 10));
    }

    @Test
    public void shapesDrawAroundTheirCentres() {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        new Shape.ArcShape(new Point(50, 50), 20, 90, 60, Color.white).draw(g);
        new Shape.OvalShape(new Point(20, 20), 5, Color.red).draw(g);
        new Shape.FilledDotShape(new Point(80, 80), Color.green).draw(g);
        g.dispose();

        // The arc runs from 60 to 120 degrees on the circle of radius 10 round (50, 50).
        assertEquals(WHITE, image.getRGB(50, 40));
        assertEquals(BLACK, image.getRGB(60, 50));
        assertEquals(BLACK, image.getRGB(40, 50));
        assertEquals(BLACK, image.getRGB(50, 60));
        // The oval is only outlined: its edge 5 right of the centre is red, while the centre stays
        // black.
        assertEquals(Color.red.getRGB(), image.getRGB(25, 20));
        assertEquals(BLACK, image.getRGB(20, 20));
        assertEquals(Color.green.getRGB(), image.getRGB(80, 80));
    }
}
