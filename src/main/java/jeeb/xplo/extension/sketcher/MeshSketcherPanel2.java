/*
 * Edits the settings of a MeshSketcher2. createUI builds the widgets from the sketcher's current
 * values and registers this panel as the listener of each of them. Every change reaches
 * actionPerformed, which first handles the colour or mesh file dialogs, then has isCorrect copy
 * all entries into the sketcher. If an entry is invalid, it stops there. Otherwise it may compute
 * convex hulls, then stores, resets and activates the sketcher, in that order.
 */
package jeeb.xplo.extension.sketcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.util.SmartColor;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.InstantPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * The setting panel of MeshSketcher2: render mode, material (node, default, gradient colour or
 * texture), default mesh, tubes, convex hulls, normals and axes. Each change is applied, stored
 * in the project settings and redrawn at once.
 */
public class MeshSketcherPanel2 extends InstantPanel implements SketchController {

	private MeshSketcher2 sketcher;

	private JComboBox renderMode, materialMode, gradientMode;
	private JButton color, meshFile, convexHull;
	private JTextField attribute, minValue, maxValue, scale, subdivisions;
	private JCheckBox useDefaultMesh, useTube, torsion, baseComponents, reverseNormal, renderNormal, renderAxis;

	/**
	 * createUI reads the sketcher's fields, so the sketcher must be set before it runs.
	 */
	public MeshSketcherPanel2 (MeshSketcher2 sketcher) {
		super (sketcher);
		this.sketcher = sketcher;
		createUI ();
	}

	/** Copies the entries into the sketcher; false (and a message) if a number is wrong. */
	public boolean isCorrect () {
		try {
			float min = Float.parseFloat (minValue.getText ().trim ());
			float max = Float.parseFloat (maxValue.getText ().trim ());
			float s = Float.parseFloat (scale.getText ().trim ());
			int n = Integer.parseInt (subdivisions.getText ().trim ());
			// Only the scale (strictly positive) and the tube subdivisions (zero or more) are
			// range-checked. min and max may be any floats, in either order. For example,
			// subdivisions "-1" shows the message, and none of the four numbers is copied, because
			// the assignments come after every parse.
			if (s <= 0 || n < 0) throw new NumberFormatException ();
			sketcher.minValueColor = min;
			sketcher.maxValueColor = max;
			sketcher.meshScale = s;
			sketcher.nbSubdivisionTube = n;
		} catch (NumberFormatException e) {
			MessageDialog.print (this, Translator.swap ("MeshSketcherPanel2.wrongNumber"));
			return false;
		}
		// These casts hold because each combo is filled with the values of its enum in createUI.
		// The combo and checkbox values are copied only after the numbers pass.
		sketcher.renderOption = (MeshSketcher2.RenderMode) renderMode.getSelectedItem ();
		sketcher.materialOption = (MeshSketcher2.MaterialMode) materialMode.getSelectedItem ();
		sketcher.gradientColor = (MeshSketcher2.GradientMode) gradientMode.getSelectedItem ();
		sketcher.attributeColor = attribute.getText ().trim ();
		sketcher.useDefaultMesh = useDefaultMesh.isSelected ();
		sketcher.useTube = useTube.isSelected ();
		sketcher.enableTubeTorsion = torsion.isSelected ();
		sketcher.useBaseComponentGeometry = baseComponents.isSelected ();
		sketcher.reverseNormal = reverseNormal.isSelected ();
		sketcher.renderNormal = renderNormal.isSelected ();
		sketcher.renderAxis = renderAxis.isSelected ();
		return true;
	}

	public void actionPerformed (ActionEvent e) {
		// A null event matches no widget, so it only validates, stores and redraws.
		Object src = e == null ? null : e.getSource ();
		if (src == color) {
			Color c = JColorChooser.showDialog (this, Translator.swap ("MeshSketcherPanel2.chooseAColor"), color.getBackground ());
			// Cancelling the colour chooser returns before validation, so nothing is stored or
			// redrawn.
			if (c == null) return;
			color.setBackground (c);
			sketcher.meshDefaultColor = new SmartColor (c);
		} else if (src == meshFile) {
			// The chooser opens on the current default mesh file, or on the default directory when
			// none is set.
			JFileChooser chooser = new JFileChooser (sketcher.defaultMeshFile);
			if (chooser.showOpenDialog (this) != JFileChooser.APPROVE_OPTION) return;
			File f = chooser.getSelectedFile ();
			meshFile.setText (f.getName ());
			// Picking a file also ticks useDefaultMesh, so isCorrect then copies true into the
			// sketcher.
			useDefaultMesh.setSelected (true);
			sketcher.defaultMeshFile = f;
		}
		if (!isCorrect ()) return;
		// The convex hull is computed only for its own button, and only after the entries have
		// been copied.
		if (src == convexHull) sketcher.computeConvexHull ();
		sketcher.store ();
		sketcher.reset ();
		sketcher.activate ();
	}

