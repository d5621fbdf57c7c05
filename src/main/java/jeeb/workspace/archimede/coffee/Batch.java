/*
 * Runs a batch over the plant files listed one per line in a list file under the fixed base
 * directory, loading and checking each with CoffeeArchiTree. The static option field picks the
 * mode: 0 extracts summaries and 1 extracts profiles, both appended to one shared output file, and
 * 2 exports OPF files. For extraction, output() briefly points System.out at a hidden text area,
 * runs the tree's extractData, writes the captured text to the shared stream, then restores the
 * console. The static header flag is true for the first file of each extract() call and false
 * after that, so only the first file writes a header.
 */
package jeeb.workspace.archimede.coffee;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.TextAreaOutputStream;

public class Batch {

	/**
	 * Only the first file processed by an extract() call writes a header.
	 */
	static boolean header = true;
	/**
	 * Original console stream, kept so output() can restore it after each redirected extraction.
	 */
	static PrintStream defaultPS = System.out;
	/**
	 * Mode read by extract() and output(): 0 summaries, 1 profiles, 2 OPF export; set by main or
	 * by the radio buttons.
	 */
	static int option;
	static String path = "D:\\Mes donnees\\copie_PC\\PROJETS\\ATP_PPP\\archiFiles\\";
	static  JRadioButton summaries = new JRadioButton("summaries");
	static JRadioButton profiles = new JRadioButton("profiles");
	static JRadioButton export = new JRadioButton("export opf");
	static JRadioButton run = new JRadioButton("run");
	
	static JFrame frame = new JFrame("Archimed");
	

	public static void output(String filename, FileOutputStream fos) throws Exception {
		
			                                 
			CoffeeArchiTree cof = new CoffeeArchiTree(); 
	

			cof.readAndCheck(path+filename);
			
			// effectively extract data
			if (option == 0 || option == 1) {
				
			JTextArea txtA = new JTextArea();
			txtA.setVisible(false);
			txtA.setEditable(false);
			TextAreaOutputStream taos = new TextAreaOutputStream(txtA);
			PrintStream out = new PrintStream(taos);
			// The redirect must happen before extractData so that everything it prints goes into
			// txtA rather than the console.
			System.setOut(out);			
			cof.outputSwitch = Batch.option;
			cof.header = Batch.header; // first header on top, then not
			cof.extractData();
			String text = txtA.getText();
			byte[] byteTable = text.getBytes();
			
				
				// now write to file 
		
				try {
					fos.write( byteTable) ;
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			// Restoring the console before returning lets extract() print the next file name on
			// the real output instead of a closed text area stream.
			System.setOut(defaultPS);
			taos.flush();
			taos.close();
			
			taos = null;
			text="";
			txtA.removeAll();
			txtA = null;
			
			} else if (option == 2) {
				cof.exportOpf(path+"opf\\");
			}
		
	}

	/**
	 * Opens the output file that matches the option; for option 2 fos stays null, because output()
	 * uses it only in the extraction branch.
	 */
	public static void extract() throws Exception {
		FileOutputStream fos = null;
		if (option == 0) {
		fos = new FileOutputStream(path + "extractSummaries.txt");
		} else if (option == 1) {
			fos = new FileOutputStream(path+"extractProfiles.txt");
		}
		// Reset here so the first file listed writes the header; the loop clears it after each
		// file.
		header = true;
		FileInputStream fis = new FileInputStream(path + "fileList.txt");
		InputStreamReader data = new InputStreamReader(fis);
		BufferedReader reader = new BufferedReader(data);
		String fileName;
		while ((fileName = reader.readLine()) != null) {
			System.out.println(fileName);
			output(fileName, fos);	
			header = false;
		}
		System.out.println("...finished!");
	}
	
	private static void listen() {
		class Action implements ActionListener {
			
			
			public void actionPerformed(ActionEvent evt) {
				
				if(evt.getSource().equals(summaries)) {
					option = 0;
				} else if(evt.getSource().equals(profiles)) {
					option = 1;
				} else if(evt.getSource().equals(export)) {
					option = 2;
				} else if (evt.getSource().equals(run)) {
					// All four buttons are disabled once a run starts, and no code here enables
					// them again.
					export.setEnabled(false);
					profiles.setEnabled(false);
					summaries.setEnabled(false);
					run.setEnabled(false);
					try {
						System.out.println("extraction");
						// Runs synchronously inside the listener, so the window stays unresponsive
						// until every listed file is processed.
						extract();
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
				}
			}
		}
		Action listener = new Action();
		export.addActionListener(listener);
		profiles.addActionListener(listener);
		summaries.addActionListener(listener);
		run.addActionListener(listener);
		
	}
	
	private static JPanel GUI() {
		JPanel panel = new ColumnPanel();
		LinePanel lp = new LinePanel("select");
		ButtonGroup bgr = new ButtonGroup();
		lp.add(summaries);
		lp.add(profiles);
		lp.add(export);
		// Only the three mode buttons share the group, so they are mutually exclusive while run
		// stays independent.
		bgr.add(summaries);
		bgr.add(profiles);
		bgr.add(export);
		panel.add(lp);
		LinePanel lp2 = new LinePanel();
		lp2.add(run);
		
		panel.add(lp2);
		
		return panel;
		
	}

	public static void main(String[] args) {
		
		// fileList contains names of files to treat
		
 		option = 0;
		try {
			extract();
		} catch (Exception e) {
			e.printStackTrace();

		}
		option = 1;
		try {
			extract();
		} catch (Exception e) {
			e.printStackTrace();

		}
		option = 2;
		try {
			extract();
		} catch (Exception e) {
			e.printStackTrace();

		}
		
	}
}
