/*
 * Builds and shows a modal Swing dialog that edits an MmrConfig: the scene file and its plot
 * bounds, the pixel count, the toricity and image-output options, the incident light, and the
 * scene's models. Both constructors go through init, which creates the widgets, lays them out in
 * createUI, calls synchro, then packs and shows the dialog. Every button and text field reports to
 * actionPerformed, which dispatches on the event source, updates mmrConfig or opens a sub-dialog,
 * and always ends with synchro. synchro enables Validate only while an incident light is set. main
 * builds a sample four-plant scene and opens the dialog from a small frame on the event thread.
 */
package jeeb.workspace.archimede.mmr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.vecmath.Point3f;

import jeeb.lib.util.AmapDialog;
import jeeb.lib.util.ColumnPanel;
import jeeb.lib.util.LinePanel;
import jeeb.lib.util.Settings;
import jeeb.lib.util.Translator;
import jeeb.workspace.archimede.configuration.ArchimedConfig;
import jeeb.workspace.archimede.configuration.MmrConfig;
import jeeb.workspace.archimede.light.IncidentLightDialog;
import jeeb.workspace.archimede.scene.Plot;
import jeeb.workspace.archimede.scene.Scene;
import jeeb.workspace.archimede.scene.SceneModelDialog;
import jeeb.workspace.archimede.util.ImageView;

/**
 * GUI to configure new simulations in Mmr tool
 */
public class MmrConfigurationDialog extends AmapDialog implements ActionListener {

  private static final long serialVersionUID = 1L;

  /**
   * The configuration being edited. The dialog writes into it and into its Scene and Plot
   * directly, so the owner sees the changes once the modal dialog returns.
   */
  MmrConfig mmrConfig;
  
  private JButton light, newScene;
  private JComboBox colorsCoding;
  private JCheckBox imageView, toricity ;
  private JButton editModels;
  private JLabel currentScene, lightLabel, imageOptions;
  private JButton help, cancel, validate;

  private JTextField pixelsNumber;
  /**
   * Pattern with at least one integer digit and two or three decimals, e.g. 3.14159 becomes
   * "3.142" and 2 becomes "2.00". Only plotMinX uses it; the other plot fields use the
   * default-locale number format.
   */
  DecimalFormat df = new DecimalFormat("0.00#");
  DecimalFormat intF = new DecimalFormat("0");
  private JFormattedTextField plotMinX, plotMinY, plotMaxX, plotMaxY;
  
  public MmrConfigurationDialog(MmrConfig mmrCfg, JFrame f) {
    super(f);
    init(mmrCfg);
  }
  
  public MmrConfigurationDialog(MmrConfig mmrCfg, JDialog d) {
    super(d);
    init(mmrCfg);
  }
  
  /**
   * The order matters. The fields are created before createUI adds them and setPlotFields fills
   * them. mmrConfig is assigned before createUI reads it, and synchro needs the validate button
   * that createUI creates.
   */
  private void init(MmrConfig mmrCfg) {
    light = new JButton("Compute");
    colorsCoding = new JComboBox();
    lightLabel = new JLabel();
    pixelsNumber = new JTextField();
    
    plotMinX = new JFormattedTextField(df); 
    plotMinY = new JFormattedTextField(NumberFormat.getNumberInstance());
    plotMaxX = new JFormattedTextField(NumberFormat.getNumberInstance()); 
    plotMaxY = new JFormattedTextField(NumberFormat.getNumberInstance());
    
    mmrConfig = mmrCfg;
    setTitle("MMR configuration");
    createUI();
    
    synchro(); //synchronizing UI elements
    
    setModal(true);
    pack();
    // Because the dialog is modal, this call blocks until the dialog is disposed, so the
    // constructor returns only after the user closes it.
    setVisible(true);
  }
  
