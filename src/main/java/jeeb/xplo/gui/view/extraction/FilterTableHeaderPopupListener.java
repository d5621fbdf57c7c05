/*
 * Extends the table header popup with actions for an extraction table. It can add a column built
 * from a node column, edit the Groovy script behind a script column, and chart selected columns as
 * a histogram or an x/y series. createPopupMenu adds items for the clicked column, and
 * actionPerformed first lets the superclass handle its own items before matching the event source
 * against the item fields here. The item fields are overwritten each time a menu is built, so only
 * items from the latest menu match. Charts go to the facade's chart view under a title built from
 * the column and table names.
 */
package jeeb.xplo.gui.view.extraction;

import groovy.lang.GroovyObject;
import groovy.ui.Console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.Check;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.view.browser.TableHeaderPopupListener;
import jeeb.xplo.kernel.GroovyManager;
import jeeb.xplo.kernel.XploFacade;

public class FilterTableHeaderPopupListener extends TableHeaderPopupListener implements ActionListener, SketchController {
    private JMenuItem editAttributeScriptItem; 
    private JMenuItem plotAttributesItem;
    private JMenuItem attributeHistogramItem;
    private JMenuItem addColumnMenuItem;
    private JMenuItem addToAttribute;
    
    private TableExtractionView tableView;
    
    public FilterTableHeaderPopupListener(ArchiModel model, JTable table, TableExtractionView tableView) {
	    super(model, table);
	    this.tableView = tableView;
    }  

    @Override
    protected void createPopupMenu(int column) {
	    super.createPopupMenu(column);
	    
        // The column class decides the extra entries: ArchiNode columns get the add-data item, and
        // GroovyObject columns get the script-edit item.
        if (table.getColumnClass(column).equals(ArchiNode.class)) {
            addColumnMenuItem = new JMenuItem(Translator.swap("FilterTablePopupListener.addDataRelativeTo") + " : " + table.getColumnName(column));
            popupMenu.add(addColumnMenuItem);  
            addColumnMenuItem.addActionListener(this);
        }
        
        if (table.getColumnClass(column).equals(GroovyObject.class)) {
            editAttributeScriptItem = new JMenuItem(Translator.swap("FilterTablePopupListener.editScript") + " : " + table.getColumnName(column));
            editAttributeScriptItem.addActionListener(this);
            popupMenu.add(editAttributeScriptItem);
        }
       
        // One selected column offers a histogram, two or more offer a plot, and none offers
        // neither.
        if (table.getSelectedColumns().length == 1) {
            attributeHistogramItem = new JMenuItem(Translator.swap("FilterTablePopupListener.attributeHistogram") + " : " + table.getColumnName(column));
            attributeHistogramItem.addActionListener(this);
            popupMenu.add(attributeHistogramItem);
        } else if (table.getSelectedColumns().length > 1) {
            plotAttributesItem = new JMenuItem(Translator.swap("FilterTablePopupListener.plotAttributes"));
            plotAttributesItem.addActionListener(this);
            popupMenu.add(plotAttributesItem);
        }
    }
    
    @Override
    protected void showColumnActionPerformed(int column) {
        String name = ((FilterTableModel) table.getModel()).getColumnName(column);
        // The name comes from the data model at this index, and the new view column is bound to
        // that same model index and appended at the end. Showing model column 4 therefore adds a
        // last column showing model column 4.
        TableColumn c = new TableColumn(column);
        c.setHeaderValue(name);
        TableColumnModel columns = table.getColumnModel();
        columns.addColumn(c);
    }
    
    @Override
    protected void hideColumnActionPerformed(int column) {
        TableColumnModel columns = table.getColumnModel();
        // Only the column model changes, so the data stays in the table model and the column can
        // be shown again.
        columns.removeColumn(columns.getColumn(column));
    }

    private void plotSelectedColumns() {
        // The first selected column is the x axis and the second is the y axis; any further
        // selected columns are ignored.
        int[] selectedColumn = table.getColumnModel().getSelectedColumns();

        SeriesChartPanel panel = new SeriesChartPanel(table);
        panel.setXColumn(selectedColumn[0]);
        panel.setYColumn(selectedColumn[1]);
        panel.createSeriesChartPanel();
        ((XploFacade) model.getFacade()).getChartView().addChartPanel(
	        table.getName() + " : " + table.getColumnName(selectedColumn[1]), panel);
    }

    private void histogramSelectedColumn() {
        int[] selectedColumn = table.getColumnModel().getSelectedColumns();
        // getRowCount gives the rows the table currently shows, so filtered-out rows are not
        // included in the histogram.
        int rowCount = table.getRowCount();

        // Only numeric cells are kept. Null, empty and non-numeric cells are skipped.
        double[] xdata = new double[rowCount];
        int n = 0;

        for (int r = 0; r < rowCount; r++) {
            Object value = table.getValueAt(r, selectedColumn[0]);
            if ((value != null) && (!value.toString().isEmpty())) {
                if (Check.isDouble(value.toString())) {
                    xdata[n++] = Double.valueOf(value.toString()).doubleValue();
                }

            }
        }
        // The array is trimmed to the n values kept. For example, cells "1", "", "x", null and
        // "2.5" give {1.0, 2.5}.
        xdata = Arrays.copyOf(xdata, n);
        HistogramPanel panel = new HistogramPanel();
        panel.createHistogramPanel(xdata, table.getColumnName(selectedColumn[0]));
        ((XploFacade) model.getFacade()).getChartView().addChartPanel(table.getColumnName(selectedColumn[0]),
                panel);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	    super.actionPerformed(e);
    	
        if (e.getSource().equals(editAttributeScriptItem)) {
            // The function is looked up by the column's shown name, so that name must match the
            // name the function is registered under in the model.
            GroovyManager manager = new GroovyManager(model);
            FunctionValueFactory.GroovyFunction scripFunction =
                    (FunctionValueFactory.GroovyFunction) ((FilterTableModel) table.getModel()).getAvailableFunction(table.getColumnName(currentColumn));
            final Console console = manager.openConsole(scripFunction.getScriptPath());
            ((JFrame) console.getFrame()).addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    // When the console window closes, the console's current script file is
                    // reloaded and becomes the function's script. With no file, the function keeps
                    // its old script.
                    File file = (File) console.getScriptFile();
                    if (file != null) {
                        GroovyObject groovyObject = manager.loadScript(file.getAbsolutePath());
                        scripFunction.setScript(groovyObject);
                    }
                }
            });
        } else if (e.getSource().equals(plotAttributesItem)) {
            plotSelectedColumns();
        } else if (e.getSource().equals(attributeHistogramItem)) {
            histogramSelectedColumn();
        } else if (e.getSource().equals(addColumnMenuItem)) {
            AddTableFunctionDialog dialog = new AddTableFunctionDialog(model, table, tableView, currentColumn);
            dialog.setVisible(true);
        } else if (e.getSource().equals(addToAttribute)) {
            addToAttribute();
        }
    }

    /**
     * Copies each row's value in the current column onto the node at the same index of the model's
     * node array. The value is stored as an attribute named after the column.
     */
    private void addToAttribute() {
        String attributeName = table.getColumnName(currentColumn);

        Object[] selection = ((FilterTableModel) table.getModel()).getNodes();
        int rowCount = table.getRowCount();

        for (int r = 0; r < rowCount; r++) {
            Object value = table.getValueAt(r, currentColumn);
            ((ArchiNode) selection[r]).set(attributeName, value);
        }
    }
}
