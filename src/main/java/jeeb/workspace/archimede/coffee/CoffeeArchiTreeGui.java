/*
 * Swing window for working through one coffee plant file step by step: select a file, check it,
 * then extract data or export OPF. The steps share state through static fields. fileSelection
 * creates a fresh CoffeeArchiTree in archi and records the chosen file in fileName and its folder
 * in currentDirectory. A successful check calls readAndCheck and then enables the extract and
 * export buttons. A file must therefore be selected before check, and checked before extract or
 * export. GUI sends System.out and System.err to the text area, so anything the tree prints and
 * any stack traces appear in the window.
 */
package jeeb.workspace.archimede.coffee;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.workspace.archimede.util.TextAreaOutputStream;

public class CoffeeArchiTreeGui {

	static JRadioButton select = new JRadioButton("select file");
	static JRadioButton check = new JRadioButton("check");
	static JRadioButton export = new JRadioButton("export opf");
	static JRadioButton extract = new JRadioButton("extract data");
	static JTextField fileN = new JTextField();
	static JTextArea textF = new JTextArea();
	static String text;


	static JScrollPane scrollPane = new JScrollPane(textF);

	static JFileChooser fileChose = new JFileChooser();
	/**
	 * Replaced by the full path of each selected file, and this is the path that readAndCheck
	 * receives.
	 */
	static String fileName = "D:/Mes Donnees/PPPP_caf\ufffd/";
	/**
	 * Stays null until a file is approved in the chooser; check, extract and export all call it.
	 */
	static CoffeeArchiTree archi;
	/**
	 * Updated to the folder of the last chosen file so that the next dialog opens there.
	 */
	static String currentDirectory = "D:/Mes Donnees/copie_PC/PROJETS/ATP_PPP/PPPP_caf\ufffd/archiFiles";

	private static void listen() {

		class Action implements ActionListener {
			public void actionPerformed(ActionEvent evt)
			{
				// Cancelling the dialog leaves everything unchanged; picking a file disables
				// extract and export until the new file passes a check.
				if(evt.getSource().equals(select)){
					
					File selectedFile = fileSelection();
					if (selectedFile == null) {
						return;
					}
					fileName = selectedFile.toString();

					fileN.setText(fileName);
					extract.setEnabled(false);
					export.setEnabled(false);

				} else 	if(evt.getSource().equals(check)) {

					// Clears the window first; if readAndCheck throws, the buttons stay disabled
					// and the stack trace reaches the window through the redirected error stream.
					textF.setText("");
					try {
						archi.readAndCheck(fileName);

						extract.setEnabled(true);
						export.setEnabled(true);
					} catch (Exception e) {
						text = e.toString();
						e.printStackTrace();
					}

				} 

				else 	if(evt.getSource().equals(extract)) { 
					// TODO result written in file 
					textF.setText("");

					try {
						// The string returned by extractData is kept in text and is shown when the
						// next file is selected.
						text = archi.extractData();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if(evt.getSource().equals(export)) {
				
					 String path = "D:\\Mes donnees\\copie_PC\\PROJETS\\ATP_PPP\\archiFiles\\";
					archi.exportOpf(path);
				}

			}
		}

		Action listener = new Action();
		check.addActionListener(listener);
		select.addActionListener(listener);
		extract.addActionListener(listener);
		export.addActionListener(listener);

	}

	/**
	 * Opens the chooser with a txt filter; a return value of 0 is JFileChooser.APPROVE_OPTION, and
	 * each approved file replaces archi with a new, unchecked tree.
	 */
	private static File fileSelection () {
		JFrame frame = new JFrame("Archimed");
		JFileChooser fileopen = new JFileChooser();


		fileopen.setDialogTitle("Choose a file");
		fileopen.setCurrentDirectory(new File(currentDirectory));

		frame.getContentPane().add(fileopen);
		fileopen.setVisible(true);

		FileFilter filter = new FileNameExtensionFilter("txt files","txt");
		fileopen.addChoosableFileFilter(filter);
		int ret = fileopen.showDialog(null, "Open file");
		if(ret ==0) {
			File file = fileopen.getSelectedFile();
			archi = new CoffeeArchiTree();
			String plantName = file.getName();
			textF.setText(text);

			currentDirectory = file.toString();
			// Removes the file name to keep the folder: for "a/b/plant.txt" with name "plant.txt",
			// the length is 13 minus 9, so the result is "a/b/".
			currentDirectory = currentDirectory.substring(0,currentDirectory.length()- plantName.length());

			fileopen.getSelectedFile().toString();


			return fileopen.getSelectedFile();

		}

		else return null;




	}

	private static void GUI() {


		JFrame frame = new JFrame("Archimed");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel();
		ColumnPanel config = new ColumnPanel();
		LinePanel up = new LinePanel();

		ColumnPanel left = new ColumnPanel();
		JLabel picture = new JLabel();
		ImageIcon icon = new ImageIcon("D:/Mes Donnees/Simuls/icons/coffee.gif");
		picture.setIcon(icon);
		left.add(picture);



		ColumnPanel right = new ColumnPanel();
		LinePanel selection = new LinePanel();
		selection.add(select);
		selection.add(fileN);
		right.add(selection);
		LinePanel lp = new LinePanel();
		lp.add(check);
		lp.addGlue();
		right.add(lp);
		lp = new LinePanel();
		lp.add(extract);
		// Extract and export begin disabled and are enabled only after a successful check.
		extract.setEnabled(false);
		lp.addGlue();
		right.add(lp);

		up.add(left);
		up.add(right);
		

		lp = new LinePanel();
		lp.add(export);
		export.setEnabled(false);
		lp.addGlue();
		right.add(lp);

		up.add(right);
		config.add(up);

		textF.setCaretPosition(0);
		textF.setMargin(new Insets(5,5,5,5));
		scrollPane.setPreferredSize(new Dimension(1000, 600));


		// Once this runs, all console output, including errors, is appended to textF inside the
		// scroll pane.
		PrintStream out = new PrintStream(new
				TextAreaOutputStream(textF));
		System.setOut(out);
		System.setErr(out);

		config.add(scrollPane);



		panel.add(config);
		// Select, check and extract are mutually exclusive; export is left out of the group.
		ButtonGroup bgr = new ButtonGroup();
		bgr.add(select);
		bgr.add(check);
		bgr.add(extract);
		listen();

		frame.getContentPane().add(panel);

		frame.pack();
		frame.setVisible(true);

	}


	public static void main(String[] args) {
		// The window is built on the Swing event thread through invokeLater.
		EventQueue.invokeLater(new Runnable() {

			public void run() {

				GUI();

			}
		});
	}




}
