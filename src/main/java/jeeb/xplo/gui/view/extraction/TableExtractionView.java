package jeeb.xplo.gui.view.extraction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.xplo.gui.view.browser.ArchiNodeNameBuilder;

/**
 * The table of one extraction tab: nodes by functions, sortable, with a header popup to show
 * and hide columns, add derived columns and draw charts.
 */
public class TableExtractionView extends JPanel {

	private FilterTableModel filterTableModel;
	private JTable filterTable;

	public TableExtractionView (ArchiModel model, String name) {
		super (new BorderLayout ());
		filterTableModel = new FilterTableModel ();
		filterTable = new JTable (filterTableModel);
		filterTable.setName (name);
		// Sorting changes only the view. Row indices of the table must be converted before reading
		// the model by row.
		filterTable.setAutoCreateRowSorter (true);
		filterTable.setCellSelectionEnabled (true);
		// Nodes are shown with the labels of the browser
		filterTable.setDefaultRenderer (ArchiNode.class, new DefaultTableCellRenderer () {
			public Component getTableCellRendererComponent (JTable t, Object v, boolean s, boolean f, int r, int c) {
				return super.getTableCellRendererComponent (t, v instanceof ArchiNode ? ArchiNodeNameBuilder
						.getInstance ().getLabel ((ArchiNode) v) : v, s, f, r, c);
			}
		});
		filterTable.getTableHeader ().addMouseListener (new FilterTableHeaderPopupListener (model, filterTable, this));
		add (new JScrollPane (filterTable), BorderLayout.CENTER);
	}

	/** Fills the table with the nodes; the topology functions are the first columns. */
	public void createTable (Collection nodes) {
		// The default columns are added only on the first call, so later calls keep the columns
		// the user added. They go in without an event; setNodes then fires the change that shows
		// them.
		if (filterTableModel.getAvailableFunctions ().isEmpty ())
			filterTableModel.getAvailableFunctions ().addAll (FunctionValueFactory.getTopologyFunctions ());
		filterTableModel.setNodes (nodes);
	}

	public JTable getFilterTable () {
		return filterTable;
	}

	public FilterTableModel getFilterTableModel () {
		return filterTableModel;
	}

}
