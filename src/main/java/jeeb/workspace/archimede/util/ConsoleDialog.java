/*
 * Opens a resizable, non-modal dialog holding a scrollable text area, and redirects the
 * process-wide standard output and error streams into that area so that later prints appear in the
 * window.
 */
package jeeb.workspace.archimede.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.Translator;

/**
 * Output console creating a dialog window to display messages
 * 
 * 
 */
public class ConsoleDialog
	extends AmapDialog
{

    static {
	Translator.addSystemBundle("jeeb.lib.util.Labels");
    }

    public ConsoleDialog(JFrame frame) {
	super(frame);
	createUI();
	setTitle(Translator.swap("ConsoleDialog.console"));
	setResizable(true);
	pack();
	setModal(false);
	setVisible(true);
    }

    private void createUI() {
	JScrollPane scrollPane = new JScrollPane();
	JTextArea txtConsole = new JTextArea();
	PrintStream out = new PrintStream(new TextAreaOutputStream(txtConsole));
	// System.setOut and System.setErr replace the streams for the whole JVM, so every later print
	// from any class lands in this dialog; nothing here restores the previous streams.
	System.setOut(out);
	System.setErr(out);
	scrollPane.setViewportView(txtConsole);

	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(scrollPane, BorderLayout.CENTER);

	setPreferredSize(new Dimension(400, 400));
    }
}
