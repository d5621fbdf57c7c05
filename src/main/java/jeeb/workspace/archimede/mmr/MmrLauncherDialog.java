/*
 * Shows a small modal window for setting up and starting an MMR computation, and provides a test
 * entry point that builds a sample scene. Building the dialog lays out the widgets and shows it at
 * once. The Run button stays disabled until the configuration dialog returns a valid result.
 * Pressing Run then hands the current MmrConfig to an MmrLauncher, which runs as a background
 * Task. The TaskManager singleton runs that task and also feeds the TaskManagerView at the bottom,
 * while the status label reports launch and completion.
 */
package jeeb.workspace.archimede.mmr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.vecmath.Point3f;
import javax.vecmath.Point3i;

import jeeb.lib.formats.ElasticLineLoader;
import jeeb.lib.structure.ArchiTree;
import jeeb.lib.structure.geometry.BoundingBox;
import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.ColoredButton;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Settings;
import jeeb.lib.util.task.Task;
import jeeb.lib.util.task.TaskManager;
import jeeb.lib.util.task.TaskManagerView;
import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.MmrConfig;
import jeeb.workspace.archimede.scene.Plant;
import jeeb.workspace.archimede.scene.Plot;
import jeeb.workspace.archimede.scene.Scene;
import jeeb.workspace.archimede.util.ImageTabbedView;