	private void createUI() {
		// main panel
		ColumnPanel mmrPanel = new ColumnPanel();

		// Scene
		ColumnPanel scnPanel = new ColumnPanel("Scene");
		LinePanel lp = new LinePanel();
		lp.add(new JLabel("Current scene: "));
		currentScene = new JLabel();
		// Read once here. When it is null, the plot fields stay empty and the label below shows
		// "no scene!".
		Scene scene = mmrConfig.getScene();
		lp.add(currentScene);
		lp.addGlue();
		newScene = new JButton("New scene");
		newScene.addActionListener(this);
		lp.add(newScene);
		scnPanel.add(lp);

		ColumnPanel plotPanel = new ColumnPanel();
		lp = new LinePanel();
		lp.add(new JLabel("Plot coordinates"));
		lp.setPreferredSize(new Dimension(350, 20));
		lp.addGlue();
		plotPanel.add(lp);

		// Only called when the config already holds a scene.
		if (scene != null) setPlotFields(); // init ui with plot values from mmr config object

		lp = new LinePanel();
		JLabel minMax = new JLabel("  x min");
		minMax.setPreferredSize(new Dimension(50, 20));
		lp.add(minMax);
		lp.add(plotMinX);
		minMax = new JLabel("  y min");
		minMax.setPreferredSize(new Dimension(50, 20));
		lp.add(minMax);
		lp.add(plotMinY);
		plotPanel.add(lp);

		lp = new LinePanel();
		minMax = new JLabel("  x max");
		minMax.setPreferredSize(new Dimension(50, 20));
		lp.add(minMax);
		lp.add(plotMaxX);
		lp.addGlue();
		minMax = new JLabel("  y max");
		minMax.setPreferredSize(new Dimension(50, 20));
		lp.add(minMax);
		lp.add(plotMaxY);
		lp.addGlue();
		plotPanel.add(lp);

		scnPanel.add(plotPanel);
		mmrPanel.add(scnPanel);

		// mir
		ColumnPanel mirPanel = new ColumnPanel("Mir configuration");

		lp = new LinePanel();
		lp.add(new JLabel(" Number of pixels    "));
		pixelsNumber.setText(Integer.toString(mmrConfig.getNbPixels()));
		pixelsNumber.setPreferredSize(new Dimension(80, 20));
		pixelsNumber.setMaximumSize(new Dimension(120, 20));
		lp.add(pixelsNumber);
		lp.addGlue();
		mirPanel.add(lp);

		ColumnPanel options = new ColumnPanel("options");
		lp = new LinePanel();
		toricity = new JCheckBox("Toricity");
		lp.add(toricity);
		lp.addGlue();
		options.add(lp);

		// images output
		lp = new LinePanel();
		imageView = new JCheckBox("Output images");
		imageView.addActionListener(this);
		lp.add(imageView);
		lp.addGlue();
		imageOptions = new JLabel("Colours ");
		imageOptions.setEnabled(false);
		lp.add(imageOptions);
		// colors coding
		colorsCoding.removeAllItems();
		// Adds every MirImage.ColorOptions constant in declaration order, so the selected index
		// stored as colourIndex on Validate equals the enum ordinal.
		for (MirImage.ColorOptions col : MirImage.ColorOptions.values()) {
			colorsCoding.addItem(col);
		}
		lp.add(colorsCoding);
		// The combo starts enabled from the config, while the "Colours" label starts disabled;
		// from then on both follow the checkbox in actionPerformed.
		colorsCoding.setEnabled(mmrConfig.isImageView());
		colorsCoding.addActionListener(this);
		options.add(lp);

		mirPanel.add(options);

		options.setEnabled(false);

		LinePanel l4 = new LinePanel("Incident light");
		light.addActionListener(this);
		l4.add(light);
		l4.add(lightLabel);

		// The label shows the globalH value of the light's cumulated radiation, or "(none)" while
		// no light is set.
		if (mmrConfig.getIncidentLight() == null) {
			lightLabel.setText("   (none)");
		} else {
			lightLabel.setText("   (global: "
					+ mmrConfig.getIncidentLight().getCumulatedRad().globalH
					+ ")");
		}
		
		l4.addGlue();
		mirPanel.add(l4);

		mmrPanel.add(mirPanel);

		// radbal
		ColumnPanel radbalPanel = new ColumnPanel();
		lp = new LinePanel("Radbal");
		editModels = new JButton("Set models");
		editModels.addActionListener(this);
		lp.add(editModels);
		lp.addGlue();
		radbalPanel.add(lp);
		mmrPanel.add(radbalPanel);

		// initialize UI elements from values read from configuration file
		if (mmrConfig != null) {
			if (scene != null) {
				currentScene.setText(scene.getName());
				
				Plot plot = scene.getPlot();

				// Only the x and y of the plot's min and max corners are shown; z is not editable
				// here. String.valueOf of a float gives, e.g., "20.0".
				plotMinX.setText(String.valueOf(plot.getMin().x));
				plotMinY.setText(String.valueOf(plot.getMin().y));
				plotMaxX.setText(String.valueOf(plot.getMax().x));				
				plotMaxY.setText(String.valueOf(plot.getMax().y));
			} else {
				currentScene.setText("no scene!");
			}
			pixelsNumber.setText(String.valueOf(mmrConfig.getNbPixels()));
			toricity.setSelected(mmrConfig.toricity);
			imageView.setSelected(mmrConfig.isImageView());
		} else { // or from property settings (default values)
			// Fallback values used when the properties file lacks a key: 10000 pixels, with
			// toricity and image output checked.
			pixelsNumber.setText(Settings.getProperty("pixelsNumber",
					"10000"));
			toricity.setSelected(Settings.getProperty("toricity", true));
			imageView.setSelected(Settings.getProperty("imageView", true));
		}

		LinePanel controlPanel = new LinePanel();
		controlPanel.addGlue();

		// control buttons
		validate = new JButton(Translator.swap("  Validate"));
		// Starts disabled; synchro enables it as soon as the config holds an incident light.
		validate.setEnabled(false);
		validate.addActionListener(this);
		controlPanel.add(validate);

		cancel = new JButton(Translator.swap("Cancel"));
		cancel.addActionListener(this);
		controlPanel.add(cancel);

		help = new JButton(Translator.swap("Help"));
		help.addActionListener(this);
		controlPanel.add(help);

		setDefaultButton(validate);
		controlPanel.addStrut0();

		// Pressing Enter in these fields fires actionPerformed. No branch matches their sources,
		// so only synchro runs.
		pixelsNumber.addActionListener(this);

		plotMinX.addActionListener(this);
		plotMinY.addActionListener(this);
		plotMaxX.addActionListener(this);
		plotMaxY.addActionListener(this);

		// Lay out the content pane.
		setLayout(new BorderLayout());
		add(mmrPanel, BorderLayout.NORTH);
		add(controlPanel, BorderLayout.SOUTH);
	}

