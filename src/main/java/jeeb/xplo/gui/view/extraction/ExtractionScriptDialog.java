/*
 * A modal dialog for editing, importing, exporting and applying a Groovy filter script. The
 * constructor builds the UI, gives the model and table to an ExtractionGroovyManager, and then
 * shows itself modally, so it blocks until the dialog closes. Apply sends the editor text to the
 * manager; a non-null node list marks the dialog valid and disposes it. Cancel only clears the
 * valid flag. The caller reads isValidDialog and getFilteredNodes once the dialog returns. The
 * import and export choosers start from, and update, the same Settings key that ExtractionView
 * uses.
 */
package jeeb.xplo.gui.view.extraction;

import groovy.ui.ConsoleTextEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jeeb.lib.sketch.archi.kernel.ArchiModel;
import jeeb.lib.structure.ArchiNode;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Log;
import jeeb.lib.util.MessageDialog;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.xplo.gui.MainFrame;

public class ExtractionScriptDialog extends AmapDialog implements ActionListener {

    ConsoleTextEditor scriptArea;
    ExtractionGroovyManager scriptManager;

    JButton apply;
    JButton cancel;
    JButton save;
    JButton load;

    /**
     * Set on every apply. It becomes null again when the script run returns null, so it only holds
     * nodes after a successful run.
     */
    private ArrayList<ArchiNode> filteredNodes;

    public ExtractionScriptDialog(ArchiModel model, TableExtractionView table) {
        super(MainFrame.getInstance());

        scriptManager = new ExtractionGroovyManager(model, table);
        createUI();

        // Setting modal before making the dialog visible makes setVisible block the constructor
        // until the dialog is disposed or closed, so the caller can read the result right after
        // `new`.
        setModal(true);
        setVisible(true);
    }

    private void createUI() {
        setLayout(new BorderLayout());
        LinePanel script = new LinePanel(Translator.swap("ExtractionView.sourceScript"));
        scriptArea = new ConsoleTextEditor();
        script.add(scriptArea);
        script.addStrut0();
        add(scriptArea, BorderLayout.CENTER);

        JPanel pButton = new JPanel(new BorderLayout());

        JPanel pControl = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        apply = new JButton(Translator.swap("Shared.apply"));
        cancel = new JButton(Translator.swap("Shared.cancel"));
        apply.addActionListener(this);
        cancel.addActionListener(this);
        pControl.add(apply);
        pControl.add(cancel);

        JPanel pIO = new JPanel(new FlowLayout(FlowLayout.LEFT));
        save = new JButton(Translator.swap("Shared.export"));
        load = new JButton(Translator.swap("Shared.import"));
        save.addActionListener(this);
        load.addActionListener(this);
        pIO.add(save);
        pIO.add(load);

        pButton.add(pControl, BorderLayout.EAST);
        pButton.add(pIO, BorderLayout.WEST);

        add(pButton, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(600, 300));
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(cancel)) {
            // Cancel only clears the valid flag, so the owner leaves its table as it is.
            setValidDialog(false);
        } else if (e.getSource().equals(apply)) {
            filter();
        } else if (e.getSource().equals(load)) {
            loadScript();
        } else if (e.getSource().equals(save)) {
            saveScript();
        }
    }

    public ArrayList<ArchiNode> getFilteredNodes() {
        return filteredNodes;
    }

    private void filter() {
        // The whole editor text is run at once. On a null result the dialog stays open and keeps
        // the text, so the user can correct the script and apply again.
        filteredNodes = scriptManager.runFilterScripts(scriptArea.getTextEditor().getText());
        if (filteredNodes != null) {
            setValidDialog(true);
            dispose();
        }
    }

    /**
     * Writes the editor text as is. The chooser opens at the last extraction path, and the chosen
     * file is recorded under the same key.
     */
    private void saveScript() {
        // -- create the file chooser
        JFileChooser chooser = new JFileChooser(Settings.getProperty("jeeb.xplo.extraction.path", ""));

        int returnVal = chooser.showSaveDialog(this);

        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // The path is recorded before the overwrite question, so even a declined overwrite moves
        // the chooser's next start location.
        Settings.setProperty("jeeb.xplo.extraction.path", chooser.getSelectedFile().toString());

        File file = chooser.getSelectedFile();
        if (file.exists()) {
            int response = JOptionPane.showConfirmDialog(null, // Component
                    // parentComponent
                    Translator.swap("Shared.fileExistsPleaseConfirmOverwrite"), // Object
                    // message
                    Translator.swap("Shared.AlreadyExist"), JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            // Only an explicit No aborts. Closing the confirm box returns CLOSED_OPTION, and the
            // write goes ahead.
            if (response == JOptionPane.NO_OPTION) {
                return;
            }
        }

        FileWriter out = null;
        try {
            out = new FileWriter(file);
            out.write(scriptArea.getTextEditor().getText());
            out.close();
        } catch (IOException ex) {
            Log.println(Log.ERROR, "ExtractionView.exportData ()", "Exception", ex);
            MessageDialog.print(this, Translator.swap("ExtractionView.CannotExportData"), ex);
        }
        // Recorded again after the write, whether or not the write succeeded.
        Settings.setProperty("jeeb.xplo.extraction.path", file.toString());
    }

    /**
     * Replaces the editor text with the chosen file read line by line. readLine strips line
     * endings and each line is re-joined with "\n", so any non-empty file ends with a newline and
     * "\r\n" endings become "\n".
     */
    private void loadScript() {
        String filename = "";
        JFileChooser fileChooser = null;

        String defaultPath = Settings.getProperty("jeeb.xplo.extraction.path", "");
        try {
            // A chooser that cannot be built is only logged, and the import is dropped.
            fileChooser = new JFileChooser(defaultPath);
        } catch (Exception e) {
            Log.println(Log.ERROR, "ExtractionView.importData ()", "Exception while opening JFileChooser", e);
            return;
        }

        int returnVal = fileChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            filename = fileChooser.getSelectedFile().toString();
            // The path is saved as soon as a file is chosen, before it is known to be readable.
            Settings.setProperty("jeeb.xplo.extraction.path", filename);
            try {
                FileReader in = new FileReader(fileChooser.getSelectedFile());
                BufferedReader buffReader = new BufferedReader(in);
                String tempLine = "";
                String scriptText = "";
                tempLine = buffReader.readLine();
                while (tempLine != null) {
                    scriptText += tempLine + "\n";
                    tempLine = buffReader.readLine();
                }
                scriptArea.getTextEditor().setText(scriptText);
                scriptArea.revalidate();
            } catch (FileNotFoundException e) {
                Log.println(Log.ERROR, "ExtractionView.importData ()", "Exception while opening JFileChooser", e);
                MessageDialog.print(this, Translator.swap("ExtractionView.CannotReadData"), e);
            } catch (IOException e) {
                Log.println(Log.ERROR, "ExtractionView.importData ()", "Exception while opening JFileChooser", e);
                MessageDialog.print(this, Translator.swap("ExtractionView.CannotReadData"), e);
            }
        }
    }
}
