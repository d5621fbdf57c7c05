/*
 * A panel that draws control points as small squares joined by straight segments, scaled to the
 * ranges held in its inner Model, whose setters repaint the panel.
 */
package jeeb.lib.math.functioneditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * Shows a function given by control points, linear between them, in the ranges of its model.
 */
public class InterpolatedFunctionView extends JPanel {

	/** The points and the ranges shown; the view repaints when they change. */
	public class Model {
		private Point2D.Double[] controlPoints = new Point2D.Double[0];
		private double minX = 0, maxX = 1, minY = 0, maxY = 1;

		public void setControlPoints (Point2D.Double[] p) {
			controlPoints = p == null ? new Point2D.Double[0] : p;
			repaint ();
		}

		public Point2D.Double[] getControlPoints () {
			return controlPoints;
		}

		public void setMinX (double v) {
			minX = v;
			repaint ();
		}

		public void setMaxX (double v) {
			maxX = v;
			repaint ();
		}

		public void setMinY (double v) {
			minY = v;
			repaint ();
		}

		public void setMaxY (double v) {
			maxY = v;
			repaint ();
		}
	}

	public final Model model = new Model ();

	public InterpolatedFunctionView () {
		setBackground (Color.WHITE);
	}

	/**
	 * Maps minX to pixel 0 and maxX to the last column: with range 0..1 and width 101, x = 0.5
	 * lands at 50.
	 */
	private int sx (double x) {
		return (int) Math.round ((x - model.minX) / (model.maxX - model.minX) * (getWidth () - 1));
	}

	/**
	 * Inverted so that maxY is the top row and larger values draw higher.
	 */
	private int sy (double y) {
		return (int) Math.round ((model.maxY - y) / (model.maxY - model.minY) * (getHeight () - 1));
	}

	@Override
	protected void paintComponent (Graphics g) {
		super.paintComponent (g);
		// An empty or reversed range would make the scale divide by zero or flip, so only the
		// background is drawn.
		if (model.maxX <= model.minX || model.maxY <= model.minY) return;
		g.setColor (Color.LIGHT_GRAY);
		// Light grey axes through x = 0 and y = 0; they fall outside the panel when 0 is outside a
		// range.
		g.drawLine (sx (0), 0, sx (0), getHeight ());
		g.drawLine (0, sy (0), getWidth (), sy (0));
		Point2D.Double[] p = model.controlPoints;
		g.setColor (Color.BLUE);
		for (int i = 0; i < p.length; i++) {
			if (i > 0) g.drawLine (sx (p[i - 1].x), sy (p[i - 1].y), sx (p[i].x), sy (p[i].y));
			g.fillRect (sx (p[i].x) - 2, sy (p[i].y) - 2, 5, 5);
		}
	}

}
