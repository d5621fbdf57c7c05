/*
 * Builds a settings form from a TreeSketcher's public fields and writes the edited values back to
 * them. Every checkbox, the text field, the combo box and both colour buttons send their action
 * events to this panel. On each event, actionPerformed first lets a colour button pick its new
 * colour, then isCorrect validates the magnify factor and copies all widget states into the
 * sketcher, and only then is the event passed on to the sketcher. A rejected magnify factor stops
 * the whole update, so the sketcher keeps every old value.
 */
package jeeb.lib.sketch.scene.extension.sketcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * The setting panel of TreeSketcher: trunks (magnified), crowns (colour from the tree, a default
 * colour or one per name), outline or filled, colours.
 */
public class TreeSketcherPanel extends InstantPanel {

	private TreeSketcher sketcher;
	private JCheckBox trunk, crown, outline, filled;
	private JTextField magnify;
	private JComboBox colorOption;
	private JButton trunkColor, crownColor;

	public TreeSketcherPanel (TreeSketcher sketcher) {
		super (sketcher);
		this.sketcher = sketcher;
		trunk = check ("TreeSketcherPanel.trunk", sketcher.trunkEnabled);
		crown = check ("TreeSketcherPanel.crown", sketcher.crownEnabled);
		outline = check ("TreeSketcherPanel.outline", sketcher.renderOutline);
		filled = check ("TreeSketcherPanel.filled", sketcher.renderFilled);
		magnify = new JTextField (String.valueOf (sketcher.trunkMagnifyFactor), 4);
		magnify.addActionListener (this);
		// The item order gives the index stored in crownColorOption: 0 for the tree's colour, 1
		// for the default colour, 2 for one colour per name. The sketcher's value is used directly
		// as the selected index, so it must lie in 0..2.
		colorOption = new JComboBox (new String[] {Translator.swap ("TreeSketcherPanel.treeColor"),
				Translator.swap ("TreeSketcherPanel.defaultColor"), Translator.swap ("TreeSketcherPanel.nameColor")});
		colorOption.setSelectedIndex (sketcher.crownColorOption);
		colorOption.addActionListener (this);
		trunkColor = button (sketcher.trunkColor);
		crownColor = button (sketcher.crownColor);
		ColumnPanel p = new ColumnPanel (5, 0);
		p.add (LinePanel.getTitle1 (sketcher.getName ()));
		p.add (line (trunk, magnify, trunkColor));
		p.add (line (crown, colorOption, crownColor));
		p.add (line (outline, filled));
		setLayout (new BorderLayout ());
		add (p, BorderLayout.NORTH);
	}

	private JCheckBox check (String key, boolean b) {
		JCheckBox c = new JCheckBox (Translator.swap (key), b);
		c.addActionListener (this);
		return c;
	}

	/**
	 * The chosen colour is kept only as the button's background, which isCorrect reads back.
	 */
	private JButton button (Color c) {
		JButton b = new JButton (" ");
		b.setBackground (c);
		b.addActionListener (this);
		return b;
	}

	private LinePanel line (java.awt.Component... cs) {
		LinePanel l = new LinePanel ();
		for (java.awt.Component c : cs) l.add (c);
		l.addGlue ();
		return l;
	}

	/**
	 * The magnify text is checked before any field is written. "2.5" is stored as 2.5, while "0",
	 * "-1" or "abc" show a message and return false, leaving every sketcher field unchanged.
	 */
	public boolean isCorrect () {
		try {
			double m = Double.parseDouble (magnify.getText ().trim ());
			if (m <= 0) throw new NumberFormatException ();
			sketcher.trunkMagnifyFactor = m;
		} catch (NumberFormatException e) {
			MessageDialog.print (this, Translator.swap ("TreeSketcherPanel.magnifyFactorMustBePositive"));
			return false;
		}
		sketcher.trunkEnabled = trunk.isSelected ();
		sketcher.crownEnabled = crown.isSelected ();
		sketcher.renderOutline = outline.isSelected ();
		sketcher.renderFilled = filled.isSelected ();
		sketcher.crownColorOption = colorOption.getSelectedIndex ();
		// The button backgrounds are copied into new SmartColor objects, so the sketcher does not
		// share the widgets' Color objects.
		sketcher.trunkColor = new SmartColor (trunkColor.getBackground ());
		sketcher.crownColor = new SmartColor (crownColor.getBackground ());
		return true;
	}

	public void actionPerformed (ActionEvent e) {
		Object src = e == null ? null : e.getSource ();
		if (src == trunkColor || src == crownColor) {
			JButton b = (JButton) src;
			// Cancelling the chooser returns null, and the event then ends with nothing applied or
			// forwarded.
			Color c = JColorChooser.showDialog (this, Translator.swap ("TreeSketcherPanel.chooseAColor"), b.getBackground ());
			if (c == null) return;
			b.setBackground (c);
		}
		// A null event only applies nothing, since there is no source to forward.
		if (src == null || !isCorrect ()) return;
		sketcher.actionPerformed (e);
	}

}
