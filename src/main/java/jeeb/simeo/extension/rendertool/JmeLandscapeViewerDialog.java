/*
 * Shows a modal Swing dialog where the user sets a point of view for the render tool: an eye
 * position and a target point. It also lists the plants the tool supplies, sorted and without
 * duplicates. The constructors call init. It builds a formatter, tries to reach the sketch 3D
 * panel through the scene's model relay, builds the UI and then blocks in setVisible until the
 * dialog closes. The six text fields are prefilled from Settings, falling back to the tool's
 * povEye and povPoint. On OK, checkEntries checks every field, passes two Vertex3d to the tool
 * through setPov and writes the values back to Settings, and only then is the dialog marked valid.
 */
package jeeb.simeo.extension.rendertool;

import capsis.kernel.GScene;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import jeeb.lib.sketch.gui.Panel3D;
import jeeb.lib.sketch.kernel.SketchLinkable;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Check;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.lib.util.Vertex3d;

public class JmeLandscapeViewerDialog extends AmapDialog implements ActionListener {
	
	private JmeLandscapeViewer renderTool;
	/**
	 * Formats every number shown or saved. The English locale keeps the decimal point a dot
	 * whatever the default locale is, and grouping is off, so 1234.5678 becomes "1234.57" rather
	 * than "1,234.57".
	 */
	private NumberFormat formater;

	/**
	 * Stays null when the lookup in init fails, so code that reads it must check for null first.
	 */
	private Panel3D panel3D;
	
