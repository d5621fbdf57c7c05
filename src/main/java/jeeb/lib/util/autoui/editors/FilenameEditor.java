/*
 * Wraps the text field of TextEditor in a panel with a "..." button that opens a file chooser;
 * reading, range checks and storage are TextEditor's, so a String field gets the path as typed or
 * chosen.
 */
package jeeb.lib.util.autoui.editors;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * A file name: a text field and a button opening a file chooser.
 */
public class FilenameEditor extends DefaultEditors.TextEditor implements ActionListener {

	private JPanel panel;
	private JButton browse;

	@Override
	public JComponent getEditorComponent () {
		if (panel == null) {
			// Creates text, which is placed in the panel below.
			super.getEditorComponent ();
			browse = new JButton ("...");
			browse.addActionListener (this);
			panel = new JPanel (new BorderLayout ());
			panel.add (text, BorderLayout.CENTER);
			panel.add (browse, BorderLayout.EAST);
		}
		return panel;
	}

	public void actionPerformed (ActionEvent e) {
		// The chooser starts from the path now typed in the field.
		JFileChooser chooser = new JFileChooser (text.getText ());
		if (chooser.showOpenDialog (panel) == JFileChooser.APPROVE_OPTION) {
			text.setText (chooser.getSelectedFile ().getPath ());
			// Listeners added through setActionListener are told as if Enter had been pressed in
			// the field.
			text.postActionEvent ();
		}
	}

}