	/**
	 * The selection is set before the listener is added, so building the panel does not fire
	 * actionPerformed.
	 */
	private JComboBox combo (Object[] values, Object selected) {
		JComboBox c = new JComboBox (values);
		c.setSelectedItem (selected);
		c.addActionListener (this);
		return c;
	}

	private JCheckBox check (String key, boolean selected) {
		JCheckBox c = new JCheckBox (Translator.swap (key), selected);
		c.addActionListener (this);
		return c;
	}

	/**
	 * String.valueOf turns the sketcher's float or int values into the initial text, which
	 * isCorrect parses back.
	 */
	private JTextField field (Object value) {
		JTextField f = new JTextField (String.valueOf (value), 5);
		f.addActionListener (this);
		return f;
	}

	/**
	 * Each row has a label 120 pixels wide, followed by its widgets, with glue that keeps them to
	 * the left.
	 */
	private void line (ColumnPanel p, String key, JComponent... cs) {
		LinePanel l = new LinePanel ();
		l.add (new JWidthLabel (Translator.swap (key) + " : ", 120));
		for (JComponent c : cs) l.add (c);
		l.addGlue ();
		p.add (l);
	}

	private void createUI () {
		renderMode = combo (MeshSketcher2.RenderMode.values (), sketcher.renderOption);
		materialMode = combo (MeshSketcher2.MaterialMode.values (), sketcher.materialOption);
		gradientMode = combo (MeshSketcher2.GradientMode.values (), sketcher.gradientColor);
		color = new JButton (" ");
		color.setBackground (sketcher.meshDefaultColor);
		color.addActionListener (this);
		attribute = field (sketcher.attributeColor);
		minValue = field (sketcher.minValueColor);
		maxValue = field (sketcher.maxValueColor);
		// The button shows "..." until a mesh file is chosen, and the file name afterwards.
		meshFile = new JButton (sketcher.defaultMeshFile == null ? "..." : sketcher.defaultMeshFile.getName ());
		meshFile.addActionListener (this);
		useDefaultMesh = check ("MeshSketcherPanel2.useDefaultMesh", sketcher.useDefaultMesh);
		scale = field (sketcher.meshScale);
		useTube = check ("MeshSketcherPanel2.useTube", sketcher.useTube);
		subdivisions = field (sketcher.nbSubdivisionTube);
		torsion = check ("MeshSketcherPanel2.torsion", sketcher.enableTubeTorsion);
		baseComponents = check ("MeshSketcherPanel2.useBaseComponentGeometry", sketcher.useBaseComponentGeometry);
		reverseNormal = check ("MeshSketcherPanel2.reverseNormal", sketcher.reverseNormal);
		renderNormal = check ("MeshSketcherPanel2.renderNormal", sketcher.renderNormal);
		renderAxis = check ("MeshSketcherPanel2.renderAxis", sketcher.renderAxis);
		convexHull = new JButton (Translator.swap ("MeshSketcherPanel2.computeConvexHull"));
		convexHull.addActionListener (this);

		// The rows are stacked at the top of the panel, under a title giving the sketcher's name
		// and sketch type.
		ColumnPanel p = new ColumnPanel (5, 0);
		p.add (LinePanel.getTitle1 (sketcher.getName () + " : " + sketcher.getSketchType ()));
		line (p, "MeshSketcherPanel2.render", renderMode);
		line (p, "MeshSketcherPanel2.material", materialMode, color);
		line (p, "MeshSketcherPanel2.gradient", gradientMode, attribute, minValue, maxValue);
		line (p, "MeshSketcherPanel2.defaultMesh", useDefaultMesh, meshFile, scale);
		line (p, "MeshSketcherPanel2.tube", useTube, subdivisions, torsion);
		line (p, "MeshSketcherPanel2.geometry", baseComponents, convexHull);
		line (p, "MeshSketcherPanel2.other", reverseNormal, renderNormal, renderAxis);
		setLayout (new BorderLayout ());
		add (p, BorderLayout.NORTH);
	}

}