	private JList plantList;
	private JTextField eyeX;
	private JTextField eyeY;
	private JTextField eyeZ;
	private JTextField pointX;
	private JTextField pointY;
	private JTextField pointZ;
	private JButton useSimeoCurrentPOV;
	private JCheckBox exportTerrain;
	private JTextField directory;
	private JButton ok, cancel, help;
	
	
	/**	Constructor for a host = JFrame
	*/
	public JmeLandscapeViewerDialog (JFrame frame, JmeLandscapeViewer renderTool) {
		super (frame);
		init (renderTool);
	}

	
	/**	Constructor for a host = JDialog
	*/
	public JmeLandscapeViewerDialog (JDialog dialog, JmeLandscapeViewer renderTool) {
		super (dialog);
		init (renderTool);
	}
	
	
	/**	Common init
	*/
	private void init (JmeLandscapeViewer renderTool) {
		this.renderTool= renderTool;
		formater= NumberFormat.getInstance (Locale.ENGLISH);
		formater.setGroupingUsed (false);
		formater.setMaximumFractionDigits (2);
		
		setTitle (JmeLandscapeViewer.NAME);
	
		try {
			// Any null link or failed cast in this chain is swallowed by the empty catch, leaving
			// panel3D null and the rest of the dialog usable.
			GScene scene= (GScene) renderTool.scene;
			SketchLinkable relay= (SketchLinkable) scene.getStep ().getProject ().getModel ().getRelay ();
			panel3D= relay.getSketchLinker ().getSketchModel ().getFacade ().getPanel3D ();
		} catch (Exception e) {}	// possible npe: no RC or no 3D
		
		// The TreeSet sorts the plants and drops duplicates before they go into the Vector the
		// JList needs. This line is outside the try, so elements that cannot be compared would
		// throw here.
		plantList= new JList (new Vector (new TreeSet (renderTool.getPlantList ())));
		
		// Must run before pack and before any button action, because the text fields and buttons
		// are only created inside createUI.
		createUI ();	// Creates the window
		setModal (true);
		pack ();

		// setModal was set to true first, so this call blocks. The constructor returns only after
		// OK or Cancel, and the caller can then read the outcome.
		setVisible (true);	// blocking modal

	}

	
	/**	User asks for the Sketch current POVs
	*/
	private void useSimeoCurrentPOVAction () {
		// Without a 3D panel the button does nothing and the current field values stay as they
		// are.
		if (panel3D == null) {return;}	// no 3D panel available
		// Copies the sketch's eye and center into the fields through the two-digit formatter, so
		// 3.14159 shows as 3.14.
		eyeX.setText (formater.format (panel3D.getPovEye ().x));
		eyeY.setText (formater.format (panel3D.getPovEye ().y));
		eyeZ.setText (formater.format (panel3D.getPovEye ().z));
		pointX.setText (formater.format (panel3D.getPovCenter ().x));
		pointY.setText (formater.format (panel3D.getPovCenter ().y));
		pointZ.setText (formater.format (panel3D.getPovCenter ().z));
	}
	
	
	/**	Ok button processing
	*/
	private void okAction () {
		// If any entry is invalid, the dialog stays open and nothing is marked valid.
		if (!checkEntries ()) {return;}
		
		setValidDialog (true);
	}

	
	// Implementation of ActionListener
	//
	public void actionPerformed (ActionEvent evt) {
		// Chooses the action by comparing the event source with each button. The help button is
		// registered but does nothing.
		if (evt.getSource ().equals (useSimeoCurrentPOV)) {useSimeoCurrentPOVAction ();}
		else if (evt.getSource ().equals (ok)) okAction ();
		else if (evt.getSource ().equals (cancel)) {setValidDialog (false);}
		else if (evt.getSource ().equals (help)) {}
	}
	
	
	/**	Check the entries
	*/
	private boolean checkEntries () {
		// The fields are checked in order eye X, Y, Z and then point X, Y, Z. The first bad one
		// shows its message and returns false, so the render tool and Settings change only when
		// all six parse as doubles.
		if (!Check.isDouble (eyeX.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("JmeLandscapeViewerDialog.eyeXMustBeADouble"));
			return false;
		}
		if (!Check.isDouble (eyeY.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("JmeLandscapeViewerDialog.eyeYMustBeADouble"));
			return false;
		}
		if (!Check.isDouble (eyeZ.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("JmeLandscapeViewerDialog.eyeZMustBeADouble"));
			return false;
		}
		if (!Check.isDouble (pointX.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("JmeLandscapeViewerDialog.pointXMustBeADouble"));
			return false;
		}
		if (!Check.isDouble (pointY.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("JmeLandscapeViewerDialog.pointYMustBeADouble"));
			return false;
		}
		if (!Check.isDouble (pointZ.getText ().trim ())) {
			MessageDialog.print (this, Translator.swap ("JmeLandscapeViewerDialog.pointZMustBeADouble"));
			return false;
		}
		
		// Process 1: set member variables for future use
		
		renderTool.setPov (
				new Vertex3d (Check.doubleValue (eyeX.getText ().trim ()),
						Check.doubleValue (eyeY.getText ().trim ()),
						Check.doubleValue (eyeZ.getText ().trim ())),
				new Vertex3d (Check.doubleValue (pointX.getText ().trim ()),
						Check.doubleValue (pointY.getText ().trim ()),
						Check.doubleValue (pointZ.getText ().trim ())));
		
		// Process 2: save parameters values in Capsis general preferences
		
		Settings.setProperty ("landscape.viewer.renderTool.eyeX",
				formater.format (Check.doubleValue (eyeX.getText ().trim ())));
		// Settings gets the values re-formatted to two decimals, so typing 1.23456 saves "1.23"
		// while setPov above received the full value.
		Settings.setProperty ("landscape.viewer.renderTool.eyeY",
				formater.format (Check.doubleValue (eyeY.getText ().trim ())));
		Settings.setProperty ("landscape.viewer.renderTool.eyeZ",
				formater.format (Check.doubleValue (eyeZ.getText ().trim ())));
		Settings.setProperty ("landscape.viewer.renderTool.pointX",
				formater.format (Check.doubleValue (pointX.getText ().trim ())));
		Settings.setProperty ("landscape.viewer.renderTool.pointY",
				formater.format (Check.doubleValue (pointY.getText ().trim ())));
		Settings.setProperty ("landscape.viewer.renderTool.pointZ",
				formater.format (Check.doubleValue (pointZ.getText ().trim ())));
		
		// Reaching this line means setPov and all six Settings writes are done, and okAction can
		// mark the dialog valid.
		return true;	// OK
	}
	

