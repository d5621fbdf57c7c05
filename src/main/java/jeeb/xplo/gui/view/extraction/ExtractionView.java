/*
 * A tab panel that fills a TableExtractionView from one of four node sources and sends the table
 * out in one of two ways. The run button picks the source by the source combo index: the whole
 * scene, the nodes from a script dialog, the model's current selection, or node ids read from a
 * CSV file. The export button either makes the table's visible rows the model selection or writes
 * the table model as tab-separated text. The script dialog is created once and reused, so its
 * script text persists between runs. Every file chooser starts from, and updates, the shared
 * extraction path setting.
 */
package jeeb.xplo.gui.view.extraction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.sketch.kernel.SketchController;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.structure.NodeAttribute;
import jeeb.lib.util.CSVFile;
import jeeb.lib.util.Check;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;

@SuppressWarnings("serial")
public class ExtractionView extends JPanel implements SketchController, ActionListener {

    /**
     * Source of the scene nodes, the current selection and id lookups during import. It is also
     * the target of selection changes.
     */
    private ArchiModel sketchModel;

    private JComboBox sourceComboBox;
    private JButton runButton;
    private TableExtractionView table;
    private JComboBox outputComboBox;
    private JButton exportButton;
    /**
     * Created on the first script run and then kept for the life of this view.
     */
    private ExtractionScriptDialog scriptDialog;
    /**
     * Only passed on to the table this view creates.
     */
    private String name;

