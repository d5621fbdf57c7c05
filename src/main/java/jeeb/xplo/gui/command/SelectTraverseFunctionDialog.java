/*
 * A non-modal dialog lets the user pick one traversal function from a combo box and, on Apply,
 * selects the nodes that function reaches from each node already selected in the model. The
 * constructor builds the widgets, sizes the window and shows it, so createUI has to run before
 * pack. actionPerformed routes the three buttons, and only Apply changes the model. The new
 * selection is handed to the model's undo manager together with the current selection. Exceptions
 * are logged and shown in a message dialog, not rethrown.
 */
package jeeb.xplo.gui.command;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.JWidthLabel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;
import jeeb.xplo.kernel.TraversalFunction;

public class SelectTraverseFunctionDialog extends AmapDialog implements ActionListener,
SketchController {
	private ArchiModel sm;
	
	private JComboBox functionBox;

	private JButton apply, close, help;

	// Combo box of traversal functions
	// button "apply": applyAction ();
	// button "close": close ();
	public SelectTraverseFunctionDialog (JFrame frame, SketchModel sm) {
		super (frame);
		// The cast throws ClassCastException before any widget exists if the given model is not an
		// ArchiModel.
		this.sm = (ArchiModel) sm;
		createUI ();
		
		// title + size + layout
		setTitle (Translator.swap ("SelectTraverseFunction.selectFunction"));
		pack ();
		setResizable (true);
		setModal (false);
		// Because the dialog is not modal, the constructor returns as soon as the window is shown.
		setVisible (true); // not modal
	}

	/**
	 * Selects the nodes reached by the chosen traversal function from the selected nodes
	 */
	private void applyAction () {
		try {

			// Check for a selected action
			TraversalFunction.EnumTraversalFunction tFunction=null;
			// If nothing is chosen, the method returns silently. A DefaultComboBoxModel built from
			// a non-empty array selects its first entry, so this case arises only when the enum
			// has no values.
			if (functionBox.getSelectedItem() == null) {
				return;
			}

			// Get the selected action
			tFunction = (TraversalFunction.EnumTraversalFunction) functionBox.getSelectedItem();

			sm.getArchiTree ();
			Collection<ArchiNode> nodes = sm.getSelectedNodes();
			// A null or empty selection shows a message and leaves the model's selection
			// untouched.
			if (nodes==null || nodes.isEmpty()) {
				MessageDialog.print (this, Translator.swap ("SelectTraverseFunctionDialog.needSelection"));
				return;
			}

			Collection<ArchiNode> nodesSelected = new ArrayList<ArchiNode> ();
			
			// Results are appended to a list with no de-duplication. If two selected nodes both
			// reach node X, X is added twice.
			for (ArchiNode n : nodes) {
				Collection<ArchiNode> nodesTraversal=TraversalFunction.getTraversalNodes(n, tFunction);
				// A node for which the traversal returns null adds nothing, and the loop carries
				// on with the other nodes.
				if (nodesTraversal!=null) {
					nodesSelected.addAll(nodesTraversal);
				}
			}
			
			// Selection
			Collection<Item> currentSelection = sm.getSelection ();
			sm.getUndoManager ().undoableChangeSelection (this, nodesSelected, currentSelection);

		} catch (Exception e) {
			// Only Exception is caught, so Errors still propagate out of the button handler.
			Log.println (Log.ERROR, "SelectTraverseFunctionDialog.execute ()",
					"An Exception/Error occured", e);
			MessageDialog.print (this, Translator.swap ("Shared.commandFailed"), e);
		}

	}

	@Override
	public void actionPerformed (ActionEvent evt) {
		// Help has no page, so clicking it does nothing.
		if (evt.getSource ().equals (apply)) {
			applyAction ();
		} else if (evt.getSource ().equals (close)) {
			close ();
		} else if (evt.getSource ().equals (help)) {
			// no help page
		}
	}

	@Override
	protected void escapePressed () {
		close ();
	}

	private void close () {
		dispose ();
	}

	/**
	 * Create the UI components
	 */
	private void createUI () {

		// Function choice
		LinePanel l1 = new LinePanel ();
		// The entries follow the enum's declaration order, since they come from values().
		functionBox = new JComboBox (new DefaultComboBoxModel (TraversalFunction.EnumTraversalFunction.values ()));
		// The label is given a fixed width of 70.
		l1.add (new JWidthLabel (Translator.swap ("SelectTraverseFunction.functions"),70));
		l1.add (functionBox);
		l1.addStrut0 ();
		
		// Controls
		LinePanel controlPanel = new LinePanel ();
		controlPanel.addGlue ();
		apply = new JButton (Translator.swap ("Shared.apply"));
		apply.addActionListener (this);
		controlPanel.add (apply);
		close = new JButton (Translator.swap ("Shared.close"));
		close.addActionListener (this);
		controlPanel.add (close);
		help = new JButton (Translator.swap ("Shared.help"));
		help.addActionListener (this);
		controlPanel.add (help);

		// UI
		getContentPane ().setLayout (new BorderLayout ());
		getContentPane ().add (l1, BorderLayout.NORTH);
		getContentPane ().add (controlPanel, BorderLayout.SOUTH);
		// Pressing Enter in the dialog fires Apply.
		setDefaultButton (apply);
	}

}
