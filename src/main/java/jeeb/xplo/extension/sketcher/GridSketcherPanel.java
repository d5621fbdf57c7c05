/*
 * Edits a GridSketcher's cell count, cell size and colour. The two text fields and the colour
 * button all report to actionPerformed, which stores a newly chosen colour, copies the two numbers
 * into the sketcher through isCorrect and, only if they are valid, passes the event on to the
 * sketcher.
 */
package jeeb.xplo.extension.sketcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTextField;

import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * The setting panel of GridSketcher: number of cells, cell size and colour.
 */
public class GridSketcherPanel extends InstantPanel {

	private GridSketcher sketcher;
	private JTextField gridSize, cellSize;
	private JButton color;

	public GridSketcherPanel (GridSketcher sketcher) {
		super (sketcher);
		this.sketcher = sketcher;
		gridSize = new JTextField (String.valueOf (sketcher.gridSize), 5);
		cellSize = new JTextField (String.valueOf (sketcher.cellSize), 5);
		color = new JButton (" ");
		color.setBackground (sketcher.gridColor);
		gridSize.addActionListener (this);
		cellSize.addActionListener (this);
		color.addActionListener (this);
		ColumnPanel p = new ColumnPanel (5, 0);
		p.add (LinePanel.getTitle1 (sketcher.getName ()));
		LinePanel l = new LinePanel ();
		l.add (new JWidthLabel (Translator.swap ("GridSketcherPanel.grid") + " : ", 100));
		l.add (gridSize);
		l.add (cellSize);
		l.add (color);
		l.addGlue ();
		p.add (l);
		setLayout (new BorderLayout ());
		add (p, BorderLayout.NORTH);
	}

	public boolean isCorrect () {
		try {
			int n = Integer.parseInt (gridSize.getText ().trim ());
			double s = Double.parseDouble (cellSize.getText ().trim ());
			// Zero or negative values take the same path as unreadable text: a size of 0 shows the
			// message and leaves the sketcher's count and size unchanged.
			if (n <= 0 || s <= 0) throw new NumberFormatException ();
			sketcher.gridSize = n;
			sketcher.cellSize = s;
			return true;
		} catch (NumberFormatException e) {
			MessageDialog.print (this, Translator.swap ("GridSketcherPanel.positiveNumbersExpected"));
			return false;
		}
	}

	public void actionPerformed (ActionEvent e) {
		// A null event skips the colour branch and is only validated and forwarded.
		if (e != null && e.getSource () == color) {
			Color c = JColorChooser.showDialog (this, Translator.swap ("GridSketcherPanel.chooseAColor"), color.getBackground ());
			// A cancelled chooser gives null, so nothing changes and the event is not passed on to
			// the sketcher.
			if (c == null) return;
			color.setBackground (c);
			sketcher.gridColor = new SmartColor (c);
		}
		// The sketcher only sees the event once both numbers have been written into it.
		if (!isCorrect ()) return;
		sketcher.actionPerformed (e);
	}

}
