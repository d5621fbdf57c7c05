package jeeb.lib.util.autoui.editors;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import jeeb.lib.math.PiecewiseFunction;

/**
 * A PiecewiseFunction written as its control points "x y; x y; ...". The edited function is a new
 * one, with the interpolation mode of the former one.
 */
public class PiecewiseFunctionEditor extends ValueEditor<PiecewiseFunction> {

	private JTextField text;

	public JComponent getEditorComponent () {
		if (text == null) text = new JTextField (15);
		return text;
	}

	protected void applyToEditor () {
		PiecewiseFunction f = (PiecewiseFunction) getUneditedAttribute ();
		StringBuffer b = new StringBuffer ();
		if (f != null) for (Point2D.Double p : f.getControlPoints ())
			b.append (b.length () == 0 ? "" : "; ").append (p.x + " " + p.y);
		text.setText (b.toString ());
	}

	/** Throws NumberFormatException or IllegalArgumentException if the text is wrong. */
	protected PiecewiseFunction getValueFromEditor () {
		List<Point2D.Double> points = new ArrayList<Point2D.Double> ();
		for (String pair : text.getText ().split (";")) {
			// Empty pieces, such as the one after a trailing ";", are skipped.
			if (pair.trim ().length () == 0) continue;
			// x and y are separated by spaces or commas, so "1 2" and "1,2" both pass, while "1 2
			// 3" is rejected.
			String[] xy = pair.trim ().split ("[\\s,]+");
			if (xy.length != 2) throw new IllegalArgumentException ("x y expected: " + pair);
			points.add (new Point2D.Double (Double.parseDouble (xy[0]), Double.parseDouble (xy[1])));
		}
		PiecewiseFunction f = (PiecewiseFunction) getUneditedAttribute ();
		// Keeps the interpolation mode of the former function; with no former function,
		// interpolation is true.
		return new PiecewiseFunction (points.toArray (new Point2D.Double[0]), f == null || f.isInterpolation ());
	}

	public void reset () {
		text.setText ("");
	}

	public void setActionListener (java.awt.event.ActionListener l) {
		getEditorComponent ();
		text.addActionListener (l);
	}

}