  /**
   * Requires mmrConfig to hold a scene. Copies the plot's min and max x and y into the four
   * fields.
   */
  public void setPlotFields() {
    Scene scn = mmrConfig.getScene();
    Plot plot = scn.getPlot();
    
    plotMinX.setText(String.valueOf(plot.getMin().x));
    plotMinY.setText(String.valueOf(plot.getMin().y));
    plotMaxX.setText(String.valueOf(plot.getMax().x));      
    plotMaxY.setText(String.valueOf(plot.getMax().y));
  }
  
  /**
   * Requires a scene. Float.valueOf ignores the locale, so text such as "1,5" or an empty field
   * throws NumberFormatException before any later setter runs.
   */
  public void getPlotFields() {
    Scene scn = mmrConfig.getScene();
    Plot plot = scn.getPlot();
    
    plot.setMinX(Float.valueOf(plotMinX.getText()));
    plot.setMinY(Float.valueOf(plotMinY.getText()));
    plot.setMaxX(Float.valueOf(plotMaxX.getText()));
    plot.setMaxY(Float.valueOf(plotMaxY.getText()));    
  }

  public void actionPerformed(ActionEvent evt) {

    // Sources are compared by identity with the component fields, so each branch handles exactly
    // one widget.
    if (evt.getSource().equals(newScene)) {
      // choose a scene file
      JFileChooser chooser = new JFileChooser(
          "D:\\Mes Donnees\\Simuls\\Scenes");
      FileNameExtensionFilter filter = new FileNameExtensionFilter(
          "scn & sce files", "sce", "scn");
      chooser.setFileFilter(filter);
      // Cancelling or closing the chooser leaves the config and the fields untouched.
      int returnVal = chooser.showOpenDialog(getParent());
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        Scene scn = new Scene();
        String fileName = chooser.getSelectedFile().getAbsolutePath();
        // The loaded scene replaces the config's scene outright, and the plot fields are then
        // refreshed from its plot.
        scn.loadFile(fileName);
        currentScene.setText(scn.getName());
        mmrConfig.setScene(scn);
        setPlotFields();
      }
    } else if (evt.getSource().equals(light)) {
			IncidentLightDialog lightGui = new IncidentLightDialog(this,
					mmrConfig.getIncidentLight());
			// The light is replaced only when the sub-dialog reports a valid result; otherwise the
			// previous light and label stay.
			if (lightGui.isValidDialog()) {
				mmrConfig.setIncidentLight(lightGui.getLight());

				lightLabel.setText("   (global: "
						+ mmrConfig.getIncidentLight().getCumulatedRad().globalH
						+ ")");
			}
    } else if (evt.getSource().equals(imageView)) {
      // The colour label and combo follow the checkbox, so the colour choice is only editable
      // while image output is on.
      imageOptions.setEnabled(imageView.isSelected());
      colorsCoding.setEnabled(imageView.isSelected());
    } else if (evt.getSource().equals(editModels)) {
			Scene scn = mmrConfig.getScene();
			// The species map is built on the first "Set models" for a scene, and species types
			// are assigned right after it. This needs a scene in the config.
			if (scn.plantSpeciesMap == null) {
				scn.createPlantSpeciesMap();
				scn.setSpeciesTypes();  
			}
			new SceneModelDialog(this,
					mmrConfig.getScene());
    } else if (evt.getSource().equals(cancel)) {
      // Closes without copying the fields back. The scene, light and models already stored by the
      // other buttons stay in the config.
      setValidDialog(false);
      dispose();
    } else if (evt.getSource().equals(validate)) {
			// Validate copies the plot bounds, pixel count, toricity, image flag and colour index
			// into the config. It then saves three values to Settings and marks the dialog valid,
			// but leaves it open.
			getPlotFields(); // get plot values from editor

			Plot plot = mmrConfig.getScene().getPlot();
			plot.setMinX(Float.valueOf(plotMinX.getText()));
			plot.setMinY(Float.valueOf(plotMinY.getText()));
			plot.setMaxX(Float.valueOf(plotMaxX.getText()));
			plot.setMaxY(Float.valueOf(plotMaxY.getText()));

			// Integer.valueOf accepts only plain integer text, e.g. "10000"; text such as "1e4" or
			// "10 000" throws.
			mmrConfig.setImagePixels(Integer.valueOf(pixelsNumber.getText()));
			System.out.println(Integer.valueOf(pixelsNumber.getText()));

			mmrConfig.setToricity(toricity.isSelected());
			mmrConfig.setImageView(imageView.isSelected());
			mmrConfig.colourIndex = colorsCoding.getSelectedIndex();

			// Stored under the same keys that createUI reads as defaults.
			Settings.setProperty("pixelsNumber", pixelsNumber.getText());
			Settings.setProperty("toricity", toricity.isSelected());
			Settings.setProperty("imageView", imageView.isSelected());

			System.out.println("config MMR: " + mmrConfig.toString());
			System.out.println("Incudent light: "
					+ mmrConfig.getIncidentLight());
			System.out.println("Incudent light: "
					+ mmrConfig.getIncidentLight().getCumulatedRad());
			System.out.println("-----------------------------");
			setValidDialog(true);
		}

