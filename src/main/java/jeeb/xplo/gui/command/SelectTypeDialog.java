/*
 * A non-modal dialog shows one checkbox per node type used in the sketch model. On Apply it
 * selects nodes of the ticked types in replace, add or refine mode. The dialog listens to the
 * model, and each model event rebuilds the checkbox list through update, which also discards any
 * ticks. close unregisters the listener before disposing. createUI must run before update, because
 * update fills the content panel that createUI creates.
 */
package jeeb.xplo.gui.command;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import jeeb.lib.defaulttype.Item;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchListener;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.conditions.ArchiCollectionFilter;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Translator;

/**
 * A graphical selection command on one SketchModel.
 * 
 */
public class SelectTypeDialog extends AmapDialog implements ActionListener, 
		SketchController, SketchListener {
	private ArchiModel sm;
	/**
	 * The model's used types, sorted by the TreeSet in update.
	 */
	private List<ArchiType> types;
	/**
	 * Maps each checkbox to its type. The LinkedHashMap keeps the sorted order, so the panel lists
	 * the boxes in that order.
	 */
	private Map<JCheckBox, ArchiType> map;
	private Set<ArchiType> selectedTypes;

	// choice component
	private JRadioButton replaceSelection, addToSelection, refineSelection;
	private ButtonGroup group1;
	private JPanel content;
	private JButton apply, close, help;

	public SelectTypeDialog (JFrame frame, SketchModel sm) {
		super(frame);
		this.sm = (ArchiModel) sm;
		// This registration is undone in close.
		sm.addSketchListener(this);
		createUI();
		update();
		// title + size + layout
		setTitle(Translator.swap("SelectTypeDialog.selectType"));
		setResizable(true);
		pack();
		setModal(false);
		setVisible(true);
	}

	private void update() {
		Collection<ArchiType> allTypes = sm.getUsedTypes ();
		// The TreeSet sorts by ArchiType's natural order and drops types that compare as equal. It
		// throws ClassCastException if ArchiType is not Comparable.
		types = new ArrayList<ArchiType>(new TreeSet<ArchiType> (allTypes));

		map = new LinkedHashMap<JCheckBox, ArchiType>();
		for (ArchiType t : types) {
			JCheckBox cb = new JCheckBox(t.getTranslatedName());
			map.put(cb, t);
		}


		ColumnPanel c2 = new ColumnPanel();
		for (JCheckBox cb : map.keySet()) {
			LinePanel l0 = new LinePanel();
			l0.add(cb);
			l0.addGlue();
			c2.add(l0);
		}
		JComponent aux = c2;
		// Seven types give a plain column; eight or more are wrapped in a 200 x 200 scroll pane.
		if (map.size() >= 8) {
			aux = new JScrollPane(c2);
			aux.setPreferredSize(new Dimension(200, 200));
		}

		// Clearing first stops successive rebuilds from stacking old lists on top of new ones.
		content.removeAll();
		content.add(aux, BorderLayout.CENTER);
		content.validate();

		// Re-packing resizes the dialog to fit the new list.
		pack();
		repaint();
	}

	/**
	 * Any model event, including the selection change made by Apply, rebuilds the list and clears
	 * every tick.
	 */
	public void sketchHappening(SketchEvent e) {
		this.update();
	}

	private void applyAction () {
		try {
			// Calculate selection
			//
			selectedTypes = new HashSet<ArchiType> ();

			// The HashSet means the iteration order over types in the loop below is unspecified.
			for (JCheckBox cb : map.keySet()) {
				if (cb.isSelected()) {
					ArchiType t = map.get(cb);
					selectedTypes.add(t);
				}
			}

			// Command
			Collection<ArchiNode> items = new ArrayList<ArchiNode>();

			for (ArchiType t : selectedTypes) {
				// Outside refine mode, each ticked type contributes all its nodes in the whole
				// tree. In refine mode it contributes only the currently selected nodes of that
				// type. For example, if three nodes are selected and two are of type A, ticking
				// only A in refine mode yields those two.
				if (!refineSelection.isSelected ()) {
					items.addAll (sm.getArchiTree ().getNodes (t));
				} else {
					// The current selection is read again for each ticked type.
					Collection<ArchiNode> nodes = sm.getSelectedNodes ();
					items.addAll (ArchiCollectionFilter.getFilteredNodes(nodes, new EqualTypeCondition(t)));
				}
			}

			Collection<Item> currentSelection = sm.getSelection ();

			// Replace and refine hand the current selection to the undo manager along with the new
			// nodes. Add hands an empty list in its place. With no mode button selected, nothing
			// is sent.
			if (refineSelection.isSelected () || replaceSelection.isSelected ()) {
				sm.getUndoManager ().undoableChangeSelection (this, items,
						currentSelection);

			} else if (addToSelection.isSelected ()) {
				sm.getUndoManager ().undoableChangeSelection (this, items, Collections.emptyList());

			}

		} catch (Exception e) {
			// Only Exception is caught; any failure is logged and reported, and the dialog stays
			// open.
			Log.println (Log.ERROR, "SelectTypeDialog.execute ()",
					"An Exception/Error occured", e);
			MessageDialog.print (this, Translator.swap ("Shared.commandFailed"), e);
		}

	}

	@Override
	public void actionPerformed (ActionEvent evt) {
		if (evt.getSource ().equals (apply)) {
			this.applyAction ();
		} else if (evt.getSource ().equals (close)) {
			this.close ();
		} else if (evt.getSource ().equals (help)) {
			// no help page
		}
	}

	@Override
	protected void escapePressed () {
		this.close();
	}

	private void close () {
		// Removing the listener stops a disposed dialog from rebuilding on later model events.
		sm.removeSketchListener(this);
		this.dispose ();
	}

	/**
	 * Create the UI components
	 */
	private void createUI () {
		// Center for selection
		content = new JPanel(new BorderLayout());

		// south for selection choice and controls
		ColumnPanel c1 = new ColumnPanel ();
		
		// Selection choice: replace, add or refine
		LinePanel l1 = new LinePanel ();
		replaceSelection = new JRadioButton (Translator.swap ("Shared.replaceSelection"));
		addToSelection = new JRadioButton (Translator.swap ("Shared.addToSelection"));
		refineSelection = new JRadioButton (Translator.swap ("Shared.refineSelection"));

		ButtonGroup group1 = new ButtonGroup ();
		group1.add (replaceSelection);
		group1.add (addToSelection);
		group1.add (refineSelection);
		
		// Replace is the default mode.
		replaceSelection.setSelected (true);
			
		l1.addGlue();
		l1.add (replaceSelection);
		l1.add (addToSelection);
		l1.add (refineSelection);
		l1.addGlue();
		c1.add (l1);

		// Controls
		//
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
		c1.add (controlPanel);

		c1.addStrut0 ();

		// UI
		getContentPane ().setLayout (new BorderLayout());

		getContentPane ().add(content, BorderLayout.CENTER);
		getContentPane ().add(c1, BorderLayout.SOUTH);

		// Pressing Enter in the dialog fires Apply.
		setDefaultButton(apply);
	}

}
