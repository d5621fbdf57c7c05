/*
 * A Swing panel that turns the architecture model into numeric sequences. The user picks a
 * grouping level (a scale, or a type once the check box is ticked), a finer decomposition level
 * and an attribute. Pressing the button runs computeSequence, which fills sequencesMap and
 * labelNodeMap. The panel then lists one label per grouping node. Picking a label in valueChanged
 * looks both maps up and shows that node's values in a one-row table and a histogram. While the
 * panel is visible it listens to the sketch model, so the group and attribute combos are redrawn
 * after item updates.
 */
package jeeb.xplo.gui.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import jeeb.lib.defaulttype.Type;
import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.sketch.kernel.SketchEvent;
import jeeb.lib.sketch.kernel.SketchModel;
import jeeb.lib.sketch.kernel.SketchView;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.ArchiType;
import jeeb.lib.structure.conditions.EqualScaleCondition;
import jeeb.lib.structure.conditions.EqualTypeCondition;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.AttributeComboBoxModel;
import jeeb.xplo.gui.ScaleComboBoxModel;
import jeeb.xplo.gui.TypeComboBoxModel;
import jeeb.xplo.gui.view.extraction.HistogramPanel;

import org.apache.commons.lang.ArrayUtils;

public class SequenceExtractor extends JPanel implements SketchView,
		SketchController, ActionListener, ListSelectionListener {

	/**
	 * The cast in the constructor throws ClassCastException if the given SketchModel is not an
	 * ArchiModel.
	 */
	private ArchiModel sketchModel = null;
	private JScrollPane scrollPane;
	private JComboBox typeGroupComboBox;
	private JComboBox typeDecompositionComboBox;
	private JComboBox attributeComboBox;
	private JCheckBox useType;
	/**
	 * Keyed by grouping node in traversal order, so the list shows nodes in the order they were
	 * found. Each value holds only Doubles and is never empty.
	 */
	private LinkedHashMap<ArchiNode, Collection<?>> sequencesMap;
	/**
	 * Maps each list label back to its node; if two nodes build the same label, the later one
	 * replaces the earlier.
	 */
	private HashMap<String, ArchiNode> labelNodeMap;
	private JButton computeSequenceButton;
	private HistogramPanel histogramPanel;
	private JList sequenceList;
	private SequenceTableModel sequenceModel;
	private JTable tableSequence;

	public SequenceExtractor(SketchModel sketchModel) {
		this.sketchModel = (ArchiModel) sketchModel;

		createUI();
	}

	/**
	 * The listener is registered only while shown, so a hidden panel gets no sketch events;
	 * showing it twice adds it twice unless the model ignores duplicates.
	 */
	public void setVisible(boolean aFlag) {
		if (aFlag) {
			sketchModel.addSketchListener(this);
		} else {
			sketchModel.removeSketchListener(this);
		}
		super.setVisible(aFlag);
	}

	/**
	 * Only these two event types change the available types, scales or attribute keys, so other
	 * events are ignored.
	 */
	public void sketchHappening(SketchEvent evt) {
		if (evt.getType().equals("items.updated")
				|| evt.getType().equals("model.initialized")) {
			typeGroupComboBox.updateUI();
			attributeComboBox.updateUI();
		}
	}

	/**
	 * Handles three sources: the group combo refills the decomposition choices, the button
	 * computes and shows sequences, and the check box switches between scale mode and type mode.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource().equals(typeGroupComboBox)) {
			Object selectedType = typeGroupComboBox.getSelectedItem();
			typeDecompositionComboBox.removeAllItems();
			// Scale mode offers every scale strictly finer than the chosen one; the TreeSet sorts
			// them and drops repeats, e.g. types at scales 1, 2, 2 and 3 with 1 chosen give
			// choices 2 and 3.
			if (selectedType instanceof Short) {
				Set<Type> types = new TreeSet<Type>(sketchModel.getTypes());
				TreeSet<Short> scales = new TreeSet<Short>();
				for (Type type : types) {
					if (type instanceof ArchiType) {
						if (((ArchiType) type).getScale() > (Short) selectedType)
							scales.add(((ArchiType) type).getScale());
					}
				}
				for (Short scale : scales)
					typeDecompositionComboBox.addItem(scale);
				typeDecompositionComboBox.updateUI();
			} else if (selectedType instanceof ArchiType) {
				Set<Type> types = new TreeSet<Type>(sketchModel.getTypes());
				for (Type type : types)
					if (type instanceof ArchiType)
						if (((ArchiType) type)
								.compareTo((ArchiType) selectedType) > 0)
							typeDecompositionComboBox.addItem(type);
				typeDecompositionComboBox.updateUI();
			}
		} else if (evt.getSource().equals(computeSequenceButton)) {
			createSequencePanel();
		} else if (evt.getSource().equals(useType)) {
			if (useType.isSelected()) {
				typeGroupComboBox.setModel(new TypeComboBoxModel(sketchModel,
						false, false));
			} else {
				typeGroupComboBox.setModel(new ScaleComboBoxModel(sketchModel));
			}
			// The old decomposition choices belong to the previous mode, so they are cleared until
			// a group is picked again.
			typeDecompositionComboBox.removeAllItems();
			typeGroupComboBox.updateUI();
		}
	}

	/**
	 * Both maps are replaced on each run, so results of an earlier run never mix in. Each
	 * attribute value goes through toString and Double.parseDouble; a null value is skipped, but a
	 * non-numeric one throws, and the catch then drops that whole node after printing the stack
	 * trace.
	 */
	private void computeSequence() {
		labelNodeMap = new HashMap<String, ArchiNode>();
		sequencesMap = new LinkedHashMap<ArchiNode, Collection<?>>();
		Object selectedType = typeGroupComboBox.getSelectedItem();
		Object scale = typeDecompositionComboBox.getSelectedItem();
		// Scale mode walks every node of every type at the chosen scale and gathers its components
		// at the decomposition scale.
		if (selectedType instanceof Short) {
			Collection<ArchiType> types = sketchModel.getArchiTree().getTypes(
					(Short) selectedType);
			for (ArchiType type : types) {
				Collection<ArchiNode> nodes = sketchModel.getArchiTree()
						.getNodes(type);
				for (ArchiNode node : nodes) {
					try {
						Collection<ArchiNode> components = node
								.getAllComponents(new EqualScaleCondition(
										(Short) scale));
						ArrayList<Object> attibuteValues = new ArrayList<Object>();
						for (ArchiNode c : components) {
							Object attributeValue = c.get((String) attributeComboBox
									.getSelectedItem());
							if (attributeValue != null)
								attibuteValues.add(Double.parseDouble(attributeValue.toString()));
						}
						if (!attibuteValues.isEmpty())
							sequencesMap.put(node, attibuteValues);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Collection<ArchiNode> nodes = sketchModel.getArchiTree().getNodes(
					(ArchiType) selectedType);
			for (ArchiNode node : nodes) {
				try {
					Collection<ArchiNode> components = node
							.getAllComponents(new EqualTypeCondition(
									(ArchiType) scale));
					ArrayList<Object> attibuteValues = new ArrayList<Object>();
					for (ArchiNode c : components) {
						Object attributeValue = c.get((String) attributeComboBox
								.getSelectedItem());
						if (attributeValue != null)
							attibuteValues.add(Double.parseDouble(attributeValue.toString()));
					}
					if (!attibuteValues.isEmpty())
						sequencesMap.put(node, attibuteValues);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each press rebuilds the whole result area and replaces the viewport of scrollPane. The list,
	 * table and histogram are new objects each time, so valueChanged always works on the latest
	 * ones.
	 */
	private void createSequencePanel() {
		computeSequence();
		JPanel sequencePanel = new JPanel();
		sequencePanel.setLayout(new BorderLayout());
		ColumnPanel part1 = new ColumnPanel(0,0);
		part1.newLine();
		LinePanel l2 = new LinePanel();
		sequenceList = new JList();
		JScrollPane listScroll = new JScrollPane(sequenceList);
		listScroll.setPreferredSize(new Dimension(200, 500));
		DefaultListModel listModel = new DefaultListModel();
		// computeLabelSequence also fills labelNodeMap, so every label shown here can be resolved
		// back to its node on selection.
		for (ArchiNode node : sequencesMap.keySet()) {
			String label = computeLabelSequence(node);
			listModel.addElement(label);
		}
		sequenceList.setModel(listModel);
		sequenceList.addListSelectionListener(this);
		l2.add(listScroll);
		part1.add(l2);
		sequencePanel.add(part1, BorderLayout.WEST);
		ColumnPanel part2 = new ColumnPanel(0,0);
		JScrollPane scroll = new JScrollPane();
		tableSequence = new JTable();
		sequenceModel = new SequenceTableModel();
		tableSequence.setModel(sequenceModel);
		// Without auto-resize the table keeps one fixed-width column per value and scrolls
		// sideways for long sequences.
		tableSequence.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableSequence.setRowHeight(30);
		scroll.setViewportView(tableSequence);
		scroll.setPreferredSize(new Dimension(500, 50));
		part2.add(scroll);
		part2.addStrut0();
		histogramPanel = new HistogramPanel();
		part2.add(histogramPanel);
		part2.addGlue();
		sequencePanel.add(part2, BorderLayout.CENTER);
		scrollPane.setViewportView(sequencePanel);
	}

	/**
	 * Joins the node's name and axis position, then each bearer's up the chain, separated by "-";
	 * e.g. node "U" at 3 borne by "A" at 1 gives "U3-A1". If walking the chain throws, the label
	 * built so far is still stored and returned.
	 */
	private String computeLabelSequence(ArchiNode node) {
		String label = node.getName() + node.getPositionInAxis();
		try {
			ArchiNode currentBearer;
			for (currentBearer = node.getBearer(); currentBearer != null; currentBearer = currentBearer
					.getBearer()) {
				label += "-" + currentBearer.getName()
						+ currentBearer.getPositionInAxis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		labelNodeMap.put(label, node);
		return label;
	}

	private void createUI() {
		setLayout(new BorderLayout());

		ColumnPanel part1 = new ColumnPanel(0, 0);
		part1.setMargin(5);
		part1.add(LinePanel.getTitle1(Translator
				.swap("SequenceExtractor.title")));
		part1.newLine();
		LinePanel l1 = new LinePanel();
		useType = new JCheckBox(Translator.swap("SequenceExtractor.useType"));
		useType.addActionListener(this);
		l1.add(useType);
		part1.add(l1);
		LinePanel l2 = new LinePanel();

		JLabel labelGroup = new JLabel(
				Translator.swap("SequenceExtractor.group"));
		l2.add(labelGroup);
		typeGroupComboBox = new JComboBox();
		typeGroupComboBox.setModel(new ScaleComboBoxModel(sketchModel));
		typeGroupComboBox.addActionListener(this);
		l2.add(typeGroupComboBox);

		JLabel labelDecompose = new JLabel(
				Translator.swap("SequenceExtractor.decompose"));
		l2.add(labelDecompose);
		typeDecompositionComboBox = new JComboBox();
		l2.add(typeDecompositionComboBox);

		JLabel labelAttribute = new JLabel(
				Translator.swap("SequenceExtractor.sequenceAttribute"));
		l2.add(labelAttribute);
		attributeComboBox = new JComboBox();
		attributeComboBox.setModel(new AttributeComboBoxModel(sketchModel));
		l2.add(attributeComboBox);
		part1.add(l2);

		LinePanel l3 = new LinePanel();
		computeSequenceButton = new JButton(
				Translator.swap("SequenceExtractor.computeSequence"));
		computeSequenceButton.addActionListener(this);
		l3.add(computeSequenceButton);
		part1.add(l3);

		scrollPane = new JScrollPane();

		this.add(part1, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Copying into a Double[] works because computeSequence stores only Doubles. The HEADER_ROW
	 * event makes the table rebuild its columns, since the column count follows the length of the
	 * new sequence.
	 */
	public void valueChanged(ListSelectionEvent evt) {
		if (evt.getSource().equals(sequenceList)) {
			Object value = sequenceList.getSelectedValue();
			if (value != null) {
				ArchiNode node = labelNodeMap.get((String) value);
				Collection<?> sequenceValues = sequencesMap.get(node);
				Double[] values = new Double[sequenceValues.size()];
				sequenceValues.toArray(values);
				histogramPanel.createHistogramPanel(ArrayUtils
						.toPrimitive(values), value.toString());
				sequenceModel.setSequenceValues(values);
				tableSequence.tableChanged(new TableModelEvent(tableSequence
						.getModel(), TableModelEvent.HEADER_ROW));
				tableSequence.updateUI();
			}
		}

	}

	/**
	 * Single-row table model showing one value of the selected sequence per column.
	 */
	class SequenceTableModel implements TableModel {

		/**
		 * Starts empty, so the table has no columns until a sequence is selected.
		 */
		private Double[] values = new Double[0];

		public void setSequenceValues(Double[] values) {
			this.values = values;

		}

		/**
		 * Listeners are not kept, so the model never notifies the table; valueChanged calls
		 * tableChanged itself after each update.
		 */
		public void addTableModelListener(TableModelListener listener) {

		}

		public Class<?> getColumnClass(int columnIndex) {
			return Double.class;
		}

		public int getColumnCount() {
			return values.length;
		}

		public String getColumnName(int columnIndex) {
			return String.valueOf(columnIndex);
		}

		public int getRowCount() {
			return 1;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// The row index is ignored because there is only one row.
			return values[columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void removeTableModelListener(TableModelListener listener) {

		}

		/**
		 * Edits are dropped; isCellEditable already returns false for every cell.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		}

	}

}