		//synchronizing UI elements
		synchro();
	}

//synchronizing UI elements
	private void synchro() {
		// Validate stays disabled until an incident light exists, because the Validate branch
		// reads the light's cumulated radiation.
		if (mmrConfig.getIncidentLight() == null) {
			validate.setEnabled(false);
		} else {
			validate.setEnabled(true);
		}
	}
  /**
   * set look & feel of a GUI object (system look & feel)
   */
  public static void lookAndFeel(String LOOKANDFEEL) {
    try {
      // Applies the platform's system look and feel whatever the argument. Any failure is caught
      // and ignored, leaving the current look and feel.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (UnsupportedLookAndFeelException e) {
    } catch (ClassNotFoundException e) {
    } catch (InstantiationException e) {
    } catch (IllegalAccessException e) {
    }

  }

  
  
  /**
   * mmr stand alone tool
   */
	public static void main(String[] args) {
	    // Set before any dialog exists, since the plot fields' NumberFormat instances take the
	    // default locale when they are created.
	    Locale.setDefault(new Locale("US"));
	    System.out.println(System.getProperties());
	    
	    // initialize Archimède config directory object
	    ArchimedConfig archimedCfg = ArchimedConfig.getInstance();
	    archimedCfg.dirConfig.setDefault("D:\\Mes Donnees\\Simuls\\");    
		
		Settings.loadPropertyFile("D:\\Mes Donnees\\Simuls\\temp\\MmrConfiguration.properties");

		// Sample configuration: 10000 pixels and a plot box from the origin to (20, 20, 8),
		// holding four plants placed at ground level.
		final MmrConfig config = new MmrConfig();
		config.setNbPixels(10000);
		Scene scn = new Scene("euca_sap");
		
		scn.setPlotBox(new Point3f(0.0f, 0.0f, 0.0f), new Point3f(20.0f,
				20.0f, 8.0f));		
		
		scn.addPlant("test1_4_1", "test1_4.opf", new Point3f(5.0f, 5.0f, 0.0f),
				new Point3f(), 1.0f);
		scn.addPlant("ANG_0110_5_2", "ANG_0110_5.opf", new Point3f(8.0f, 15.0f, 0.0f),
				new Point3f(), 1.0f);		
		scn.addPlant("ANG_0110_5_3", "ANG_0110_5.opf", new Point3f(15.0f, 6.0f, 0.0f),
				new Point3f(), 1.0f);		
		scn.addPlant("sapN0A0_1out", "sapN0A0_1.opf", new Point3f(20.0f, 16.0f, 0.0f),
				new Point3f(), 1.0f);
		
		config.setScene(scn);
    
    //view settings layout
		boolean viewLayout = false;
    // viewLayout is the constant false here, so the layout preview runs only if that value is
    // changed to true.
    if (viewLayout) {
      BufferedImage img = scn.layoutImage();
      ImageView view = new ImageView(img);
      view.view();
    }
    
		// not necessary but we remove Window border of the main frame
		EventQueue.invokeLater(new Runnable() {

			// Runs on the event dispatch thread. The frame is shown first so it can own the modal
			// dialog, which then blocks this runnable until it is closed.
			public void run() {
				JFrame.setDefaultLookAndFeelDecorated(true);

				JFrame frame = new JFrame("MirMuscRadbal");
				// Closing the frame ends the whole program.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);
				frame.pack();

				JMenuItem mmrUI = new JMenuItem("MMR",
						new ImageIcon("D:/Mes Donnees/Simuls/icons/mir.gif",
								"lidar"));

				frame.setSize(200,150);
				frame.add(mmrUI);

				new MmrConfigurationDialog(config, frame);
			}
		});
	}
}