    public ExtractionView(ArchiModel sketchModel, String name) {
        this.name = name;
        this.sketchModel = sketchModel;

        createUI();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource().equals(runButton)) {
            // These indices must follow the order in which createUI adds items to the source
            // combo: 0 scene, 1 script, 2 selection, 3 file.
            if (sourceComboBox.getSelectedIndex() == 0) {
                table.createTable(sketchModel.getScene().getNodes());
            } else if (sourceComboBox.getSelectedIndex() == 1) {
                // The constructor shows the modal dialog itself. The else branch reopens the kept
                // dialog, which again blocks until it closes, so the valid check below runs only
                // after the user is done.
                if (scriptDialog == null) {
                    scriptDialog = new ExtractionScriptDialog(sketchModel, table);
                } else {
                    scriptDialog.setModal(true);
                    scriptDialog.setVisible(true);
                }
                if (scriptDialog.isValidDialog()) {
                    table.createTable(scriptDialog.getFilteredNodes());
                }
            } else if (sourceComboBox.getSelectedIndex() == 2) {
                table.createTable(sketchModel.getSelectedNodes());
            } else if (sourceComboBox.getSelectedIndex() == 3) {
                importFileData();
            }
        } else if (evt.getSource().equals(exportButton)) {
            // Indices follow the output combo order: 0 selection, 1 file.
            if (outputComboBox.getSelectedIndex() == 0) {
                try {
                    // Rows are walked in view order and mapped through convertRowIndexToModel, so
                    // only rows the table shows become the selection, in display order. For
                    // example, if view row 0 is model row 3, nodes[0] is the node of model row 3.
                    Object[] nodes = new Object[table.getFilterTable().getRowCount()];
                    for (int i = 0; i < table.getFilterTable().getRowCount(); i++) {
                        nodes[i] =
                                table.getFilterTableModel().getNodes(
                                        table.getFilterTable().convertRowIndexToModel(i));
                    }
                    // This view is passed as the controller of the change, with the current
                    // selection as the previous one.
                    sketchModel.changeSelection(this, Arrays.asList(nodes), sketchModel.getSelection());
                } catch (Exception e) {
                    // Any failure is only printed, and the model selection is not changed by this
                    // branch.
                    e.printStackTrace();
                }
            } else if (outputComboBox.getSelectedIndex() == 1) {
                exportData();
            }
        }
    }

    private void createUI() {
        this.setLayout(new BorderLayout());

        LinePanel source = new LinePanel(Translator.swap("ExtractionView.source"));
        source.add(new JLabel(Translator.swap("ExtractionView.source")));
        // The order of these items fixes the indices tested in actionPerformed.
        DefaultComboBoxModel sourceComboModel = new DefaultComboBoxModel();
        sourceComboModel.addElement(Translator.swap("ExtractionView.sourceAllScene"));
        sourceComboModel.addElement(Translator.swap("ExtractionView.sourceScript"));
        sourceComboModel.addElement(Translator.swap("ExtractionView.sourceSelection"));
        sourceComboModel.addElement(Translator.swap("ExtractionView.sourceFile"));
        sourceComboBox = new JComboBox(sourceComboModel);
        source.add(sourceComboBox);
        runButton = new JButton(Translator.swap("ExtractionView.runExtraction"));
        runButton.addActionListener(this);
        source.add(runButton);
        source.addStrut0();
        this.add(source, BorderLayout.NORTH);

        table = new TableExtractionView(sketchModel, name);
        this.add(table, BorderLayout.CENTER);

        LinePanel output = new LinePanel(Translator.swap("ExtractionView.output"));
        output.add(new JLabel(Translator.swap("ExtractionView.output")));
        DefaultComboBoxModel outputComboModel = new DefaultComboBoxModel();
        outputComboModel.addElement(Translator.swap("ExtractionView.outputSelection"));
        outputComboModel.addElement(Translator.swap("ExtractionView.outputFile"));
        outputComboBox = new JComboBox(outputComboModel);
        output.add(outputComboBox);
        exportButton = new JButton(Translator.swap("ExtractionView.outputExport"));
        exportButton.addActionListener(this);
        output.add(exportButton);
        output.addStrut0();
        this.add(output, BorderLayout.SOUTH);
    }

    /**
     * The first cell of each CSV row decides what that row is. An integer is a node id that starts
     * a data row. A cell beginning with "#" marks a comment row that is skipped. Anything else is
     * a header row, and all its cells are appended to columnName. Then the table model's function
     * list is rebuilt with one value map per file column, and the table is filled with the listed
     * nodes in file order, duplicates included.
     */
    private void importFileData() {
        String filename = "";
        JFileChooser fileChooser = null;

        String defaultPath = Settings.getProperty("jeeb.xplo.extraction.path", "");
        try {
            fileChooser = new JFileChooser(defaultPath);
        } catch (Exception e) {
            Log.println(Log.ERROR, "ExtractionView.importData ()", "Exception while opening JFileChooser", e);
            return;
        }

        int returnVal = fileChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            filename = fileChooser.getSelectedFile().toString();
            Settings.setProperty("jeeb.xplo.extraction.path", filename);
            try {
                CSVFile csvFile = new CSVFile(filename);
                int colCount = csvFile.getColsCount();
                int rowCount = csvFile.getRowsCount();

                ArrayList<String> columnName = new ArrayList<String>();
                ArrayList<ArchiNode> newSelection = new ArrayList<ArchiNode>();
                // Index of the first id row, or -1 when the file has none.
                int startRow = -1;
                for (int j = 0; j < rowCount; j++) {
                    String data = csvFile.getData(j, 0);
                    if (Check.isInt(data)) {
                        int id = Integer.parseInt(data);
                        newSelection.add(sketchModel.getNode(id));
                        if (startRow < 0) {
                            startRow = j;
                        }
                    } else if (!data.startsWith("#")) {
                        for (int i = 0; i < colCount; i++) {
                            columnName.add(csvFile.getData(j, i));
                        }
                    }
                }
                
                FilterTableModel filterTableModel = table.getFilterTableModel();               
                // The function list is emptied first, so only the file's columns are offered
                // afterwards.
                filterTableModel.getAvailableFunctions().clear();
                
                // Column 0 is the id and serves as the map key, so one function is built per
                // column from 1 on. Its name is the header cell at the same index, or the index
                // itself in a file without a header row.
                for (int i = 1; i < colCount; i++) {
                    HashMap<Integer, Comparable> valueMap = new HashMap<Integer, Comparable>();
                    // Starting at startRow skips header rows above the first id. When there are no
                    // id rows, j starts at rowCount and every map stays empty. Header rows further
                    // down are skipped by the integer test below.
                    for (int j = startRow < 0 ? rowCount : startRow; j < rowCount; j++) {
                        if (!Check.isInt(csvFile.getData(j, 0))) {
                            continue;
                        }
                        Comparable value = (Comparable) NodeAttribute.valueFromString(csvFile.getData(j, i));
                        // A repeated id overwrites the earlier entry, so the last row for that id
                        // wins.
                        valueMap.put(Integer.parseInt(csvFile.getData(j, 0)), value);
                    }
                    
                    FunctionValueFactory.HashMapFunction hmFunction = new FunctionValueFactory.HashMapFunction(valueMap,
                            i < columnName.size() ? columnName.get(i) : String.valueOf(i));
                    filterTableModel.addAvailableFunction(hmFunction);
                }
                
                table.createTable(newSelection);
            } catch (FileNotFoundException e) {
                // A missing file is only logged; no message is shown to the user.
                Log.println(Log.ERROR, "ExtractionView.importData ()", "Exception while opening JFileChooser", e);
            }
        }
    }

    /**
     * Writes a header of "Id" followed by the names of columns 1 onward. Then it writes one line
     * per model row: the node's item id, then each cell's text, all separated by tabs, with null
     * cells left empty. For example, id 12 with cells 3.5 and null gives "12\t3.5\t". The model is
     * read directly, so rows hidden by the table's sorter and columns removed from its view are
     * still written.
     */
    private void exportData() {
        String filename = "";
        JFileChooser fileChooser = null;

        String defaultPath = Settings.getProperty("jeeb.xplo.extraction.path", "");
        try {
            fileChooser = new JFileChooser(defaultPath);
        } catch (Exception e) {
            Log.println(Log.ERROR, "ExtractionView.exportData ()", "Exception while opening JFileChooser", e);
            return;
        }
        int returnVal = fileChooser.showSaveDialog(this);

        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        filename = fileChooser.getSelectedFile().toString();

        File fFile = fileChooser.getSelectedFile();
        if (fFile.exists()) {
            int response = JOptionPane.showConfirmDialog(null, // Component
                    // parentComponent
                    Translator.swap("Shared.fileExistsPleaseConfirmOverwrite"), // Object
                    // message
                    Translator.swap("Shared.AlreadyExist"), JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            // Only an explicit No cancels; closing the confirm box goes ahead and overwrites.
            if (response == JOptionPane.NO_OPTION) {
                return;
            }
        }

        try {
            FileWriter out = new FileWriter(fFile);
            FilterTableModel filterTableModel = table.getFilterTableModel();
            //get the content of the table
            Object[] selection = filterTableModel.getNodes();
            //write the headers
            out.write("Id");
            for (int i = 1; i < filterTableModel.getColumnCount(); i++) {
                out.write("\t" + filterTableModel.getColumnName(i));
            }
            out.write("\n");
            //write the table
            for (int i = 0; i < filterTableModel.getRowCount(); i++) {
                out.write(((ArchiNode) selection[i]).getItemId() + "");
                for (int j = 1; j < filterTableModel.getColumnCount(); j++) {
                    out.write("\t");
                    Object value = (Object) filterTableModel.getValueAt(i, j);
                    if (value != null) {
                        out.write(filterTableModel.getValueAt(i, j).toString());
                    }
                }
                out.write("\n");
            }
            out.close();
        } catch (IOException ex) {
            Log.println(Log.ERROR, "ExtractionView.exportData ()", "Exception", ex);
            MessageDialog.print(this, Translator.swap("ExtractionView.CannotExportData"), ex);
        }
        // The chosen path is recorded whether or not the write succeeded.
        Settings.setProperty("jeeb.xplo.extraction.path", filename);
    }
}