public class MmrLauncherDialog
extends AmapDialog
implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by both buttons: the configuration dialog's result replaces it, and the background
	 * task reads it when Run is pressed. It is never null once init has run.
	 */
	MmrConfig config;

	private JButton mmrConfig = new JButton("Configuration");
	private ColoredButton mmrRun = new ColoredButton("   Run  ");
	private JButton quit;
	private JLabel statusBar;

	/**
	 * Constructors given no config get a default MmrConfig from init.
	 */
	public MmrLauncherDialog(JFrame f) {
		super(f);
		init();
	}

	public MmrLauncherDialog(JDialog d) {
		super(d);
		init();
	}

	public MmrLauncherDialog(JFrame f, MmrConfig cfg) {
		super(f);
		config = cfg;
		init();
	}

	public MmrLauncherDialog(JDialog d, MmrConfig cfg) {
		super(d);
		config = cfg;
		init();
	}

	/**
	 * The dialog is made modal before setVisible(true), so no constructor returns until the dialog
	 * is hidden. For this reason config must be assigned before init is called, as the
	 * constructors that take a config do.
	 */
	private void init() {
		if (config==null)
			config = new MmrConfig();
		createUI();
		setModal(true);
		pack();
		setVisible(true);
	}


	private void createUI() {
		setTitle("MMR");
		// A menu item used only to hold the icon on the west side; the image is read from a fixed
		// local path.
		JMenuItem icon = new JMenuItem("",new ImageIcon("D:/Mes Donnees/Simuls/icons/mir.gif","mmr"));
		
		ColumnPanel main = new ColumnPanel();
		LinePanel lp = new LinePanel();
		lp.add(mmrConfig);
		mmrConfig.addActionListener(this);
		main.add(lp);
		lp = new LinePanel();
		lp.add(mmrRun);
		main.add(lp);
		mmrRun.colorize(Color.red);
		// Run starts disabled and only a validated configuration enables it.
		mmrRun.setEnabled(false);
		mmrRun.addActionListener(this);

		setLayout(new BorderLayout());
		add(icon,BorderLayout.WEST);
		add(main,BorderLayout.EAST);

		ColumnPanel bottom = new ColumnPanel(0,0);

		lp = new LinePanel();
		lp.add(new JSeparator());
		bottom.add(lp);
		lp = new LinePanel();
		// Lists the tasks of the shared TaskManager, so the MMR task added in actionPerformed
		// appears here while it runs.
		TaskManagerView tmv = new TaskManagerView(TaskManager.getInstance(),true);
		lp.add(tmv);
		JLabel label = new JLabel(" ");
		label.setSize(new Dimension(20,25));
		lp.add(label);
		bottom.add(lp);
    
	// Create panel with the control buttons
		JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.setBorder(BorderFactory.createEmptyBorder(10,8,5,8));
	// Create the buttons and place them in the panel
		quit = new JButton("Quit");
		quit.setEnabled(true);
		quit.addActionListener(this);
		controlPanel.add(quit, BorderLayout.WEST);
		statusBar = new JLabel();
		controlPanel.add(statusBar, BorderLayout.CENTER);
		bottom.add(controlPanel);
		bottom.addStrut0();

		add(bottom,BorderLayout.SOUTH);
		
	}


	/**
	 * Picks the action by comparing the event source with each button; any other source is
	 * ignored.
	 */
	public void actionPerformed(ActionEvent evt) {

		if (evt.getSource().equals(mmrConfig)) {
			MmrConfigurationDialog mmrConfDial = new MmrConfigurationDialog(config, this);
			// Only a validated dialog changes state: settings are saved, Run is enabled and the
			// dialog's config replaces the current one. Cancelling keeps both the previous config
			// and the previous Run state.
			if (mmrConfDial.isValidDialog()) {
				Settings.savePropertyFile("D:\\Mes Donnees\\Simuls\\temp\\MmrConfiguration.properties");
				mmrRun.setEnabled(true);
				config = mmrConfDial.mmrConfig;
			}
		}
		else if (evt.getSource().equals(mmrRun)) {

			// If the image view cannot be built, the IOException is printed and the launcher
			// receives null.
			ImageTabbedView imageTabbed = null;
			if (config.isImageView()) {
				try {
					imageTabbed = new ImageTabbedView(this);
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A final copy is needed because the anonymous Task captures it.
			final ImageTabbedView itv = imageTabbed;

			Task<Object,Void> task = new Task<Object,Void>("  MMR ") {
				MmrLauncher launcher = null;
				// Runs on the worker thread, so the long computation does not freeze the dialog.
				// The config field is read when the worker starts, not when Run is pressed.
				protected Object doInWorker() {
					launcher = new MmrLauncher(config,itv);
					launcher.run();
					return null;
				}
				// Runs on the event dispatch thread after the worker ends, which is where Swing
				// components must be updated.
				protected void doInEDTafterWorker() {
					statusBar.setText("   MMR is over");
				}
			};
			statusBar.setText("   Launching MMR...");
			// Adding the task to the TaskManager schedules it; the status text set just above is
			// replaced when the task finishes.
			TaskManager.getInstance().add(task);
		}
		else if (evt.getSource().equals(quit)) {
			setValidDialog(false);
		}
	}

	/**
	 * Test driver: loads saved settings, builds one of four sample scenes and registers it as the
	 * MMR configuration, then opens the dialog. choice is fixed at 0, so only the first scene is
	 * built unless the value is edited.
	 */
	public static void main(String[] args)
	throws Exception {
		Locale.setDefault(new Locale("US"));
		System.out.println(System.getProperties());
		Settings.loadPropertyFile("D:\\Mes Donnees\\Simuls\\temp\\MmrConfiguration.properties");
	// necessary for initialization
		ArchimedConfig archimedCfg = ArchimedConfig.getInstance();
		archimedCfg.dirConfig.setDefault("D:\\Mes Donnees\\Simuls\\");
		MmrConfig config = new MmrConfig();
		int choice = 0;
		Scene scn = null;
		if (choice==0) {
			scn = new Scene("cafsap");
			scn.setPlotBox(new Point3f(0,0,0), new Point3f(20,20,8));
			Plot plot = scn.getPlot();
			plot.setSplitting(new Point3i(1,1,10));
			scn.addPlant("test1_4_1", "test1_4.opf", new Point3f(5, 5, 0), new Point3f(), 1);
			scn.addPlant("ANG_0110_5_2", "ANG_0110_5.opf", new Point3f(8, 15, 0), new Point3f(), 1);
			scn.addPlant("ANG_0110_5_3", "ANG_0110_5.opf", new Point3f(15, 6, 0), new Point3f(), 1);
			scn.addPlant("sapN0A0_1out", "sapN0A0_1.opf", new Point3f(20, 16, 0), new Point3f(), 1);
		}
		else if (choice==1) {	
			scn = new Scene("eucalyptus");
			ElasticLineLoader ligLoader = new ElasticLineLoader(
				"D:\\Mes Donnees\\Simuls\\Lignes\\euca_pf101170.lig",
				"D:\\Mes Donnees\\Simuls\\Lignes\\euca_pf.dta");
			ligLoader.setSmbPath("D:\\Mes Donnees\\Simuls\\Symboles");
			ArchiTree tree = ligLoader.load();
			System.out.println("loaded");
			BoundingBox bbox = tree.getBBox();
			// The plot box is fitted to the bounding box of the loaded tree.
			scn.setPlotBox(bbox.min,bbox.max);
			scn.setPlotSplitting(10,10,20);
			scn.addPlant("euca_pf101170", tree, new Point3f(0, 0, 0), new Point3f(), 0.01f);
			bbox.show();
		}
		else if (choice==2) {	
			scn = new Scene("tree models");
			scn.setPlotBox(new Point3f(0,0,0), new Point3f(2000,2000,800));
			scn.addPlant("Leeuwenberg", "D:/Mes Donnees/workspace_svn2/jeeb/data/opf/mod_Leeuwenberg_7.opf", new Point3f(500, 500, 0), new Point3f(), 0.01f);
			scn.addPlant("Rauh", "D:/Mes Donnees/workspace_svn2/jeeb/data/opf/mod_Rauh_14.opf", new Point3f(1500, 500, 0), new Point3f(), 0.01f);
			scn.addPlant("Nozeran", "D:/Mes Donnees/workspace_svn2/jeeb/data/opf/mod_Nozeran_10.opf", new Point3f(500, 1500, 0), new Point3f(), 0.01f);
		}
		else if (choice==3) {
			scn = new Scene("guyane");
			Guyane guy = new Guyane();
			ArchiTree canopy = guy.getArchitree();
			System.out.println("nb nodes= "+canopy.getNodes().size());
			BoundingBox bbox = canopy.getBBox();
			scn.setPlotBox(new Point3f(286040,581124,0), new Point3f(286799,581913,80));
			// The canopy is placed at the negated minimum corner of the plot box.
			Plant plant = new Plant("can", canopy, new Point3f( -286040, -581124f, 0), new Point3f(), 1);
			plant.setSpeciesName("veg");
			System.out.println("bbox: "+bbox.min+"\t"+bbox.max);
			scn.addPlant(plant);
		}
		System.out.println("stand: "+scn.stand);
		config.setScene(scn);
		config.setNbPixels(100000);
    // must be done before
		ArchimedConfig conf = ArchimedConfig.getInstance();
		conf.setMmrConfig(config);
		JFrame frame = new JFrame("MIR");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The constructor shows the modal dialog and returns only after it is hidden, so the
		// cleanup below runs once the user is finished.
		MmrLauncherDialog dial = new MmrLauncherDialog(frame, config);
		dial.setValidDialog(false);
		// retainAll with an empty list removes every task left in the manager's list.
		TaskManager.getInstance().getTasks().retainAll(new ArrayList<Task>());
		frame.dispose();
  }
}
