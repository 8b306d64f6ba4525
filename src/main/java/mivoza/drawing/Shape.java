/*
 * Drawable primitives that store a color and geometry and paint themselves onto a Graphics2D in
 * draw, which sets the color and then makes one AWT call. Point coordinates are rounded to whole
 * pixels, while TextShape passes its position as floats.
 */
package mivoza.drawing;

import mivoza.stats.Point;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class Shape {
	public abstract void draw(Graphics2D g);


	/**
	 * Radius is fixed at 2, so fillOval fills a 4x4 box whose top-left corner is 2 pixels up and
	 * left of center.
	 */
	public static class FilledDotShape extends Shape {
		public FilledDotShape(Point center, Color color) {
			this.center = center;
			this.radius = 2;
			this.color = color;
		}
		Point center;
		double radius;
		Color color;

		public void draw(Graphics2D g) {
			g.setColor(color);
			g.fillOval((int)Math.round(center.x - radius), (int)Math.round(center.y - radius), (int)Math.round(2 * radius), (int)Math.round(2 * radius));
		}
	}


	public static class LineShape extends Shape {
		Point from, to;
		Color color;
		double lineWidth;
		public LineShape(Point p1, Point p2, Color lineColor) {
			this.from = p1;
			this.to = p2;
			this.color = lineColor;
		}
		public void draw(Graphics2D g) {
			g.setColor(color);
			g.drawLine((int)Math.round(from.x), (int)Math.round(from.y), (int)Math.round(to.x), (int)Math.round(to.y));
		}
	}
	
	public static class TextShape extends Shape {
		double x, y;
		String text;
		Color color;
		double fontSize;

		public TextShape(String text, double x, double y, Color color) {
			this.text = text;
			this.x = x;
			this.y = y;
			this.color = color;
		}

		public void draw(Graphics2D g) {
			g.setColor(color);
			g.drawString(text, (float)x, (float)y);
		}
	}
	
	/**
	 * Outline circle: the bounding square spans center ± r on each axis, so r = 10 at (50, 50)
	 * gives a 20x20 box at (40, 40).
	 */
	public static class OvalShape extends Shape {
		public OvalShape(Point p, double r, Color color) {
			this.center = p;
			this.radius = r;
			this.color = color;
		}
		Point center;
		double radius;
		Color color;
		public void draw(Graphics2D g) {
			g.setColor(color);
			g.drawOval((int)Math.round(center.x - radius), (int)Math.round(center.y - radius), (int)Math.round(2 * radius), (int)Math.round(2 * radius));
		}
	}
	
	public static class ArcShape extends Shape {
		Point center;
		double size;
		double startAngle;
		double sweepAngle;
		Color color;
		
		public ArcShape(Point c, double size, double startAngle, double sweepAngle, Color color) {
			this.center = c;
			this.size = size;
			this.startAngle = startAngle;
			this.sweepAngle = sweepAngle;
			this.color = color;
		}

		
		/**
		 * The arc is centred on startAngle: start 90 with sweep 60 is drawn from 60 degrees
		 * through 60 degrees counter-clockwise. size is the side of the bounding square, and
		 * angles are rounded to whole degrees for drawArc.
		 */
		@Override
		public void draw(Graphics2D g) {
			g.setColor(color);
			g.drawArc((int) Math.round(center.x - size/2), (int) Math.round(center.y - size/2), (int) Math.round(size), (int) Math.round(size), (int)Math.round(startAngle - sweepAngle/2), (int)Math.round(sweepAngle));
		}
		
	}
}