	/**	Creates the user interface
	*/
	private void createUI () {
		
		// Main panel
		JPanel main= new JPanel (new BorderLayout());
		
		// 1. Managed plants list
		
		ColumnPanel c3= new ColumnPanel (Translator.swap ("JmeLandscapeViewerDialog.plantsInTheScene"));
		// Holds the scrolled list in its center and the plant count label below it.
		JPanel aux= new JPanel (new BorderLayout ());
		c3.add (aux);
		aux.add (new JScrollPane (plantList), "Center");
		plantList.setVisibleRowCount (8);
		
		// Counts the entries after the TreeSet step, so duplicates in the tool's list are not
		// counted.
		int n= plantList.getModel ().getSize ();
		LinePanel l0= LinePanel.addWithGlue (new JLabel (Translator.swap ("JmeLandscapeViewerDialog.numberOfPlants") + " : " + n));
		aux.add (l0, "South");

		c3.addStrut0 ();
		main.add (c3, "Center");
		
		// 2. Point of view
		
		ColumnPanel bottom= new ColumnPanel (0,0);
		main.add (bottom, "South");
		
		ColumnPanel pov= new ColumnPanel (Translator.swap ("JmeLandscapeViewerDialog.pointOfView"));
		bottom.add (pov);
		
		LinePanel l30 = new LinePanel ();
		// The fixed 200-pixel label width lines up the eye row with the point row below.
		l30.add (new JWidthLabel (Translator.swap ("JmeLandscapeViewerDialog.eyeXYZ") + " : ", 200));
		eyeX = new JTextField ();
		eyeY = new JTextField ();
		eyeZ = new JTextField ();
		// A value saved by an earlier OK takes precedence. The render tool's current eye is used
		// only when no saved value is found.
		eyeX.setText (Settings.getProperty (
			"landscape.viewer.renderTool.eyeX", formater.format (renderTool.povEye.x)));
		eyeY.setText (Settings.getProperty (
			"landscape.viewer.renderTool.eyeY", formater.format (renderTool.povEye.y)));
		eyeZ.setText (Settings.getProperty (
			"landscape.viewer.renderTool.eyeZ", formater.format (renderTool.povEye.z)));
		
		// One row, three equal columns, two-pixel gaps: the X, Y and Z fields share the width
		// evenly.
		JPanel l30a= new JPanel (new GridLayout (1, 3, 2, 2));
		l30a.add (eyeX);
		l30a.add (eyeY);
		l30a.add (eyeZ);
		
		l30.add (l30a);
		l30.addStrut0 ();
		pov.add (l30);

		LinePanel l31 = new LinePanel ();
		l31.add (new JWidthLabel (Translator.swap ("JmeLandscapeViewerDialog.pointXYZ") + " : ", 200));
		pointX = new JTextField ();
		pointY = new JTextField ();
		pointZ = new JTextField ();
		// Fills the target point the same way as the eye, from Settings first and then from
		// povPoint.
		pointX.setText (Settings.getProperty (
			"landscape.viewer.renderTool.pointX", formater.format (renderTool.povPoint.x)));
		pointY.setText (Settings.getProperty (
			"landscape.viewer.renderTool.pointY", formater.format (renderTool.povPoint.y)));
		pointZ.setText (Settings.getProperty (
			"landscape.viewer.renderTool.pointZ", formater.format (renderTool.povPoint.z)));
		
		JPanel l31a= new JPanel (new GridLayout (1, 3, 2, 2));
		l31a.add (pointX);
		l31a.add (pointY);
		l31a.add (pointZ);
		
		l31.add (l31a);
		l31.addStrut0 ();
		pov.add (l31);

		LinePanel l32= new LinePanel ();
		// Its action fills all six fields from the sketch's current view when a 3D panel was
		// found.
		useSimeoCurrentPOV= new JButton (Translator.swap ("JmeLandscapeViewerDialog.useSimeoCurrentPOV"));
		useSimeoCurrentPOV.addActionListener (this);
		l32.addGlue ();
		l32.add (useSimeoCurrentPOV);
		l32.addGlue ();
		
		pov.add (l32);
		pov.addStrut0 ();
		
		// Control (bottom)
		
		LinePanel controlPanel= new LinePanel ();
		ok= new JButton (Translator.swap ("Shared.ok"));
		cancel= new JButton (Translator.swap ("Shared.cancel"));
		help= new JButton (Translator.swap ("Shared.help"));
		
		ok.addActionListener (this);
		cancel.addActionListener (this);
		help.addActionListener (this);
		
		// Pressing Enter in the dialog triggers OK, which runs the same checks as a click.
		setDefaultButton (ok);
		
		controlPanel.addGlue ();
		controlPanel.add (ok);
		controlPanel.add (cancel);
		controlPanel.add (help);
		controlPanel.addStrut0 ();

		// Main kit
		
		setLayout (new BorderLayout ());
		add (main, "Center");
		add (controlPanel, "South");
	
		// Keeps the dialog at least 400 by 300 pixels so the list and both rows of fields stay
		// visible.
		setMinimumSize (new Dimension (400, 300));
	}
	
	
	/** Test
	 */
	public static void main (String[] args) {
		// Stand-alone check of path building that never opens the dialog. If the simeo.bin
		// property is unset, the path starts with the text "null". The two separators are joined
		// as they are, with nothing in between.
		String fileName= System.getProperty ("simeo.bin")+File.separator+File.separator+"tagada.tsoin";
		System.out.println ("fileName       =" + fileName);
		File file= new File (fileName);
		System.out.println ("file           =" + file);
		System.out.println ("file.getPath ()=" + file.getPath ());

	}

}
