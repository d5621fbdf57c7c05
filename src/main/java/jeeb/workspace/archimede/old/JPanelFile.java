package jeeb.workspace.archimede.old;

import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file field: a title, the chosen file name and a browse button. io is "read" or "write";
 * once a file is chosen, fileName is set and the hidden button fires.
 */
public class JPanelFile extends JPanel {

	public String io = "read";
	public String fileType = "";
	public String fileName;
	public boolean ok;
	public JButton hidden = new JButton();
	public FileNameExtensionFilter filter;
	private String dir;
	private JTextField field = new JTextField(20);

	public JPanelFile(String title, String dir, String fileName, FileNameExtensionFilter filter) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.dir = dir;
		this.fileName = fileName;
		this.filter = filter;
		field.setText(fileName);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> select());
		add(new JLabel(title));
		add(field);
		add(browse);
	}

	/** Chooses a file to write. */
	public void outputFile() {
		io = "write";
	}

	/** Opens a chooser (blocking); on approval sets fileName and fires the hidden button. */
	public void select() {
		JFileChooser chooser = new JFileChooser(dir);
		if (filter != null) chooser.setFileFilter(filter);
		// Any io value but "write" opens a read dialog.
		int r = "write".equals(io) ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		if (r != JFileChooser.APPROVE_OPTION) return;
		File f = chooser.getSelectedFile();
		fileName = f.getPath();
		// Adds fileType when it is missing. For example, "out" with ".txt" gives "out.txt". An
		// empty or null fileType adds nothing.
		if (fileType != null && fileType.length() > 0 && !fileName.endsWith(fileType)) fileName += fileType;
		// The next chooser opens in this file's folder.
		dir = f.getParent();
		field.setText(fileName);
		ok = true;
		// Listeners on hidden learn of the choice. Nothing fires on cancel.
		hidden.doClick();
	}
}
